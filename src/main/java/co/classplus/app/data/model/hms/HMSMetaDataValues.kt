package co.classplus.app.data.model.hms

/** The live session's shared state: pin, private chat, block list, hand raise, chat, tutor's mic and camera. */
class HMSMetaDataValues {
    var pinnedChat: PinnedChatData = PinnedChatData()
    var privateChatStatus: String? = null
    /**
     * Starts as an empty list, not null.
     */
    var blockedUserIds: ArrayList<String> = ArrayList()
    var hr: Boolean = false
    var chat: Boolean = true
    /**
     * Nullable, unlike hr and chat, so null leaves the tutor's mic state unknown.
     */
    var mic: Boolean? = null
    var cam: Boolean? = null
}
