package co.classplus.app.data.model.videostore.overview

class SubscribeCartResponseModel {
    val subscribeCartDataModel: SubscribeCartDataModel? = null

    /** When showMessage is 1, the text is shown in place of the purchase's success. */
    class SubscribeCartDataModel {
        val showMessage: Int? = null
        val messageText: String? = null
    }
}
