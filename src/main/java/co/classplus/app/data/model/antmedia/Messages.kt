package co.classplus.app.data.model.antmedia

/** One line of the live-class chat: who sent it, its text and time, its type code and a state flag. */
data class Messages(
    val senderName: String,
    val text: String,
    val time: String,
    val type: Int,
    val senderId: String,
    val state: Boolean
)
