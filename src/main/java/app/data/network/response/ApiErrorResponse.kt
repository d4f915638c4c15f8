/*
 * ApiResponse subtype holding a RetrofitException, exposed as exception, without body.
 */
package app.data.network.response

import co.classplus.app.data.network.retrofit.RetrofitException

class ApiErrorResponse<T>(val exception: RetrofitException) : ApiResponse<T>()
