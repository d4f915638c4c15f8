/*
 * Extends the base response with a data object that holds a nullable status.
 */
package co.classplus.app.data.model.videostore.overview

import co.classplus.app.data.model.base.BaseResponseModel

class LikeResponseModel : BaseResponseModel() {
    val data: Data? = null

    class Data {
        val status: Int? = null
    }
}
