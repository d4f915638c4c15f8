package co.classplus.app.data.model.liveClasses

/** A live class session that was opened: its name and state. */
class CreateLiveSessionResponseModel {
    val data: Data? = null

    class Data {
        val sessionId: Int = 0
        val name: String? = null
        val status: String? = null
    }
}
