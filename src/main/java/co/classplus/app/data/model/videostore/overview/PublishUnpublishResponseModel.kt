/*
 * Extends the base response with a nested model whose single nullable isOpenModal flag defaults to
 * null.
 */
package co.classplus.app.data.model.videostore.overview

import co.classplus.app.data.model.base.BaseResponseModel

class PublishUnpublishResponseModel : BaseResponseModel() {
    val publishUnpublishModel: PublishUnpublishModel? = null

    class PublishUnpublishModel {
        val isOpenModal: Int? = null
    }
}
