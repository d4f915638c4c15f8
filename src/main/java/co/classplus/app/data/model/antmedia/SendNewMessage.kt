package co.classplus.app.data.model.antmedia

/** A chat message as a peer sends it, with the private-chat state it was sent under. */
class SendNewMessage(val privateChatState: Boolean)
