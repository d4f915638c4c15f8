package co.classplus.app.data.model.hms

/** The tutor's state as the session's metadata stores it. */
class Peer(val privateChatAllowed: Boolean, val chat: String, val mic: String, val cam: String)
