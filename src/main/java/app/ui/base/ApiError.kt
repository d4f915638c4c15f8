package app.ui.base

import co.classplus.app.data.network.retrofit.RetrofitException

/** A failed call as a Resource carries it: the server's message, and the call's exception as the cause. */
class ApiError(val exception: RetrofitException?) : Throwable(exception?.errorMessage, exception)
