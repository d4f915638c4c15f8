/*
 * Binds the live room's participants into RecyclerView rows. Each row shows the name and
 * hand-raise status, and for a tutor also block and accept buttons. The adapter changes the
 * CopyOnWriteArrayList it was given in place, so the caller's list follows updateList and
 * updateParticipant. Block state and the hand-raise limit come from caller lambdas, read when a
 * row binds or a button is clicked. A block click hands the participant back to the caller, and an
 * accept click sends HR_ACC through MessageSender.
 */
package app.ui.live.session.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.live.session.HandRaiseEvent
import app.live.session.sdk.MessageSender
import co.classplus.app.R
import co.classplus.app.data.model.antmedia.RoomParticipants
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The people in the live room: each one's name and hand-raise state. A tutor also blocks or
 * unblocks each one from the chat, and accepts a raised hand while no other is accepted.
 */
class ParticipantsAdapter(
    private val participantList: CopyOnWriteArrayList<RoomParticipants>,
    private val isStudent: Boolean,
    private val isLiveSession: Boolean,
    private val fragManager: FragmentManager,
    private val isBlocked: (String) -> Boolean,
    private val onBlockStatusUpdate: (String?, Int, String?) -> Unit,
    private val isLimitHandRaise: () -> Boolean,
    private val updateHandRaiseCounter: (Boolean) -> Unit,
) : RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder>() {

    class ParticipantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val handRaise: TextView = view.findViewById(R.id.tv_hand_raise)
        val accept: Button = view.findViewById(R.id.btn_accept)
        val block: Button = view.findViewById(R.id.btn_block)
    }

    /** Shows [list] in place of the current people, then runs [onDone]. */
    fun updateList(list: List<RoomParticipants>, onDone: () -> Unit) {
        // The same list object is cleared and refilled rather than replaced, so every other holder
        // of it sees the new people.
        participantList.clear()
        participantList.addAll(list)
        // Every row is rebound because the list may have changed in any way. onDone runs only
        // after this notification.
        notifyDataSetChanged()
        onDone()
    }

    /** Redraws the row of a person whose state changed. */
    fun updateParticipant(participant: RoomParticipants) {
        // Rows are matched by connectionID. A participant with no row is ignored rather than
        // added.
        val index = participantList.indexOfFirst { it.connectionID == participant.connectionID }
        if (index >= 0) {
            participantList[index] = participant
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = participantList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ParticipantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room_participant, parent, false))

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participant = participantList[position]
        val status = participant.studentMetaData?.handraiseStatus
        // Only HR_REQ counts as a raised hand waiting for a reply. HR_ACC is shown as text but
        // hides the accept button.
        val raised = status == HandRaiseEvent.HR_REQ.name
        holder.name.text = participant.name
        // Any other status, or none, leaves the label blank.
        holder.handRaise.text = if (raised || status == HandRaiseEvent.HR_ACC.name) status else ""
        // Accept appears only for a tutor, only in a live session, and only while the hand is
        // requested.
        holder.accept.visibility = if (!isStudent && isLiveSession && raised) View.VISIBLE else View.GONE
        holder.block.visibility = if (isStudent) View.GONE else View.VISIBLE
        // A participant with no connectionID is never shown as blocked.
        val blocked = participant.connectionID?.let(isBlocked) == true
        holder.block.setText(if (blocked) R.string.live_unblock else R.string.live_block)
        holder.block.setOnClickListener {
            // The position is read at click time, so it matches the row's current place. It can be
            // RecyclerView.NO_POSITION (-1) if the row is being removed.
            onBlockStatusUpdate(participant.connectionID, holder.bindingAdapterPosition, participant.name)
        }
        holder.accept.setOnClickListener {
            // A participant without a connection id can't be messaged, so the click does nothing.
            val peerId = participant.connectionID ?: return@setOnClickListener
            // A true result allows one more acceptance: the counter is raised before HR_ACC is
            // sent. On false, only a toast is shown and no message is sent.
            if (isLimitHandRaise()) {
                updateHandRaiseCounter(true)
                MessageSender.sendHandRaiseStatus(peerId, HandRaiseEvent.HR_ACC)
            } else {
                Toast.makeText(it.context, R.string.live_one_hand_at_a_time, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
