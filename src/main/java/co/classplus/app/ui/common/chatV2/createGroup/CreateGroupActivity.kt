package co.classplus.app.ui.common.chatV2.createGroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.participants.ParticipantsPresenter
import app.chat.participants.ParticipantsView
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.ui.base.SessionCallbacks
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.ui.base.BaseActivity
import e.a.a.w.c.g0.recipients.RecipientChipAdapter
import java.util.ArrayList
import javax.inject.Inject

/**
 * Creates a chat group of the picked recipients (their ids and names come as extras). The names
 * show as chips that can be removed while picking; creating the group returns its id.
 */
class CreateGroupActivity : BaseActivity(), ParticipantsView, RecipientChipAdapter.DeleteListener {

    @Inject
    lateinit var presenter: ParticipantsPresenter<ParticipantsView>

    private lateinit var recipientIds: ArrayList<Int>
    private lateinit var chips: RecipientChipAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which sets mActivityComponent. This call fills in this
        // class's own fields, the presenter among them.
        mActivityComponent.inject(this)
        setContentView(R.layout.activity_create_group)
        // Missing extras give empty lists, so the screen opens with no recipients instead of
        // failing.
        recipientIds = intent.getIntegerArrayListExtra(EXTRA_RECIPIENT_IDS) ?: arrayListOf()
        chips = RecipientChipAdapter(this, intent.getStringArrayListExtra(EXTRA_RECIPIENT_NAMES) ?: arrayListOf(), true, this)
        val list = findViewById<RecyclerView>(R.id.rv_recipients)
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = chips
        // The view is attached before anything can start a request, so results and errors have a
        // view to reach.
        presenter.attachView(this)
        // The retry of the error dialog reaches this screen's presenter.
        baseViewModel.setListener(object : SessionCallbacks {
            override fun retryRequest(bundle: Bundle?, key: String?) = presenter.retryRequest(bundle, key)
        })
        val name = findViewById<EditText>(R.id.et_group_name)
        findViewById<View>(R.id.btn_create).setOnClickListener {
            // A copy is sent, so removing chips later does not change the list that the presenter
            // was given.
            presenter.createGroup(CONVERSATION_TYPE_GROUP, name.text.toString(), ArrayList(recipientIds))
        }
    }

    override fun onDestroy() {
        // The presenter drops this view before the screen is gone, so late results don't reach a
        // destroyed activity.
        presenter.detachView()
        super.onDestroy()
    }

    /** The recipient's chip and id both go. */
    override fun onItemDelete(position: Int) {
        // Ids and names share positions, so both are removed at the same index to keep them
        // aligned.
        recipientIds.removeAt(position)
        chips.receipients.removeAt(position)
        chips.notifyDataSetChanged()
    }

    /** While the group is being created the picks are fixed. */
    override fun showLoading() {
        super.showLoading()
        chips.setRemovable(false)
    }

    override fun hideLoading() {
        super.hideLoading()
        chips.setRemovable(true)
    }

    override fun onGroupCreated(conversationId: String?) {
        // The conversation id may be null, and it is passed on as it is.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CONVERSATION_ID, conversationId))
        finish()
    }

    // This screen lists no participants of an existing group.
    override fun onParticipantsFetched(participantsResponseModel: ParticipantsResponseModel?, toClear: Boolean, participants: ArrayList<ParticipantsResponseModel.Participant>) = Unit

    override fun onParticipantsUpdated() = Unit

    override fun onGroupNameUpdated(name: String) = Unit

    override fun showToastRes(resId: Int) = showToast(getString(resId))

    override fun showMessage(message: String?) = showToast(message)

    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        // Shows the message as a toast. The dialog then gets SOMETHING_WENT_WRONG, which is
        // neither update mode nor interruption, so it shows the generic text with retry and
        // cancel.
        showToast(message)
        onViewEvent(ViewEvent.RetryableErrorEvent(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
    }

    override fun getContext(): Context = this

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()

    companion object {
        const val EXTRA_RECIPIENT_IDS = "EXTRA_RECIPIENT_IDS"
        const val EXTRA_RECIPIENT_NAMES = "EXTRA_RECIPIENT_NAMES"
        const val EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID"
        /** The backend's check call names one-to-one chats type 1; a group is taken as type 2. */
        const val CONVERSATION_TYPE_GROUP = 2
    }
}
