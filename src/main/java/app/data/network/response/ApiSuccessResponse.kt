/*
 * ApiResponse subtype holding a body of type T, without error.
 */
package app.data.network.response

class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
