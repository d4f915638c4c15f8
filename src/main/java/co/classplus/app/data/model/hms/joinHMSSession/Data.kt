package co.classplus.app.data.model.hms.joinHMSSession

/** Body of the first join call, filled by position. */
class Data(
    val sessionId: String,
    val roomName: String,
    val isTutor: Boolean,
    val userId: String,
    val name: String,
    val metadata: String,
    val platform: String,
    val orgId: Int
)
