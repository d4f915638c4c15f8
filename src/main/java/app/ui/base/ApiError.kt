package app.ui.base

import android.os.Bundle
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException

/** A failed call as a screen's Resource carries it: the backend's message (errorModel), and the call's bundle and tag. */
class ApiError(val retrofitException: RetrofitException?, val bundle: Bundle? = null, val tag: String? = null) :
    Exception(retrofitException?.errorMessage, retrofitException) {

    /**
     * This is null when there is no exception or no message. Only message is filled; the other
     * fields keep their defaults.
     */
    val errorModel: BaseResponseModel? = retrofitException?.errorMessage?.let { BaseResponseModel().apply { message = it } }
}
