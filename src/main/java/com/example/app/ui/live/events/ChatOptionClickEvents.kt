package com.example.app.ui.live.events

/** What a tutor picked in a chat message's options. */
sealed class ChatOptionClickEvents {
    /** Pin this text. */
    class ChatOptionText(val text: String) : ChatOptionClickEvents()

    /** Block or unblock the sender: their id and name. */
    class ChatOptionPair(val first: String, val second: String?) : ChatOptionClickEvents()
}
