/*
 * Binds each message of the given list to a row. For a tutor, a tap on a row opens a choice
 * dialog, and the choice goes to onOption. The adapter reads the caller's message list directly,
 * so the item count follows that list. The blocked ids are kept in the list passed at
 * construction, and updateBlockedUsers refills it in place, so each label and choice reflects the
 * latest set.
 */
package com.example.app.ui.antmedia.ui.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.data.model.antmedia.Messages
import com.example.app.ui.live.events.ChatOptionClickEvents
import java.util.ArrayList

/**
 * The live-class chat: each message's sender, text and time; a chat-state message (type 98) shows
 * its text alone. A tutor in a session with shared metadata taps a message for its options: pin
 * it, and block or unblock a student who sent it.
 */
class ChatRVAdapter(
    private val messages: ArrayList<Messages>,
    private val isTutor: Boolean,
    private val blockedUsers: ArrayList<String>,
    private val fm: FragmentManager,
    private val isMessageFromTutor: (String) -> Boolean,
    private val onOption: (ChatOptionClickEvents) -> Unit,
    private val isAntMedia: Boolean
) : RecyclerView.Adapter<ChatRVAdapter.MessageViewHolder>() {

    /**
     * Finds its three text views once per holder, so a bind only sets their text.
     */
    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sender: TextView = view.findViewById(R.id.tv_sender)
        val text: TextView = view.findViewById(R.id.tv_message)
        val time: TextView = view.findViewById(R.id.tv_time)
    }

    /**
     * Clears and refills the same list object instead of replacing it. Passing null leaves nobody
     * blocked. Every row's label and tap options depend on this set, so all rows are rebound
     * afterwards.
     */
    fun updateBlockedUsers(list: ArrayList<String>?) {
        blockedUsers.clear()
        if (list != null) blockedUsers.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        val isChatState = message.type == CHAT_STATE
        val blocked = blockedUsers.contains(message.senderId)
        val context = holder.itemView.context
        holder.sender.visibility = if (isChatState) View.GONE else View.VISIBLE
        holder.sender.text = if (blocked) context.getString(R.string.live_chat_blocked_sender, message.senderName) else message.senderName
        holder.text.text = message.text
        holder.time.text = message.time
        // Holders are recycled, so the listener must be cleared here. Without this, a row reused
        // for a chat-state message would keep the tap of the message it showed before.
        if (!isTutor || isAntMedia || isChatState) {
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.itemView.setOnClickListener {
            val options = arrayListOf(context.getString(R.string.live_chat_pin))
            // A tutor's own messages can be pinned, not blocked.
            if (!isMessageFromTutor(message.senderId)) {
                options.add(context.getString(if (blocked) R.string.live_unblock else R.string.live_block))
            }
            // The picked index decides the event: 0 is always pin and sends the message text. Any
            // other index is the block or unblock item and sends the sender's id and name. For
            // example, a tap on a blocked student's message lists pin and unblock, and picking
            // unblock sends a ChatOptionPair.
            AlertDialog.Builder(context).setItems(options.toTypedArray()) { _, which ->
                onOption(
                    if (which == 0) ChatOptionClickEvents.ChatOptionText(message.text)
                    else ChatOptionClickEvents.ChatOptionPair(message.senderId, message.senderName)
                )
            }.show()
        }
    }

    private companion object {
        const val CHAT_STATE = 98
    }
}
