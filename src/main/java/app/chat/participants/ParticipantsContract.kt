package app.chat.participants

import app.client.core.ui.base.MvpPresenter
import java.util.ArrayList

/** What the participants and create-group screens ask of their presenter. */
interface ParticipantsContract<V : ParticipantsView> : MvpPresenter<V> {
    /** Loads a page of the group's participants matching query; toClear starts again from the first page. */
    fun getParticipants(toClear: Boolean, conversationId: String, query: String)

    /**
     * The activity checks this before loading the next page at the end of the list.
     */
    fun getHasMore(): Boolean

    fun setLoading(b: Boolean)

    /**
     * The activity asks for no further page while this is true.
     */
    fun isLoading(): Boolean

    fun removeParticipant(conversationId: String, participantId: Int)

    /** canReply 1 lets the participant reply in the group, 0 stops it. */
    fun switchReplyStatus(conversationId: String, participantId: Int, canReply: Int)

    fun updateGroupName(conversationId: String, name: String)

    /**
     * participantIdList holds the ids of the participants the new group starts with.
     */
    fun createGroup(conversationType: Int, groupName: String, participantIdList: ArrayList<Int>)

    /** No screen of this app creates a group for another source, so the request names none. */
    fun isConversationSourceRequired(): Boolean = false
}
