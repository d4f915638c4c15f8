package app.chat.participants

import app.ui.base.BaseView
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import java.util.ArrayList

/** A screen that ParticipantsPresenter drives: a group's participants, its name, a new group. */
interface ParticipantsView : BaseView {
    /**
     * resId is a string resource; the participants screen shows it as a toast.
     */
    fun showToastRes(resId: Int)

    /** A page of participants; toClear says it starts the list afresh (a new load or search). */
    fun onParticipantsFetched(participantsResponseModel: ParticipantsResponseModel?, toClear: Boolean, participants: ArrayList<ParticipantsResponseModel.Participant>)

    /** A participant was removed or their replies switched. */
    fun onParticipantsUpdated()

    fun onGroupNameUpdated(name: String)

    /**
     * The participants screen ignores this, since it creates no group.
     */
    fun onGroupCreated(conversationId: String?)
}
