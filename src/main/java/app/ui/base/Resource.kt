package app.ui.base

enum class ResourceStatus { LOADING, SUCCESS, ERROR }

/** The state of a screen's request as its view model posts it: loading, done with data, or failed. */
class Resource<out T>(val status: ResourceStatus, val data: T?, val error: Throwable?) {

    companion object ResourceFactory {
        /**
         * A loading state may carry the data from the last load.
         */
        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)

        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        /**
         * error and data may both be null. Read status, not error, to tell whether the request
         * failed.
         */
        fun <T> error(apiError: Throwable? = null, data: T? = null): Resource<T> = Resource(ResourceStatus.ERROR, data, apiError)
    }
}
