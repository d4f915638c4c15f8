/*
 * Wraps a Retrofit Response into a success or error value. fromResponse sends a 2xx response with
 * a body to ApiSuccessResponse. Anything else goes to ApiErrorResponse, whose exception comes from
 * CommonUtils or from a RetrofitException built on a localized string. Callers then read data or
 * error.
 */
package app.data.network.response

import app.ui.common.utils.CommonUtils
import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.network.retrofit.RetrofitException
import retrofit2.Response
import retrofit2.Retrofit

sealed class ApiResponse<T> {

    companion object {

        fun <T> fromResponse(response: Response<T>, retrofit: Retrofit): ApiResponse<T> {
            return when {
                response.isSuccessful -> {
                    val body = response.body()
                    // An empty body or 204 is reported as an error
                    if (body == null || response.code() == 204)
                        // The message comes from an app string resource, so the application
                        // context must be available when this runs.
                        ApiErrorResponse(RetrofitException.fromThrowable(Exception(ClassplusApplication.getContext().getString(R.string.empty_server_response))))
                    else
                        ApiSuccessResponse(body)
                }
                else -> ApiErrorResponse(CommonUtils.createHttpException(response, retrofit))
            }
        }

        /**
         * Covers failures that arrive as a Throwable rather than a Response; T is not tied to any
         * body since none exists.
         */
        fun <T> errorResponse(error: Throwable, retrofit: Retrofit): ApiErrorResponse<T> = ApiErrorResponse(CommonUtils.createException(error, retrofit))
    }

    /**
     * Precondition: call only on an ApiSuccessResponse, otherwise the cast throws
     * ClassCastException.
     */
    val data: T
        get() = (this as ApiSuccessResponse<T>).body

    /**
     * Uses as?, so a success yields null instead of throwing.
     */
    val error: RetrofitException?
        get() = (this as? ApiErrorResponse<T>)?.exception
}
