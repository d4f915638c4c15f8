/*
 * Runs the live class screen on the HMS video SDK. onCreate copies the launch extras into
 * LiveSessionViewModel, binds its LiveData to the views and the buttons to view model calls, and
 * then starts the session as tutor or asks to join as student. When a join answer arrives,
 * onJoined creates a fresh HMSSDK client, hands it to MessageSender, joins the room and adds the
 * chat and people panels. Room and stats callbacks feed the shared ChatSessionHolder and the view
 * model. Metadata flows both ways: posted values are pushed once per distinct JSON, and peers'
 * metadata is parsed back into the view model.
 */
package co.classplus.app.ui.antmedia.ui.session.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.live.events.ChatDisabledEvent
import app.live.events.ChatEnabledEvent
import app.live.room.ui.ChatFragment
import app.live.room.ui.RoomFragment
import app.live.session.HandRaiseEvent
import app.live.session.chat.ChatSessionHolder
import app.live.session.sdk.MessageSender
import app.live.session.viewmodel.LiveSessionViewModel
import app.ui.live.session.model.LiveSessionEndBody
import app.ui.live.session.model.StartLiveSessionBody
import co.alicia.hutmk.R
import co.classplus.app.data.model.common.deeplink.ParamList
import co.classplus.app.data.model.hms.HMSMetaDataValues
import co.classplus.app.data.model.hms.HmsStudentMetaData
import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.classplus.app.ui.base.BaseActivity
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import live.hms.video.connection.stats.HMSLocalAudioStats
import live.hms.video.connection.stats.HMSLocalVideoStats
import live.hms.video.connection.stats.HMSRTCStatsReport
import live.hms.video.connection.stats.HMSRemoteAudioStats
import live.hms.video.connection.stats.HMSRemoteVideoStats
import live.hms.video.sdk.HMSPeerUpdate
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.HMSStatsObserver
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer

/** The live class's room: the tutor starts and runs the session, a student joins it. */
class LiveSessionActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any observer or click handler can read it.
     */
    lateinit var viewModel: LiveSessionViewModel
    /** The player's track selector; the player fills its tracks. */
    val trackSelector = DefaultTrackSelector()
    /**
     * Shared chat state. Every room callback and the new-message sound go through this holder.
     */
    private val holder = ChatSessionHolder.getInstance()
    /**
     * The room client of the latest join. It is null until onJoined runs, replaced on each rejoin,
     * and left in onDestroy.
     */
    private var sdk: HMSSDK? = null
    /**
     * Taken from EXTRA_SESSION_ID, and 0 when the extra is missing. It is passed to the start,
     * create and end calls.
     */
    private var sessionId = 0
    /**
     * True selects startLiveSessionV3 and endHmsSession. False selects createLiveSession and
     * endLiveClass.
     */
    private var isHms = true
    /**
     * Taken from EXTRA_EXISTING, and null when absent. It is forwarded to startSession and
     * createLiveSession.
     */
    private var existingFlag: String? = null
    /**
     * Taken from EXTRA_IS_AGORA, and 0 when absent. It is only forwarded to the view model's
     * start, create and end calls.
     */
    private var isAgora = 0
    /**
     * Replaced in onCreate with the entity name and rejoin extras. The same instance is reused for
     * every join or start call.
     */
    private var paramList = ParamList(null, null)
    /** The shared metadata as last pushed, so that a value posted again unchanged is not pushed again. */
    private var pushedMetaData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        // vmFactory is injected by BaseActivity.onCreate, so this line must come after
        // super.onCreate.
        viewModel = ViewModelProvider(this, vmFactory)[LiveSessionViewModel::class.java]
        sessionId = intent.getIntExtra(EXTRA_SESSION_ID, 0)
        isHms = intent.getBooleanExtra(EXTRA_IS_HMS, true)
        // The view model's antMediaSession flag is always the inverse of isHms.
        viewModel.antMediaSession = !isHms
        // The emoji provider is installed here, before onJoined adds the chat panel.
        EmojiManager.install(GoogleEmojiProvider())
        existingFlag = intent.getStringExtra(EXTRA_EXISTING)
        isAgora = intent.getIntExtra(EXTRA_IS_AGORA, 0)
        // The rejoin flag defaults to false when the extra is absent.
        paramList = ParamList(intent.getStringExtra(EXTRA_ENTITY_NAME), intent.getBooleanExtra(EXTRA_REJOIN, false))
        viewModel.sessionId = sessionId.toString()
        viewModel.sessionTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // A missing user name becomes an empty string.
        viewModel.setUserName(viewModel.dataManager.getName() ?: "")
        viewModel.setHlsPlaybackEnabled(intent.getBooleanExtra(EXTRA_HLS, false))
        // The title from the intent is shown at once, before any network answer arrives.
        text(R.id.tv_title, viewModel.sessionTitle)
        // These set-up calls run before observe() registers its observers. LiveData replays its
        // latest value to a new observer, so values posted during set-up are still shown.
        viewModel.initLiveClass()
        viewModel.initChatSession()
        viewModel.initNetworkState()
        observe()
        setUpControls()
        // Tutors start the session and students ask to join. In both cases the answers return
        // through the observers registered in observe().
        if (viewModel.isTutor) {
            viewModel.startSession(sessionId, isHms, existingFlag, isAgora, 0, viewModel.sessionTitle, isAgora, paramList)
        } else {
            viewModel.joinHmsSession(paramList)
        }
    }

    override fun onDestroy() {
        // The room is left first. MessageSender is cleared only if it still holds this screen's
        // client, which the identity check on the next line ensures.
        sdk?.leave()
        if (MessageSender.getHmsSdk() === sdk) MessageSender.setHmsSdk(null)
        super.onDestroy()
    }

    private fun text(id: Int, value: CharSequence?) {
        findViewById<TextView>(id).text = value
    }

    /**
     * A null value counts as off.
     */
    private fun onOff(value: Boolean?) = getString(if (value == true) R.string.on else R.string.off)

    private fun observe() {
        val vm = viewModel
        // Once an existing session is reported, the title is refreshed and the start call chosen
        // by isHms is made.
        vm.getExistingSessionLiveData().observe(this) {
            text(R.id.tv_title, vm.sessionTitle)
            if (isHms) vm.startLiveSessionV3(StartLiveSessionBody(sessionId)) else vm.createLiveSession(sessionId, existingFlag, isAgora)
        }
        // Any status event leads to a join request with the same paramList.
        vm.getStatusEvents().observe(this) { vm.joinHmsSession(paramList) }
        // Both join answers, the plain one and the V3 one, go to the same onJoined handler.
        vm.getJoinSessionLiveData().observe(this) { onJoined(it) }
        vm.getJoinSessionV3LiveData().observe(this) { onJoined(it) }
        // Both kinds of error land in the same status line, so the latest one wins.
        vm.getErrorResponses().observe(this) { text(R.id.tv_status, it.message) }
        vm.getErrorMessageLiveData().observe(this) { text(R.id.tv_status, it) }
        // A null answer means ending failed. Otherwise the session is marked as leaving and
        // released before the ended status is shown.
        vm.getEndLiveClassResponse().observe(this) {
            if (it == null) {
                text(R.id.tv_status, getString(R.string.live_end_failed))
            } else {
                vm.isLeavingSession = true
                vm.releaseSession()
                text(R.id.tv_status, getString(R.string.live_status_ended))
            }
        }
        vm.elapsedTime.observe(this) { text(R.id.tv_clock, it) }
        // Serialising to JSON gives value equality. For example, posting mic on and cam off twice
        // produces identical JSON, so the second post stops at the return and nothing is pushed
        // again.
        vm.getMetaDataLiveData().observe(this) {
            val json = Gson().toJson(it)
            if (json == pushedMetaData) return@observe
            // Recorded before the push, so a repost of the same values while pushing is also
            // skipped.
            pushedMetaData = json
            showMetaData(it)
            vm.syncSessionMetaData(it)
            // The tutor's own panels show what the tutor changed.
            if (vm.isTutor) vm.postTutorMetaData(it)
        }
        // Both student and session metadata changes redraw from getSessionMetaData(), not from the
        // posted value.
        vm.getStudentMetaLiveData().observe(this) { showMetaData(vm.getSessionMetaData()) }
        vm.getSessionMetaLiveData().observe(this) { showMetaData(vm.getSessionMetaData()) }
        // Any change in chat state triggers sendFreeze.
        vm.getChatStateLive().observe(this) { vm.sendFreeze() }
        // The label shows the status name, and the button text follows isHandRaiseActive().
        vm.getHandRaiseStatusLive().observe(this) {
            text(R.id.tv_hand_raise, it.name)
            findViewById<TextView>(R.id.btn_hand_raise).setText(if (vm.isHandRaiseActive()) R.string.live_lower_hand else R.string.live_raise_hand)
        }
        // This observer writes to the same view as the status observer, so whichever posts last is
        // shown.
        vm.getHandRaiseCountLiveData().observe(this) { text(R.id.tv_hand_raise, getString(R.string.live_hands_raised, it)) }
        vm.getStudentStatsLiveData().observe(this) {
            // Shows audio and video bitrate, frame size and lost packets from the latest stats.
            text(R.id.tv_stats, getString(R.string.live_stats, it.bitrateA, it.bitrateV, it.video_width, it.video_height, it.packetsLost))
        }
        // A missing response, data or URL shows the unavailable text.
        vm.getStreamUrlLiveData().observe(this) { text(R.id.tv_stream_url, it?.data?.url ?: getString(R.string.live_stream_unavailable)) }
        vm.getHybridStudentCountLiveData().observe(this) {
            // Missing data counts as zero students.
            text(R.id.tv_student_count, getString(R.string.live_students_present, it.data?.activeStudents ?: 0))
        }
        vm.getCourseDetailsResponse().observe(this) {
            // The text depends only on isCoursePurchased, not on the posted details.
            text(R.id.tv_course, getString(if (vm.isCoursePurchased) R.string.live_course_purchased else R.string.live_course_not_purchased))
        }
        // Only true opens the reconnect prompt. False and null do nothing.
        vm.getReconnectingLiveData().observe(this) { if (it == true) showReconnectPrompt() }
        // Closing the chat panel hides its container. Other panel tags are ignored.
        vm.getClosedFragmentLiveData().observe(this) { if (it == CHAT_PANEL) findViewById<View>(R.id.chat_container).visibility = View.GONE }
        holder.getMessageUpdatesLiveData().observe(this) { inserted ->
            val last = holder.getMessages().lastOrNull()
            // A sound plays only for an inserted message whose sender is not this user. An empty
            // message list plays nothing.
            if (inserted && last != null && last.senderId != holder.getSenderId()) vm.messageSoundPlayer.playNewMessageSound()
        }
        // The view model takes the room's events in order: a count comes after the tutor's join or leave.
        vm.getSubscriberCountLiveData().observe(this) { count ->
            val tutor = getString(if (vm.isTutorPresent) R.string.live_tutor_present else R.string.live_tutor_away)
            // Students also see whether the tutor is present. For example, a count of 12 for a
            // student shows the people text, then " · ", then the tutor text.
            text(R.id.tv_people, getString(R.string.live_people, count) + if (vm.isTutor) "" else " · $tutor")
        }
    }

    private fun showMetaData(values: HMSMetaDataValues) {
        // Shows the mic, camera, chat and hand-raise settings as on or off words.
        text(R.id.tv_meta, getString(R.string.live_meta, onOff(values.mic), onOff(values.cam), onOff(values.chat), onOff(values.hr)))
    }

    private fun setUpControls() {
        val vm = viewModel
        val values = vm.hmsMetaDataValues
        // Tutors get the control group, and students get only the hand-raise button.
        findViewById<View>(if (vm.isTutor) R.id.tutor_controls else R.id.btn_hand_raise).visibility = View.VISIBLE
        // Mic and camera treat null as off, so a click from null turns them on.
        findViewById<View>(R.id.btn_mic).setOnClickListener { vm.setMicEnabled(values.mic != true) }
        findViewById<View>(R.id.btn_cam).setOnClickListener { vm.setCamEnabled(values.cam != true) }
        findViewById<View>(R.id.btn_hr).setOnClickListener { vm.setHandRaiseEnabled(!values.hr) }
        findViewById<View>(R.id.btn_chat).setOnClickListener {
            // The chat panel is also told through the holder's event bus. ChatEnabledEvent is sent
            // when values.chat is true at that moment, and ChatDisabledEvent otherwise.
            vm.setChatEnabled(!values.chat)
            holder.getEventBus().send(if (values.chat) ChatEnabledEvent() else ChatDisabledEvent())
        }
        findViewById<View>(R.id.btn_record).setOnClickListener {
            // The local flag is flipped first. The new value then goes to the view model, to the
            // room, and to the recording label.
            vm.isRecording = !vm.isRecording
            vm.setRecordingEnabled(vm.isRecording)
            vm.sendRecordingEvent(vm.isRecording)
            text(R.id.tv_recording, if (vm.isRecording) getString(R.string.live_recording) else "")
        }
        findViewById<View>(R.id.btn_end).setOnClickListener {
            // Uses endHmsSession on the HMS path and endLiveClass otherwise.
            if (isHms) vm.endHmsSession(LiveSessionEndBody(sessionId)) else vm.endLiveClass(sessionId, null, isAgora)
        }
        // Asks for the opposite of the current hand-raise state.
        findViewById<View>(R.id.btn_hand_raise).setOnClickListener { vm.handRaiseRequest(!vm.isHandRaiseActive()) }
        findViewById<View>(R.id.btn_quality).setOnClickListener { showQualities() }
    }

    private fun showQualities() {
        val vm = viewModel
        // Qualities are built from the track selector on the first open, and an auto entry is
        // added from the first quality's bitrate. If set-up yields none, no auto entry is added
        // and the next open tries again.
        if (vm.videoQualities.isEmpty()) {
            vm.setupVideoQualities(trackSelector)
            vm.videoQualities.firstOrNull()?.let { vm.addAutoQuality(it.bitrate) }
        }
        // Labels follow videoQualities' order, so the chosen index maps straight back to that
        // list.
        val labels = vm.videoQualities.map { it.videoBitrate }.toTypedArray<CharSequence>()
        AlertDialog.Builder(this).setTitle(R.string.live_quality).setItems(labels) { _, which ->
            vm.setSelectedQualityPosition(which)
            text(R.id.tv_quality, labels[which])
        }.show()
    }

    private fun showReconnectPrompt() {
        // The dialog cannot be cancelled, so it stays until Reconnect is pressed. Reconnect
        // repeats the same start or join call that onCreate made.
        AlertDialog.Builder(this).setMessage(R.string.live_offline).setCancelable(false)
            .setPositiveButton(R.string.live_reconnect) { _, _ ->
                if (viewModel.isTutor) viewModel.startSession(sessionId, isHms, existingFlag, isAgora, 0, viewModel.sessionTitle, isAgora, paramList)
                else viewModel.joinHmsSession(paramList)
            }.show()
    }

    /** The backend let this user in: enter the session's room and apply its stored metadata. */
    private fun onJoined(response: JoinHMSSessionResponseModel) {
        val vm = viewModel
        // With no data there is nothing to join, and the screen stays unchanged.
        val data = response.data ?: return
        // The metadata's values entry, if present, is handed to the view model as JSON text before
        // the room is joined.
        data.metadata?.get("values")?.let { vm.parseMetaDataJson(it.toString()) }
        // A new client is made for every join. On a rejoin the previous client leaves first, and
        // MessageSender is given the new client.
        val joined = HMSSDK()
        sdk?.leave()
        sdk = joined
        MessageSender.setHmsSdk(joined)
        // A missing room id, name or role becomes an empty string, and the user id is sent as
        // text.
        joined.join(data.roomId ?: "", vm.dataManager.getUserId().toString(), vm.dataManager.getName() ?: "", data.role ?: "", roomListener)
        // Each remote peer the client already lists is reported to the holder as joined.
        joined.getRemotePeers().forEach { holder.onPeerUpdate(HMSPeerUpdate.PEER_JOINED, it) }
        // The stats view and stats observer are attached only when live stats are enabled.
        if (vm.isLiveStatsEnabled()) {
            findViewById<View>(R.id.tv_stats).visibility = View.VISIBLE
            joined.addRtcStatsObserver(statsObserver)
        }
        vm.isSessionLive = true
        vm.setSessionStarted(true)
        // The panels are added only once. On a rejoin the chat tag is found, so no second pair is
        // added.
        if (supportFragmentManager.findFragmentByTag(CHAT_PANEL) == null) {
            supportFragmentManager.beginTransaction().add(R.id.chat_container, ChatFragment.newInstance(), CHAT_PANEL)
                .add(R.id.room_container, RoomFragment.newInstance(), PEOPLE_PANEL).commit()
        }
        text(R.id.tv_status, getString(R.string.live_status_live))
        // The timer starts only once, so a rejoin keeps the clock that is already running.
        if (!vm.isTimerRunning) {
            vm.markSessionStart()
            vm.startSessionTimer()
        }
        // The HLS URL and the hybrid student count are fetched only when their extras are set.
        // Course details are fetched only for a positive course id.
        if (intent.getBooleanExtra(EXTRA_HLS, false)) vm.fetchHmsStreamUrl(vm.sessionId, vm.onDemandLiveSessionUrl)
        if (intent.getBooleanExtra(EXTRA_HYBRID, false)) vm.callGetStudentCountForHybridSession()
        val courseId = intent.getIntExtra(EXTRA_COURSE_ID, 0)
        if (courseId > 0) vm.getCourseDetails(courseId)
    }

    private fun onPeerMetadata(peer: HMSPeer) {
        val vm = viewModel
        val metadata = peer.metadata ?: return
        // The branches are checked in order. For a student, their own peer updates their
        // hand-raise status. The tutor's peer updates the session values. Any other peer, when
        // this user is the tutor, triggers a recount. A tutor's own metadata matches the first
        // branch and so does nothing.
        when {
            peer.peerId == holder.getSenderId() -> if (!vm.isTutor) {
                Gson().fromJson(metadata, HmsStudentMetaData::class.java).handraiseStatus?.let { vm.setHandRaiseStatus(HandRaiseEvent.valueOf(it)) }
            }
            peer.role == ChatSessionHolder.TUTOR_ROLE ->
                JsonParser.parseString(metadata).asJsonObject.get("values")?.let { vm.parseMetaDataJson(it.toString()) }
            vm.isTutor -> {
                // Counts the remote peers whose hand-raise status equals HR_REQ's name. For
                // example, three students with one request gives 1. Peers without metadata are not
                // counted.
                vm.setHandRaiseCount(sdk?.getRemotePeers().orEmpty().count {
                    it.metadata?.let { m -> Gson().fromJson(m, HmsStudentMetaData::class.java).handraiseStatus } == HandRaiseEvent.HR_REQ.name
                })
                // Posts the holder's participant whose connection id matches this peer, if there
                // is one.
                holder.getParticipants().firstOrNull { it.connectionID == peer.peerId }?.let { vm.postParticipant(it) }
            }
        }
    }

    private val roomListener = object : HMSUpdateListener {
        // SDK callbacks are moved onto the UI thread before they touch views, the holder or
        // LiveData.
        override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) = runOnUiThread {
            holder.onPeerUpdate(type, peer)
            // The holder sees every update first, and only metadata changes go on to
            // onPeerMetadata.
            if (type == HMSPeerUpdate.METADATA_CHANGED) onPeerMetadata(peer)
        }

        override fun onMessageReceived(message: HMSMessage) = runOnUiThread {
            holder.onMessageReceived(message)
            // A hand-raise message carries a HandRaiseEvent name as its text.
            if (message.type == MessageSender.TYPE_HAND_RAISE) viewModel.updateHandRaiseStatus(HandRaiseEvent.valueOf(message.message))
            if (message.type == ChatSessionHolder.TYPE_EVENT) {
                val event = JsonParser.parseString(message.message).asJsonObject
                // Event messages are JSON. For code 108, the flag field turns the recording label
                // on or off.
                if (event.get("code").asInt == 108) {
                    text(R.id.tv_recording, if (event.get("flag").asBoolean) getString(R.string.live_recording) else "")
                }
            }
        }

        override fun onRoomEnded() = runOnUiThread {
            // The holder is told first, then the ended status is shown.
            holder.onRoomEnded()
            text(R.id.tv_status, getString(R.string.live_status_ended))
        }
    }

    /**
     * Stats are passed straight to the view model on the SDK's calling thread, with no switch to
     * the UI thread.
     */
    private val statsObserver = object : HMSStatsObserver {
        override fun onLocalAudioStats(stats: HMSLocalAudioStats) = viewModel.updateLocalAudioStats(stats)
        override fun onLocalVideoStats(stats: HMSLocalVideoStats) = viewModel.updateLocalVideoStats(stats)
        override fun onRemoteAudioStats(stats: HMSRemoteAudioStats) = viewModel.updateRemoteAudioStats(stats)
        override fun onRemoteVideoStats(stats: HMSRemoteVideoStats) = viewModel.updateRemoteVideoStats(stats)
        override fun onRTCStats(stats: HMSRTCStatsReport) = viewModel.updateRtcStats(stats)
    }

    companion object {
        /**
         * Intent extra keys. SessionPreviewActivity also reads EXTRA_TITLE, EXTRA_ENTITY_NAME and
         * EXTRA_REJOIN.
         */
        const val EXTRA_SESSION_ID = "PARAM_SESSION_ID"
        const val EXTRA_TITLE = "PARAM_TITLE"
        const val EXTRA_IS_HMS = "PARAM_IS_HMS"
        const val EXTRA_EXISTING = "PARAM_EXISTING"
        const val EXTRA_IS_AGORA = "PARAM_IS_AGORA"
        const val EXTRA_ENTITY_NAME = "PARAM_ENTITY_NAME"
        const val EXTRA_REJOIN = "PARAM_REJOIN"
        const val EXTRA_COURSE_ID = "PARAM_COURSE_ID"
        const val EXTRA_HLS = "PARAM_HLS"
        const val EXTRA_HYBRID = "PARAM_HYBRID"
        /**
         * Fragment tags. CHAT_PANEL both stops the panels being added twice and matches the
         * closed-panel event.
         */
        const val CHAT_PANEL = "ChatFragment"
        const val PEOPLE_PANEL = "RoomFragment"
    }
}
