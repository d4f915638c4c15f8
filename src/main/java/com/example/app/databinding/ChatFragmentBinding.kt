/*
 * Holds the chat screen's views, looked up once when the binding is built, so callers read them as
 * fields instead of searching the tree. The only way to build one is inflate, which passes the
 * inflated view to the private constructor. The three nested holders each search from their own
 * sub-view, so their ids resolve inside that panel only. The pinned text and time write through to
 * their views as they are set, while the view model and lifecycle owner are only stored.
 */
package com.example.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.live.session.viewmodel.ChatViewModel
import co.alicia.hutmk.R

/** The views of chat_fragment.xml, and its variables: the pinned message and its time are shown as they are set. */
class ChatFragmentBinding private constructor(val root: View) {
    /**
     * Each lookup is assigned to a non-null type, so an id missing from the layout makes
     * construction throw a NullPointerException instead of leaving a null field.
     */
    val closeChatButton: View = root.findViewById(R.id.close_chat_button)
    val readMore: TextView = root.findViewById(R.id.read_more)
    val icClosePinnedMessage: View = root.findViewById(R.id.ic_close_pinned_message)
    val tvTimeStamp: TextView = root.findViewById(R.id.tv_time_stamp)
    val containerPinnedChats: View = root.findViewById(R.id.container_pinned_chats)
    val pinnedChatText: TextView = root.findViewById(R.id.pinned_chat_text)
    val containerPrivateChatLabel: View = root.findViewById(R.id.container_private_chat_label)
    val privateChatText: TextView = root.findViewById(R.id.private_chat_text)
    val containerTutorChatLabel: View = root.findViewById(R.id.container_tutor_chat_label)
    val rvChat: RecyclerView = root.findViewById(R.id.rv_chat)
    val newChatsButton: View = root.findViewById(R.id.new_chats_button)
    val unreadCount: TextView = root.findViewById(R.id.unread_count)
    val llLiveClassEmpty: View = root.findViewById(R.id.ll_live_class_empty)
    val llLiveClassFirstEmptyCase: View = root.findViewById(R.id.ll_live_class_first_empty_case)
    val chatHeaderLayout: View = root.findViewById(R.id.chat_header_layout)
    val clHeader: View = root.findViewById(R.id.cl_header)
    val view3: View = root.findViewById(R.id.view3)
    /**
     * Each holder gets the sub-view found here, and its own lookups start from that view, not from
     * the root.
     */
    val messagePanel = MessagePanel(root.findViewById(R.id.message_panel))
    val llGotItParent = GotIt(root.findViewById(R.id.ll_got_it_parent))
    val blockedPanel = BlockedPanel(root.findViewById(R.id.blocked_panel))

    /**
     * These are stored as given. Nothing in this binding reads them, and changing them updates no
     * view.
     */
    var viewModel: ChatViewModel? = null
    var lifecycleOwner: LifecycleOwner? = null
    /**
     * The getter returns the last value set here, not the view's current text if that text was
     * changed directly. Setting null leaves the text view empty.
     */
    var pinnedChatMessage: String? = null
        set(value) {
            field = value
            pinnedChatText.text = value
        }
    var pinnedTime: String? = null
        set(value) {
            field = value
            tvTimeStamp.text = value
        }

    class MessagePanel(val root: View) {
        val llMessageParent: View = root.findViewById(R.id.ll_message_parent)
        val etEmoji: EditText = root.findViewById(R.id.et_emoji)
        val ibEmoji: ImageButton = root.findViewById(R.id.ib_emoji)
        val ibSend: ImageButton = root.findViewById(R.id.ib_send)
        val ibHandRaise: ImageButton = root.findViewById(R.id.ib_hand_raise)
    }

    class GotIt(val root: View) {
        val gotIt: View = root.findViewById(R.id.got_it)
    }

    class BlockedPanel(val root: View) {
        val blockedNotificationText: TextView = root.findViewById(R.id.blocked_notification_text)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ChatFragmentBinding(inflater.inflate(R.layout.chat_fragment, parent, attachToParent))
    }
}
