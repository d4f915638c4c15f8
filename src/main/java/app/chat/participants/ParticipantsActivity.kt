/*
 * Shows a chat group's participants and the controls to change the group. The presenter is
 * injected and attached in onCreate, and it is detached in onDestroy. The activity keeps the list
 * of participants itself: each page comes back through onParticipantsFetched, where toClear
 * replaces the list and otherwise the page is appended. Typing in the search field and every
 * change to a participant reload the list from the first page with the current query, while
 * scrolling to the end loads the next page with that same query.
 */
package app.chat.participants

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.ui.base.SessionCallbacks
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.ui.base.BaseActivity
import java.util.ArrayList
import javax.inject.Inject

/**
 * A chat group's participants, searched and paged: each one can be removed or have their replies
 * switched on or off, and the group can be renamed. Started with the group's id and name.
 */
class ParticipantsActivity : BaseActivity(), ParticipantsView {

    /**
     * Filled by mActivityComponent.inject in onCreate, so it must not be used before that call.
     */
    @Inject
    lateinit var presenter: ParticipantsPresenter<ParticipantsView>

    /**
     * When the intent has no id this is the empty string, and every request is then sent with it.
     */
    private lateinit var conversationId: String
    /**
     * Kept so that the next page and the reload after a change use the same filter as the search
     * that started the list.
     */
    private var query = ""
    private val participants = ArrayList<ParticipantsResponseModel.Participant>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityComponent.inject(this)
        setContentView(R.layout.activity_participants)
        conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID) ?: ""
        findViewById<TextView>(R.id.tv_group_name).text = intent.getStringExtra(EXTRA_CONVERSATION_NAME)
        // Attached before the first request, so that the results of getParticipants reach this
        // view.
        presenter.attachView(this)
        // The retry of the error dialog reaches this screen's presenter.
        baseViewModel.setListener(object : SessionCallbacks {
            override fun retryRequest(bundle: Bundle?, key: String?) = presenter.retryRequest(bundle, key)
        })

        val list = findViewById<RecyclerView>(R.id.rv_participants)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ParticipantAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When canScrollVertically(1) is false, the list is at its bottom. The hasMore and
            // isLoading checks keep repeated scroll events from asking for the same page twice.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the end of the list the next page loads, unless one is loading or none is left.
                if (!recyclerView.canScrollVertically(1) && presenter.getHasMore() && !presenter.isLoading()) {
                    presenter.getParticipants(false, conversationId, query)
                }
            }
        })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every change to the text, each keystroke included, starts again from the first page.
            override fun afterTextChanged(s: Editable?) {
                query = s.toString()
                presenter.getParticipants(true, conversationId, query)
            }
        })
        val name = findViewById<EditText>(R.id.et_group_name)
        findViewById<View>(R.id.btn_rename).setOnClickListener { presenter.updateGroupName(conversationId, name.text.toString()) }
        // The first load uses the empty query, so it asks for all of the group's participants.
        presenter.getParticipants(true, conversationId, query)
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so that the presenter stops driving this view before
        // the activity goes away.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onParticipantsFetched(participantsResponseModel: ParticipantsResponseModel?, toClear: Boolean, participants: ArrayList<ParticipantsResponseModel.Participant>) {
        // For example, with 20 shown, a page of 20 and toClear false gives 40 rows, while a new
        // search with toClear true gives only its own 20.
        if (toClear) this.participants.clear()
        this.participants.addAll(participants)
        findViewById<RecyclerView>(R.id.rv_participants).adapter?.notifyDataSetChanged()
    }

    /**
     * Instead of changing one row, the whole list is loaded again from the first page with the
     * current query.
     */
    override fun onParticipantsUpdated() = presenter.getParticipants(true, conversationId, query)

    override fun onGroupNameUpdated(name: String) {
        findViewById<TextView>(R.id.tv_group_name).text = name
    }

    /**
     * This screen creates no group, so the result of creating one is ignored here.
     */
    override fun onGroupCreated(conversationId: String?) = Unit

    override fun showToastRes(resId: Int) = showToast(getString(resId))

    override fun showMessage(message: String?) = showToast(message)

    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        showToast(message)
        // When the retry in the error dialog is tapped, it comes back through the SessionCallbacks
        // set in onCreate to presenter.retryRequest, along with this bundle and tag.
        onViewEvent(ViewEvent.RetryableErrorEvent(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
    }

    override fun getContext(): Context = this

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()

    /**
     * Declared inner so it can read the activity's participants list and conversationId.
     */
    private inner class ParticipantAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = participants.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val participant = participants[position]
            holder.itemView.findViewById<TextView>(R.id.tv_participant_name).text = participant.name
            val canReply = holder.itemView.findViewById<CheckBox>(R.id.cb_can_reply)
            canReply.isChecked = participant.canReply == 1
            canReply.setOnClickListener {
                // By the time the click listener runs, the CheckBox has already toggled, so
                // isChecked is the new state: checking it sends 1 and unchecking it sends 0.
                presenter.switchReplyStatus(conversationId, participant.participantId, if (canReply.isChecked) 1 else 0)
            }
            holder.itemView.findViewById<View>(R.id.btn_remove).setOnClickListener {
                presenter.removeParticipant(conversationId, participant.participantId)
            }
        }
    }

    /**
     * The keys under which the caller puts the group's id and name in the intent.
     */
    companion object {
        const val EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID"
        const val EXTRA_CONVERSATION_NAME = "EXTRA_CONVERSATION_NAME"
    }
}
