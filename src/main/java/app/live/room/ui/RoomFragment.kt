/*
 * Shows the participant list of a live session, with a search box, an empty-room view, a
 * no-search-result view and a people count. The activity-scoped LiveSessionViewModel holds every
 * participant, the block metadata, the hand-raise counter and the counts. The fragment's own
 * RoomViewModel holds the search query and search results and reports the empty states. LiveData
 * observers set up in observeViewModels push changes into the adapter, and each list update ends
 * by asking RoomViewModel to check whether no peer has joined. Block and hand-raise actions on a
 * row come back to the fragment through callbacks given to the adapter.
 */
package app.live.room.ui

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RoomFragmentBinding
import app.ui.base.BaseFragment
import app.ui.common.extensions.hide
import app.ui.common.extensions.show
import app.live.session.HandRaiseEvent
import app.ui.live.session.room.adapter.ParticipantsAdapter
import app.live.session.chat.ChatSessionHolder
import app.live.session.viewmodel.LiveSessionViewModel
import app.ui.live.session.room.viewmodel.RoomViewModel
import app.utils.AppLogger
import co.classplus.app.R
import co.classplus.app.data.model.antmedia.RoomParticipants
import co.classplus.app.data.model.hms.HMSMetaDataValues
import java.util.concurrent.CopyOnWriteArrayList

class RoomFragment : BaseFragment() {
    companion object {
        private const val TAG = "@@RoomFragment"
        fun newInstance() = RoomFragment()
    }

    /**
     * Scoped to the activity, so this instance is shared with the host activity; being lazy,
     * requireActivity is only called on first use, after the fragment is attached.
     */
    private val viewModel: LiveSessionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
    }

    /**
     * Starts with an empty list; isStudent and isLiveSession are read once, when the adapter is
     * first used. The lambdas send row actions back to the fragment's own methods.
     */
    private val participantsAdapter: ParticipantsAdapter by lazy {
        ParticipantsAdapter(
            participantList = CopyOnWriteArrayList(),
            isStudent = !viewModel.isTutor(),
            isLiveSession = viewModel.isSessionLive,
            fragManager = parentFragmentManager,
            isBlocked = { connectionId -> isBlockedUser(connectionId) },
            onBlockStatusUpdate = { userId, position, blockedBy ->
                onBlockStatusUpdate(
                    userId,
                    position,
                    blockedBy
                )
            },
            isLimitHandRaise = { isHandRaiseLimitAvailable() },
            updateHandRaiseCounter = { handRaise -> updateHandRaiseCounter(handRaise) },
        )
    }

    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomFragmentBinding: RoomFragmentBinding
    private lateinit var roomViewModel: RoomViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.d(TAG, "onCreate: ")
        super.onCreate(savedInstanceState)
        // Injection must run before the next line, because viewModelFactory is supplied by it.
        getAppComponent()?.inject(this)

        // Scoped to this fragment, so the search query and results belong to this fragment
        // instance.
        roomViewModel = ViewModelProvider(this, viewModelFactory).get(RoomViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        AppLogger.d(TAG, "onCreateView: ")
        roomFragmentBinding = RoomFragmentBinding.inflate(inflater, container, false)
        roomFragmentBinding.viewModel = roomViewModel
        roomFragmentBinding.lifecycleOwner = viewLifecycleOwner
        // Retries through the shared view model, tagged with this fragment's TAG, and hides the
        // error only while still attached.
        roomFragmentBinding.ivRefresh.setOnClickListener {
            viewModel.retry(TAG)
            if (isAdded) viewModel.showError(false)
        }

        setupRecyclerView()
        setupListeners()
        observeViewModels()

        return roomFragmentBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Keeps the clear icon in step with a query RoomViewModel may still hold when the fragment
        // returns.
        updateClearButton()
    }

    override fun setUp(view: View) {}

    private fun isBlockedUser(connectionID: String) = viewModel.isUserBlocked(connectionID)
    private fun isHandRaiseLimitAvailable(): Boolean = viewModel.isHandRaiseLimitAvailable()
    /**
     * Shows the full participant list at once, passing checkIfNoPeerJoined as the callback so the
     * empty view is re-checked after the list is applied.
     */
    private fun setupRecyclerView() {
        roomFragmentBinding.rvParticipants.apply {
            layoutManager =
                LinearLayoutManager(requireActivity()).apply {
                    orientation = RecyclerView.VERTICAL
                }
            setHasFixedSize(true)
            adapter = participantsAdapter
        }
        participantsAdapter.updateList(viewModel.allRoomParticipants) {
            checkIfNoPeerJoined()
        }
    }

    private fun onNoPeerJoinedChanged(isNoPeer: Boolean) {
        if (isNoPeer) roomFragmentBinding.liveClassEmptyChatLayout.show() else roomFragmentBinding.liveClassEmptyChatLayout.hide()
    }

    private fun onNoSearchResultChanged(isNoPeerFoundOnSearch: Boolean) {
        if (isNoPeerFoundOnSearch) {
            roomFragmentBinding.llNoSearchResult.show()
            // The message is built from the current trimmed query held by RoomViewModel.
            roomFragmentBinding.noSearchResultDesc.text =
                getString(R.string.live_class_no_result_desc, roomViewModel.getSearchQuery())
        } else roomFragmentBinding.llNoSearchResult.hide()
    }

    /**
     * Three cases: a hidden count shows the plain "people" label; an adjusted count passes
     * peerCount and 1 to getAdjustedCount; otherwise the raw count is shown. peerCount must be
     * non-null when adjustment is on, since it is forced with !!.
     */
    private fun onPeerCountChanged(peerCount: Int?) {
        if (viewModel.isPeopleCountHidden()) roomFragmentBinding.tvPeopleCount.text = getString(R.string.people)
        else
            if (viewModel.shouldAdjustPeopleCount()) roomFragmentBinding.tvPeopleCount.text = String.format(
                getString(R.string.people_count), viewModel.getAdjustedCount(
                    (peerCount!!), 1
                )
            )
            else roomFragmentBinding.tvPeopleCount.text = String.format(getString(R.string.people_count), peerCount)
    }

    private fun setupListeners() {
        roomFragmentBinding.etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The query is trimmed, so typing "  ab " searches for "ab".
            override fun afterTextChanged(s: Editable?) {
                roomViewModel.updateSearchQuery(s.toString().trim())
                updateClearButton()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        // Setting empty text fires afterTextChanged, which clears the query and hides the clear
        // icon; the no-result view is hidden here directly.
        roomFragmentBinding.ivClearSearchText.setOnClickListener {
            roomFragmentBinding.etSearch.setText("")
            roomFragmentBinding.llNoSearchResult.hide()
        }
    }

    private fun updateClearButton() {
        if (roomViewModel.getSearchQuery().isNotEmpty()) roomFragmentBinding.ivClearSearchText.show()
        else roomFragmentBinding.ivClearSearchText.hide()
    }

    private fun checkIfNoPeerJoined() {
        roomViewModel.checkIfNoPeerJoined()
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are set up again for a new view.
     */
    private fun observeViewModels() {
        // participants list update on adapter
        ChatSessionHolder.getInstance().getParticipantUpdates().observe(viewLifecycleOwner)
        { onParticipantCountChanged() }

        viewModel.getMetaDataLiveData().observe(viewLifecycleOwner)
        { hmsMetaDataValues -> onBlockedUsersChanged(hmsMetaDataValues) }
        viewModel.getParticipantLiveData().observe(viewLifecycleOwner)
        { participant -> onParticipantUpdated(participant) }
        roomViewModel.getListUpdated().observe(viewLifecycleOwner)
        { isListUpdated -> onListUpdated(isListUpdated) }
        roomViewModel.getNoPeerFoundOnSearch().observe(viewLifecycleOwner)
        { isNoPeerFoundOnSearch -> onNoSearchResultChanged(isNoPeerFoundOnSearch) }
        roomViewModel.getNoPeerJoined().observe(viewLifecycleOwner)
        { isNoPeerJoined -> onNoPeerJoinedChanged(isNoPeerJoined) }
        viewModel.getParticipantCountLive().observe(viewLifecycleOwner)
        { count -> onPeerCountChanged(count) }
    }

    /**
     * Checks every blocked id against every participant's connectionID and refreshes only the
     * matching rows, so the cost is blocked ids times participants.
     */
    private fun onBlockedUsersChanged(hmsMetaDataValues: HMSMetaDataValues) {
        for (userId in hmsMetaDataValues.blockedUserIds) {
            viewModel.allRoomParticipants.forEach { participant ->
                if (participant.connectionID == userId) participantsAdapter.updateParticipant(participant)
            }
        }
    }

    /**
     * The row is always refreshed. The counter moves only for HR_REQ_ACC_WITHDRAW, which calls
     * updateHandRaiseCounter(false); any other status leaves it as it is.
     */
    private fun onParticipantUpdated(participant: RoomParticipants) {
        participantsAdapter.updateParticipant(participant)
        val hmsStudentMetaData = participant.studentMetaData

        if (hmsStudentMetaData != null) {
            when (hmsStudentMetaData.handraiseStatus) {
                HandRaiseEvent.HR_REQ_ACC_WITHDRAW.name -> {
                    updateHandRaiseCounter(false)
                }
            }
        }
    }

    /**
     * Also passed to the adapter, so rows and participant updates both change the same counter in
     * LiveSessionViewModel.
     */
    fun updateHandRaiseCounter(handRaise: Boolean) {
        viewModel.updateHandRaiseCounter(handRaise)
    }

    /**
     * A null userId is ignored. Otherwise the block metadata is updated first, then only the row
     * at the given adapter position is redrawn.
     */
    private fun onBlockStatusUpdate(userId: String?, position: Int, blockedBy: String?) {
        if (userId != null) {
            viewModel.updateBlockedUserMetaData(userId, blockedBy)
            roomFragmentBinding.rvParticipants.adapter?.notifyItemChanged(position)
        }
    }

    /**
     * The isAdded guard keeps requireActivity from throwing when an update arrives after the
     * fragment is detached.
     */
    private fun onParticipantCountChanged() {
        if (isAdded) requireActivity().runOnUiThread { reloadParticipants() }
    }

    private fun onListUpdated(isListUpdated: Boolean) {
        // A false value does nothing; only true shows the search results.
        if (isAdded)
            if (isListUpdated) {
                requireActivity().runOnUiThread { showSearchedParticipants() }
            }
    }

    /**
     * Shows the search-filtered participants, unlike reloadParticipants, which shows the full
     * list. So a count change filters the list again while a search query is set.
     */
    private fun showSearchedParticipants() {
        participantsAdapter.updateList(roomViewModel.getSearchedParticipants()) {
            checkIfNoPeerJoined()
        }
    }

    private fun reloadParticipants() {
        participantsAdapter.updateList(viewModel.allRoomParticipants) {
            checkIfNoPeerJoined()
        }
        // Sending the same non-empty query again makes RoomViewModel search over the list that was
        // just reloaded; with an empty query, the full list stays on screen.
        if (roomViewModel.getSearchQuery().isNotEmpty()) roomViewModel.updateSearchQuery(roomViewModel.getSearchQuery())
    }
}
