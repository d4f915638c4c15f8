package co.classplus.app.data.model.hms

/** The pinned chat message and when it was pinned. */
class PinnedChatData {
    /**
     * Each stays null until set, so readers must allow a pin without a time or id.
     */
    var pinnedChatMessage: String? = null
    var timeStamp: String? = null
    var messageId: String? = null
}
