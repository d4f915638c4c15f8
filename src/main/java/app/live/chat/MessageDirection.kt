package app.live.chat

/** Which way a chat message went; its ordinal is the message's type code. */
enum class MessageDirection {
    /**
     * Adding or reordering constants changes the ordinal-based type codes.
     */
    OUTGOING_MESSAGE
}
