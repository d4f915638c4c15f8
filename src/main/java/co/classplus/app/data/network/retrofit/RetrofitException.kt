package co.classplus.app.data.network.retrofit

import retrofit2.Response

/**
 * Every failed call reaches its caller as this exception: an HTTP error with its status code and the
 * server's message, a network failure, or an unexpected error.
 */
class RetrofitException(
    message: String?,
    val response: Response<*>?,
    val kind: ErrorKind,
    cause: Throwable?,
    val errorMessage: String? = null
) : RuntimeException(message, cause) {

    enum class ErrorKind { HTTP, NETWORK, UNEXPECTED }

    val statusCode: Int
        get() = response?.code() ?: -1

    /** The server refused the session's token. */
    val isUnauthorized: Boolean
        get() = kind == ErrorKind.HTTP && statusCode == 401

    companion object {
        @JvmStatic
        fun httpError(response: Response<*>, errorMessage: String?) =
            RetrofitException("${response.code()} ${response.message()}", response, ErrorKind.HTTP, null, errorMessage)

        @JvmStatic
        fun networkError(exception: java.io.IOException) =
            RetrofitException(exception.message, null, ErrorKind.NETWORK, exception)

        @JvmStatic
        fun fromThrowable(throwable: Throwable) =
            throwable as? RetrofitException
                ?: RetrofitException(throwable.message, null, ErrorKind.UNEXPECTED, throwable, throwable.message)
    }
}
