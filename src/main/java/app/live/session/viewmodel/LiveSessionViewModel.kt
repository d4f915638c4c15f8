/*
 * Backs a live class screen as an Android ViewModel: it holds the session's flags, calls the
 * backend through DataManager and hands results to the screen through LiveData and SingleLiveEvent
 * fields. Backend calls run as Rx chains subscribed on the io scheduler and observed on the ui
 * scheduler, or as viewModelScope coroutines, and many failures are folded into errorResponses
 * under a numeric code. Chat and room events arrive on ChatSessionHolder's event bus and are
 * handled in onChatEvent. The tutor's switches for chat, mic, camera, hand raise, blocking and
 * pinning mutate one shared HMSMetaDataValues object and post it through metaDataValues, while
 * applyMetaData merges incoming metadata into that object and fans it out to per-panel streams.
 * The setters for session id, user name, role, batch name and session start must run before
 * initChatSession, and markSessionStart before startSessionTimer; onCleared tears down the timer,
 * chat, network monitor, Rx subscriptions and the static log callback.
 */
package app.live.session.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.urls.AppConfig
import app.live.events.ChatDisabledEvent
import app.live.events.ChatEnabledEvent
import app.live.events.ChatUpdateEvent
import app.live.events.LiveEvent
import app.live.events.ParticipantCountEvent
import app.live.events.PollTimerEvent
import app.live.events.PrivateChatDisabledEvent
import app.live.events.PrivateChatEnabledEvent
import app.live.events.RoomConnectedEvent
import app.live.events.RoomDisconnectedEvent
import app.live.events.SessionEndedEvent
import app.live.events.TimerTickEvent
import app.live.events.TutorJoinedEvent
import app.live.events.TutorLeftEvent
import app.live.room.ui.EnvironmentManager
import app.live.session.HandRaiseEvent
import app.live.session.chat.ChatSessionHolder
import app.live.session.sdk.MessageSender
import app.live.chat.MessageSoundPlayer
import app.live.chat.NetworkMonitor
import app.live.util.SingleLiveEvent
import app.data.DataManager
import app.ui.base.BaseViewModel
import app.ui.base.SessionCallbacks
import app.ui.live.session.model.DeviceInfo
import app.ui.live.session.model.JoinRequest
import app.ui.live.session.model.LiveSessionEndBody
import app.ui.live.session.model.StartLiveSessionBody
import app.ui.player.TrackSelectionHelper
import app.utils.AppConstants
import app.utils.AppLogger
import app.utils.DateFormatter
import app.utils.rx.SchedulerProvider
import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.antmedia.CreatedPollData
import co.classplus.app.data.model.antmedia.ErrorResponses
import co.classplus.app.data.model.antmedia.Messages
import co.classplus.app.data.model.antmedia.OptionData
import co.classplus.app.data.model.antmedia.RoomParticipants
import co.classplus.app.data.model.antmedia.SendNewMessage
import co.classplus.app.data.model.antmedia.SubmitPollData
import co.classplus.app.data.model.antmedia.VideoQuality
import co.classplus.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel
import co.classplus.app.data.model.common.deeplink.ParamList
import co.classplus.app.data.model.hms.HMSMetaData
import co.classplus.app.data.model.hms.HMSMetaDataValues
import co.classplus.app.data.model.hms.HMSStudentStats
import co.classplus.app.data.model.hms.HmsStudentMetaData
import co.classplus.app.data.model.hms.MetaDataStateFromDB
import co.classplus.app.data.model.hms.Peer
import co.classplus.app.data.model.hms.PinnedChatData
import co.classplus.app.data.model.hms.joinHMSSession.Data
import co.classplus.app.data.model.hms.responseModel.HmsStreamUrlData
import co.classplus.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.classplus.app.data.model.hms.responseModel.HybridSessionStudentCount
import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.classplus.app.data.model.hms.v3.JoinHmsSessionResponseV3
import co.classplus.app.data.model.liveClasses.EndLiveClassResponseModel
import co.classplus.app.data.model.liveClasses.GetLiveSessionDetailsResponse
import co.classplus.app.data.model.liveClasses.LiveCourseDetails
import co.classplus.app.data.model.liveClasses.LiveSessionCourseDetails
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import live.hms.stats.model.PlayerStats
import live.hms.video.connection.stats.HMSLocalAudioStats
import live.hms.video.connection.stats.HMSLocalVideoStats
import live.hms.video.connection.stats.HMSRTCStatsReport
import live.hms.video.connection.stats.HMSRemoteAudioStats
import live.hms.video.connection.stats.HMSRemoteVideoStats
import live.hms.video.error.HMSException
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.media.tracks.HMSVideoTrack
import live.hms.video.sdk.HMSActionResultListener
import live.hms.video.sdk.HMSPeerUpdate
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.models.HMSHLSConfig
import live.hms.video.sdk.models.role.HMSRole
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * The screen's state holder, which also acts as the SessionCallbacks of base, so error handling,
 * organization lookup and API retries reach base through the three overrides near the end.
 * compositeDisposable collects every Rx call made in this class and is disposed in onCleared.
 */
class LiveSessionViewModel @Inject constructor(
    application: Application,
    @get:JvmName("dataManagerRef")
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewModel
) : AndroidViewModel(application), SessionCallbacks {

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this runs
        // before every field below is initialized; a call from base back into this object during
        // setListener would see those fields at their JVM defaults and the lazy delegates not yet
        // created.
        base.setListener(this)
    }

    /**
     * Holds the code of the latest metadata change: pinChatMessage sets 0 (only when pinning),
     * updateBlockedUserMetaData 1, setPrivateChatEnabled 2, setMicEnabled 3, setCamEnabled 4,
     * setHandRaiseEnabled 5 and setChatEnabled 6. Each of them writes it before posting
     * metaDataValues; updateMicAndCam and applyMetaData leave it unchanged.
     */
    var lastUpdateType: Int? = null
        private set
    var isSessionJoined: Boolean = false
    private var isRoomConnected: Boolean = false
    /**
     * Epoch milliseconds set by markSessionStart; it stays 0 until then, which makes
     * formatElapsedTime return an empty string because the hour count runs to six digits.
     */
    private var startedAtMillis: Long = 0
    var isTimerStopped: Boolean = false
    var isTimerRunning: Boolean = false
        private set
    @get:JvmName("studentCountValue")
    var studentCount: Int = 0
        private set
    private var sessionStarted: Boolean = false
    var isPollResultPending: Boolean = false
    var isScreenShareEnabled: Boolean = false
    /**
     * lateinit and never assigned in this class; reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hlsConfig: HMSHLSConfig
    var isAudioOnly: Boolean = false
    var isAppBackgrounded: Boolean = false
    var isStudentWebRtc: Boolean = false
    private var selectedQualityPosition: Int = 0
    var isTrial: Boolean = false
        private set
    var isSessionEnded: Boolean = false
        private set
    var baseCourseId: Int? = null
        private set
    var isNetworkRestored: Boolean = false
        private set
    var isCoursePurchased: Boolean = false
        private set
    var isLeavingSession: Boolean = false
    var isChatPinned: Boolean = false
    private var isChatCleared: Boolean = false
    var isSpeedEnabled: Boolean = false
    var selectedSpeedIndex: Int = 0
    var isManualMode: Boolean = false
    var isHandRaiseAllowed: Boolean = false
    var isLocalMuted: Boolean = false
    var isCameraRequested: Boolean = false
    var isMicRequested: Boolean = false
    var isRecording: Boolean = false
    var isFrozen: Boolean = false
    /**
     * The setter mirrors each write into isMicLive with postValue, so the flag may be set from any
     * thread and observers of getMicLive receive it on the main thread afterwards.
     */
    var isMicOn: Boolean = false
        set(value) {
            field = value
            isMicLive.postValue(value)
        }
    var isSessionLive: Boolean = false
    var isTutorPresent: Boolean = false
        private set
    var isPinOverlayHidden: Boolean = false
    private var isEventsSubscribed: Boolean = false
    var hmsTrack: HMSTrack? = null
    var liveCourseDetails: LiveCourseDetails? = null
    var textAnimation: Int = 0
    var isPrivateChatAllowed: Boolean = false
    private var localLogFlag: Int = 0
    var isFullScreen: Boolean = false
    var isDefaultChatMode: Boolean = false
        private set
    var networkMonitor: NetworkMonitor? = null
        private set
    var remoteVideoTrack: HMSVideoTrack? = null
    var localVideoTrack: HMSVideoTrack? = null
    /**
     * Set only by updateBlockedUserMetaData; reading it before the first call throws
     * UninitializedPropertyAccessException. A null name is stored as the text "null".
     */
    lateinit var blockedUserName: String
    private var handRaiseAccepted: Boolean = false
    var metaDataChanged: Boolean = false
    var isBlockAdded: Boolean = false
        private set
    /**
     * The getter is renamed on the JVM because its default name, isTutor(), would clash with the
     * override of SessionCallbacks.isTutor() just below; Kotlin callers still use the property.
     */
    @get:JvmName("isTutorFlag")
    var isTutor: Boolean = false
        private set

    /**
     * Answers with the same flag that initChatSession computes from the user type; false until
     * then.
     */
    override fun isTutor(): Boolean = isTutor
    var autoSaveSeconds: Double = 6.0
    var isPrivateChatOn: Boolean = true
    /**
     * One instance for the whole ViewModel: the metadata setters change its fields in place and
     * post this same object to metaDataValues, so an observer that keeps the reference sees later
     * changes too. applyMetaData also writes into it but posts the incoming object instead.
     */
    val hmsMetaDataValues: HMSMetaDataValues by lazy { HMSMetaDataValues() }
    /**
     * A single stats object as well: each update method overwrites only the fields its source
     * provides and reposts the object, so values from other sources stay until overwritten.
     */
    val studentStatsData: HMSStudentStats by lazy { HMSStudentStats() }
    private var userName = ""
    private var roleId: Int = 1
    private val joinedLive = MutableLiveData<Boolean>()
    private val handRaiseVisibleLive = MutableLiveData<Boolean>()
    private val metaDataValues = MutableLiveData<HMSMetaDataValues>()
    private val chatMetaValues = MutableLiveData<HMSMetaDataValues>()
    private val pollMetaValues = MutableLiveData<HMSMetaDataValues>()
    private val handRaiseMetaValues = MutableLiveData<HMSMetaDataValues>()
    private val sessionMetaValues = MutableLiveData<HMSMetaDataValues>()
    private val studentMetaValues = MutableLiveData<HMSMetaDataValues>()
    private val studentStats = MutableLiveData<HMSStudentStats>()
    /**
     * Built during construction with the application context; initialize runs later in
     * initNetworkState, and the chat enable and disable events toggle its chat flag.
     */
    var messageSoundPlayer = MessageSoundPlayer(getApplication<Application>().applicationContext)
        private set
    var sessionId: String = ""
    private var batchName = ""
    /**
     * java.util.Timer refuses new tasks with IllegalStateException once cancelled, and this field
     * is never replaced, so startSessionTimer can schedule only while no cancel has happened yet.
     */
    private var timer: Timer = Timer()
    /**
     * Receives the text built by formatElapsedTime from the timer thread through postValue, once
     * per tick while the timer runs.
     */
    var elapsedTime = MutableLiveData<String>()
        private set
    var sessionTitle: String = ""
    var tutorId: Int = -1
    var showEnvironmentOption: Boolean = true
    var useMediaCodec: Boolean = true
    private val subscriberCountLive = MutableLiveData<Int>()
    var streamKey: String = ""
    private val createSessionLive = MutableLiveData<CreateOVLiveSessionResponseModel>()
    private val joinSessionLive = MutableLiveData<JoinHMSSessionResponseModel>()
    private val joinSessionV3Live = MutableLiveData<JoinHmsSessionResponseV3>()
    private val streamUrlLive = MutableLiveData<HmsStreamUrlResponse>()
    private val hybridStudentCount = MutableLiveData<HybridSessionStudentCount>()
    private val existingSessionLive = MutableLiveData<GetExistingSessionResponseModel>()
    private val startSessionLive = MutableLiveData<CreateOVLiveSessionResponseModel>()
    private val errorMessageLive = MutableLiveData<String>()
    /**
     * Starts as null and is set to true only by the 30-second check in initNetworkState; nothing
     * in this class sets it to false.
     */
    private val reconnectingLive = MutableLiveData<Boolean?>(null)
    private val endLiveClassLive = MutableLiveData<EndLiveClassResponseModel>()
    private val courseDetailsLive = MutableLiveData<LiveSessionCourseDetails>()
    private val statusEvents = SingleLiveEvent<String>()
    private val errorResponses = MutableLiveData<ErrorResponses>()
    private val infoMessageLive = MutableLiveData<String>()
    private val postTagErrorEvents = SingleLiveEvent<String>()
    private val courseDetailsEvents = SingleLiveEvent<LiveCourseDetails>()
    private val joinEvents = SingleLiveEvent<Boolean>()
    private val participantLive = MutableLiveData<RoomParticipants>()
    private val createdPollLive = MutableLiveData<CreatedPollData>()
    private val pollTimerEvents = MutableLiveData<PollTimerEvent>()
    private val pollOptionData = MutableLiveData<OptionData>()
    private val pollActiveLive = MutableLiveData<Boolean>()
    private val isMicLive = MutableLiveData<Boolean>()
    private val handRaiseCountLive = MutableLiveData<Int>()
    private val pollTagLive = MutableLiveData<String>()
    private val participantCountLive = MutableLiveData<Int>()
    private val chatStateLive = MutableLiveData<Boolean>()
    private val handRaiseStatusLive = MutableLiveData<HandRaiseEvent>()
    var videoQualities = ArrayList<VideoQuality>()
    /**
     * Handed to ChatSessionHolder by fetchSessionData when the session has started; this class
     * never adds to it, and getChatMessages reads the holder's list instead.
     */
    private var chatMessages = ArrayList<Messages>()
    var webRtcBatchName = ""
    var userBatches = ""
    var submitPollData = ArrayList<SubmitPollData>()
    var onDemandLiveSessionUrl = ""
    private var selectedQualityIndex = -1
    private var tutorLogo = ""
    private var appLogo = ""

    private fun logObserverError(throwable: Throwable?) {
        AppLogger.error("@@LiveSessionViewModel", "Observer Error", throwable)
    }

    /**
     * Only a RetrofitException yields a message; any other throwable, and null, give null, which
     * callers that append toString() turn into the text "null".
     */
    private fun getErrorMessage(throwable: Throwable?): String? {
        var errorMessage: String? = null
        if (throwable is RetrofitException) {
            errorMessage = throwable.errorMessage
        }
        return errorMessage
    }

    /**
     * Copies the session fields before posting existingSessionLive, so they already hold the new
     * values when setValue calls the observers. Any nonzero isTrial counts as a trial. Only
     * startSession's non-HMS branch comes here; fetchStartSession and getExistingLiveSession post
     * their responses without copying anything.
     */
    private fun onExistingSessionStarted(existingSessionResponse: GetExistingSessionResponseModel) {
        val existing = existingSessionResponse.existingData
        sessionTitle = existing.title
        streamKey = existing.streamKey!!
        textAnimation = existing.isTextAnimationEnabled
        localLogFlag = existing.isLocalLogEnabled
        isTrial = existing.isTrial != 0
        baseCourseId = existing.baseCourseId
        existingSessionLive.value = existingSessionResponse
    }

    private fun showExistingSessionError(throwable: Throwable?) {
        errorMessageLive.value = getErrorMessage(throwable)
    }

    /**
     * Runs on the ui scheduler through subscribeToEvents. Event types without a branch, such as
     * the TimerTickEvent that startSessionTimer sends to the same bus every second, pass through
     * with no effect, as does ChatUpdateEvent.
     */
    private fun onChatEvent(event: LiveEvent) {
        when (event) {
            is SessionEndedEvent -> {
                // A SessionEndedEvent tears the session down only while isSessionLive is set;
                // otherwise it is ignored.
                if (isSessionLive) {
                    releaseSession()
                    networkMonitor?.stopMonitoring()
                }
            }

            is ParticipantCountEvent -> {
                subscriberCountLive.value = event.count
            }

            is RoomDisconnectedEvent -> {
                isRoomConnected = false
            }

            is RoomConnectedEvent -> {
                isRoomConnected = true
            }

            is TutorLeftEvent -> {
                isTutorPresent = false
            }

            is TutorJoinedEvent -> {
                isTutorPresent = true
            }

            is ChatEnabledEvent -> {
                messageSoundPlayer.setChatEnabled(true)
                chatStateLive.postValue(true)
                val time = DateFormatter.formatTime(Date().time, DateFormatter.TIME_FORMAT) ?: ""
                val text = getApplication<Application>().applicationContext.resources
                    .getString(R.string.you_enabled_chat)
                val senderId = ChatSessionHolder.getInstance().getSenderId()
                // Adds a local notice to the chat, stamped with the current time (empty when
                // formatting yields null) and the holder's own sender id; the last argument
                // carries the new chat state, true here and false in the disabled branch.
                val messages = Messages(userName, text, time, 98, senderId, true)
                ChatSessionHolder.getInstance().addMessage(messages)
            }

            is ChatDisabledEvent -> {
                messageSoundPlayer.setChatEnabled(false)
                chatStateLive.postValue(false)
                val time = DateFormatter.formatTime(Date().time, DateFormatter.TIME_FORMAT) ?: ""
                val text = getApplication<Application>().applicationContext.resources
                    .getString(R.string.you_disabled_chat)
                val senderId = ChatSessionHolder.getInstance().getSenderId()
                val messages = Messages(userName, text, time, 98, senderId, false)
                ChatSessionHolder.getInstance().addMessage(messages)
            }

            is ChatUpdateEvent -> {
            }

            is PrivateChatEnabledEvent -> {
                // The private chat state changes only in the holder; isPrivateChatAllowed,
                // isPrivateChatOn and the shared metadata are left as they were.
                ChatSessionHolder.getInstance().setPrivateChatEnabled(true)
            }

            is PrivateChatDisabledEvent -> {
                ChatSessionHolder.getInstance().setPrivateChatEnabled(false)
            }
        }
    }

    /**
     * Tutors only. When the sent message's privateChatState disagrees with either the metadata
     * status or isPrivateChatAllowed, the shared metadata is posted again with setValue, so this
     * must run on the main thread. The status is switched to enabled when private chat is allowed
     * and otherwise left as it was. Example: state false, status enabled and allowed true give a
     * repost with the status still enabled.
     */
    fun checkPrivateChatState(chat: SendNewMessage) {
        if (isTutor) {
            val isEnabledInMetaData = hmsMetaDataValues.privateChatStatus == "PRIVATE_CHAT_ENABLED"
            if (chat.privateChatState != isEnabledInMetaData || chat.privateChatState != isPrivateChatAllowed) {
                if (isPrivateChatAllowed) {
                    hmsMetaDataValues.privateChatStatus = "PRIVATE_CHAT_ENABLED"
                }
                metaDataValues.value = hmsMetaDataValues
            }
        }
    }

    /**
     * A null isAgora is stored as a JSON null, so the key is present in every body built here.
     */
    fun buildAgoraParams(isAgora: Int?): JsonObject {
        val params = JsonObject()
        params.addProperty("isAgora", isAgora)
        return params
    }

    fun postPollTimerEvent(onPollTimerEvent: PollTimerEvent) {
        pollTimerEvents.value = onPollTimerEvent
    }

    /**
     * postValue, so a tag error may be reported from any thread; postTag does the same for poll
     * tags.
     */
    fun postTagError(tag: String) {
        postTagErrorEvents.postValue(tag)
    }

    fun getJoinSessionLiveData(): LiveData<JoinHMSSessionResponseModel> {
        return joinSessionLive
    }

    /**
     * networkMonitor stays null until this runs and again after releaseSession. The monitor is
     * initialised with the application context before startMonitoring. Thirty seconds later the
     * coroutine posts true to reconnectingLive only if the monitor reports no connection and the
     * session is neither ended nor being left; if releaseSession has nulled the monitor by then,
     * the comparison with false fails and nothing is posted. Clearing the ViewModel cancels the
     * coroutine with viewModelScope.
     */
    fun initNetworkState() {
        AppLogger.debug("@@LiveSessionViewModel", "initNetworkState")
        networkMonitor = NetworkMonitor()
        networkMonitor?.init(getApplication<Application>().applicationContext)
        messageSoundPlayer.initialize()
        networkMonitor?.startMonitoring()
        viewModelScope.launch {
            delay(30000L)
            if (networkMonitor?.isConnected == false && !isSessionEnded && !isLeavingSession) {
                reconnectingLive.value = true
            }
        }
    }

    fun setSelectedQualityPosition(position: Int) {
        selectedQualityPosition = position
    }

    fun updateLocalAudioStats(localAudioStats: HMSLocalAudioStats) {
        Log.i("##", "updateWebRtcLocalAudioData: ${localAudioStats.bitrate}")
        studentStatsData.bitrateA =
            String.format(Locale.ENGLISH, "%.2f", localAudioStats.bitrate).toDouble().toString()
        // setValue, so this and the other stats methods must be called on the main thread.
        studentStats.value = studentStatsData
    }

    /**
     * A success is posted to endLiveClassLive, which endHmsSession shares; a failure posts the
     * throwable's own message, not getErrorMessage, under code 2.
     */
    @SuppressLint("NullSafeMutableLiveData")
    fun endLiveClass(liveSessionId: Int, courseId: Int?, isAgora: Int?) {
        compositeDisposable.add(
            dataManager.endLiveClass(
                dataManager.getAccessToken(),
                liveSessionId,
                courseId,
                buildAgoraParams(isAgora)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        endLiveClassLive.value = response
                    },
                    { throwable ->
                        errorResponses.value = ErrorResponses(throwable.message.toString(), 2)
                    })
        )
    }

    fun getJoinSessionV3LiveData(): LiveData<JoinHmsSessionResponseV3> {
        return joinSessionV3Live
    }

    /**
     * Only a mode of exactly 0 selects the default chat mode; null and any other value clear it.
     * fetchSessionData passes the flag to the chat holder, so it must be set first.
     */
    fun setChatMode(mode: Int?) {
        isDefaultChatMode = mode != null && mode == 0
    }

    fun updateLocalVideoStats(localVideoStats: HMSLocalVideoStats) {
        Log.i("##", "updateWebRtcLocalVideoData: $localVideoStats")
        // A missing resolution or frame rate is reported as "0".
        studentStatsData.video_width = localVideoStats.resolution?.width?.toString() ?: "0"
        studentStatsData.video_height = localVideoStats.resolution?.height?.toString() ?: "0"
        studentStatsData.frame_rate = localVideoStats.frameRate?.toString() ?: "0"
        studentStatsData.bitrateV =
            String.format(Locale.ENGLISH, "%.2f", localVideoStats.bitrate).toDouble().toString()
        studentStats.value = studentStatsData
    }

    /**
     * Data is serialised with Gson and parsed back, so the JSON keys are Data's serialised field
     * names. Every value except the two fixed strings is read at call time, so sessionId,
     * sessionTitle, isTutor and userName must already be set.
     */
    fun buildJoinSessionParams(): JsonObject {
        val data = Data(
            sessionId,
            sessionTitle,
            isTutor,
            dataManager.getUserId().toString(),
            userName,
            "",
            "android",
            AppConfig.getOrgId().toInt()
        )
        return JsonParser.parseString(Gson().toJson(data)).asJsonObject
    }

    fun updateRemoteAudioStats(remoteAudioStats: HMSRemoteAudioStats) {
        studentStatsData.bitrateA =
            String.format(Locale.ENGLISH, "%.2f", remoteAudioStats.bitrate).toDouble().toString()
        studentStatsData.jitterA = remoteAudioStats.jitter?.toString() ?: "0"
        studentStatsData.packetsLostA = remoteAudioStats.packetsLost.toString()
        studentStats.value = studentStatsData
    }

    fun updateRemoteVideoStats(remoteVideoStats: HMSRemoteVideoStats) {
        studentStatsData.video_width = remoteVideoStats.resolution?.width?.toString() ?: "0"
        studentStatsData.video_height = remoteVideoStats.resolution?.height?.toString() ?: "0"
        studentStatsData.frame_rate = remoteVideoStats.frameRate?.toString() ?: "0"
        studentStatsData.bitrateV =
            String.format(Locale.ENGLISH, "%.2f", remoteVideoStats.bitrate).toDouble().toString()
        studentStatsData.jitterV = remoteVideoStats.jitter?.toString() ?: "0"
        studentStatsData.packetsLostV = remoteVideoStats.packetsLost.toString()
        studentStats.value = studentStatsData
    }

    /**
     * A failure posts null to the same endLiveClassLive that endLiveClass uses, so observers of
     * getEndLiveClassResponse must accept null; the lint suppression covers that write.
     */
    @SuppressLint("NullSafeMutableLiveData")
    fun endHmsSession(sessionsRequest: LiveSessionEndBody) {
        compositeDisposable.add(
            dataManager.endHmsSession(dataManager.getAccessToken(), sessionsRequest)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: EndLiveClassResponseModel ->
                        endLiveClassLive.value = response
                    },
                    {
                        endLiveClassLive.value = null
                    }
                )
        )
    }

    /**
     * With HMS enabled, only an isAgoraFlag of -1 or 0 leads anywhere: fetchStartSession receives
     * startFromTimeline as its isAgora value, and any other flag does nothing. Without HMS,
     * startFromTimeline likewise fills the isAgora slot of buildStartParams, and the reply goes
     * through onExistingSessionStarted, which also copies the session fields.
     */
    fun startSession(
        liveSessionId: Int, isHmsEnabled: Boolean, existingFlag: String?,
        isAgoraFlag: Int, zoomApiCalled: Int, title: String, startFromTimeline: Int?,
        paramListModel: ParamList
    ) {
        if (isHmsEnabled) {
            if (isAgoraFlag == -1 || isAgoraFlag == 0) {
                fetchStartSession(liveSessionId, startFromTimeline)
            }
        } else {
            compositeDisposable.add(
                dataManager.getExistingSession(
                    dataManager.getAccessToken(),
                    buildStartParams(liveSessionId, existingFlag, startFromTimeline)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { existingSessionResponse ->
                            onExistingSessionStarted(existingSessionResponse)
                        },
                        { throwable ->
                            showExistingSessionError(throwable)
                        })
            )
        }
    }

    fun updateRtcStats(webRtcStats: HMSRTCStatsReport) {
        studentStatsData.packetsLost = webRtcStats.combined.packetsLost.toString()
        studentStats.value = studentStatsData
    }

    /**
     * A null id is never reported as blocked; the check runs against the local metadata copy,
     * which applyMetaData replaces and updateBlockedUserMetaData toggles.
     */
    fun isUserBlocked(userId: String?): Boolean {
        return userId != null && hmsMetaDataValues.blockedUserIds.contains(userId)
    }

    /**
     * Shrinks the text from start to its end to 80 percent and colours that part red. Example:
     * "720p HD" with start 5 leaves "720p " as it is and marks "HD". API 23 and above use the
     * getColor overload that takes a theme, passed here as null. start must lie between 0 and the
     * text length, or setSpan throws.
     */
    fun getColoredSpannable(text: String, start: Int): Spannable {
        val spannable: Spannable = SpannableString(text)
        spannable.setSpan(RelativeSizeSpan(0.8f), start, spannable.length, 0)
        if (Build.VERSION.SDK_INT >= 23) {
            spannable.setSpan(
                ForegroundColorSpan(
                    getApplication<Application>().applicationContext.resources
                        .getColor(R.color.colorRed, null)
                ), start, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannable.setSpan(
                ForegroundColorSpan(
                    getApplication<Application>().applicationContext.resources
                        .getColor(R.color.colorRed)
                ), start, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    fun getReconnectingLiveData(): LiveData<Boolean?> {
        return reconnectingLive
    }

    /**
     * Holds this object's lock while it stops the timer, disconnects the chat holder and drops the
     * network monitor; isTimerStopped also makes a task still running cancel the timer on its next
     * tick. localLogFlag returns to 0. Afterwards startSessionTimer cannot schedule on the
     * cancelled timer.
     */
    @Synchronized
    fun releaseSession() {
        localLogFlag = 0
        isTimerStopped = true
        isTimerRunning = false
        timer.cancel()
        timer.purge()
        ChatSessionHolder.getInstance().disconnect()
        networkMonitor?.stopMonitoring()
        networkMonitor = null
    }

    /**
     * Adds the user id and phone to the caller's bundle, so the caller sees the two extra keys. It
     * then asks Crashlytics to send pending reports, copies each bundle entry to Crashlytics as a
     * custom key (a null value becomes "null"), and logs the same event name, prefixed with
     * liveSessionActivity_, to both Crashlytics and Analytics.
     */
    fun logLiveEvent(context: Context, eventType: String, bundle: Bundle) {
        bundle.putString("user_id", dataManager.getUserId().toString())
        bundle.putString("phone", dataManager.getUserPhone().toString())
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        for (key in bundle.keySet()) {
            FirebaseCrashlytics.getInstance().setCustomKey(key, bundle.get(key).toString())
        }
        FirebaseCrashlytics.getInstance().log("liveSessionActivity_$eventType")
        FirebaseAnalytics.getInstance(context).logEvent("liveSessionActivity_$eventType", bundle)
    }

    fun getHandRaiseCountLiveData(): LiveData<Int> {
        return handRaiseCountLive
    }

    /**
     * True until updateHandRaiseCounter(true) marks a hand raise as accepted, and true again after
     * updateHandRaiseCounter(false).
     */
    fun isHandRaiseLimitAvailable(): Boolean {
        Log.i("@@LiveSessionViewModel", "isHandRaiseLimitAvailable: ${!handRaiseAccepted}")
        return !handRaiseAccepted
    }

    fun postPollOption(data: OptionData) {
        pollOptionData.value = data
    }

    /**
     * The preference is saved for every user; the flag in MessageSender is set for tutors only.
     */
    fun setRecordingEnabled(recording: Boolean) {
        dataManager.setRecordingEnabled(recording)
        if (isTutor) {
            MessageSender.setRecordingEnabled(recording)
        }
    }

    /**
     * Reads ChatSessionHolder's list rather than the chatMessages field, so it reflects what the
     * holder has loaded or added.
     */
    fun getChatMessages(): ArrayList<Messages> {
        return ChatSessionHolder.getInstance().getMessages()
    }

    fun getParticipantLiveData(): LiveData<RoomParticipants> {
        return participantLive
    }

    fun setHandRaiseVisible(visible: Boolean) {
        handRaiseVisibleLive.value = visible
    }

    fun setHlsPlaybackEnabled(enabled: Boolean) {
        dataManager.setHlsPlaybackEnabled(enabled)
    }

    fun getPostTagError(): SingleLiveEvent<String> {
        return postTagErrorEvents
    }

    fun getCreatedPollLiveData(): LiveData<CreatedPollData> {
        return createdPollLive
    }

    fun postTag(tag: String) {
        pollTagLive.postValue(tag)
    }

    /**
     * Marks the course purchased only when isPurchased is exactly 1, and does so before posting,
     * so the flag is current when observers run. Failures post under code 3.
     */
    fun getCourseDetails(courseId: Int) {
        compositeDisposable.add(
            dataManager.getLiveSessionCourseDetails(dataManager.getAccessToken(), courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { details ->
                        isCoursePurchased = details.data.course.metaData.isPurchased == 1
                        courseDetailsLive.value = details
                    },
                    { throwable ->
                        AppLogger.debug(
                            "@@LiveSessionViewModel",
                            "ERROR: startLiveSession: ${getErrorMessage(throwable)} "
                        )
                        errorResponses.value = ErrorResponses(getErrorMessage(throwable).toString(), 3)
                    })
        )
    }

    fun getPollOptionData(): LiveData<OptionData> {
        return pollOptionData
    }

    fun postErrorMessage(msg: String) {
        errorMessageLive.value = msg
    }

    fun getPollTimerEvents(): LiveData<PollTimerEvent> {
        return pollTimerEvents
    }

    fun postInfoMessage(msg: String) {
        infoMessageLive.value = msg
    }

    fun getHandRaiseVisibleLiveData(): LiveData<Boolean> {
        return handRaiseVisibleLive
    }

    /**
     * Sends the metadata off the main thread. Peer turns the booleans into status words: chat off
     * gives CHAT_DISABLED, and a mic or cam that is false or null counts as muted or disabled. The
     * sessionId key is left out while sessionId is empty, and a null argument sends nothing.
     */
    fun syncSessionMetaData(values: HMSMetaDataValues?) {
        if (values != null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val params = JsonObject()
                    val peer = Peer(
                        isPrivateChatAllowed,
                        if (values.chat) "CHAT_ENABLED" else "CHAT_DISABLED",
                        if (values.mic == true) "TUTOR_MIC_UNMUTED" else "TUTOR_MIC_MUTED",
                        if (values.cam == true) "TUTOR_VIDEO_ENABLED" else "TUTOR_VIDEO_DISABLED"
                    )
                    params.add(
                        "metadata",
                        JsonParser.parseString(Gson().toJson(MetaDataStateFromDB(peer, values))).asJsonObject
                    )
                    if (sessionId.isNotEmpty()) {
                        params.addProperty("sessionId", sessionId)
                    }
                    dataManager.updateSessionMetaData(dataManager.getAccessToken(), params)
                } catch (e: Exception) {
                    // Failures to sync the metadata are ignored
                }
            }
        }
    }

    /**
     * fetchSessionData reads this flag to decide whether to load the message history, so it must
     * be set before initChatSession.
     */
    fun setSessionStarted(started: Boolean) {
        sessionStarted = started
        ChatSessionHolder.getInstance().setSessionStarted(started)
    }

    fun getJoinEvents(): SingleLiveEvent<Boolean> {
        return joinEvents
    }

    /**
     * Only an existingFlag of exactly "1" adds isExistingSession, as the number 1; otherwise the
     * key is absent. Example: 42, "1" and null give
     * {"liveSessionId":42,"isExistingSession":1,"isAgora":null}.
     */
    fun buildStartParams(
        liveSessionId: Int,
        existingFlag: String?,
        isAgora: Int?
    ): JsonObject {
        val params = JsonObject()
        params.addProperty("liveSessionId", liveSessionId)
        if (!TextUtils.isEmpty(existingFlag) && existingFlag == "1") {
            params.addProperty("isExistingSession", 1)
        }
        params.addProperty("isAgora", isAgora)
        return params
    }

    /**
     * Students get position times 10 plus its last digit: 3 gives "33" and 12 gives "122". Tutors
     * with type 1 get "0" at position 1 and, from position 2, the student formula applied to
     * position minus 1 (3 gives "22"); other types from position 2 add one more (3 gives "23").
     * Every remaining tutor case, such as position 0, or position 1 with type 2, gives "1".
     */
    fun getStreamIndex(position: Int, type: Int): String {
        val index: String
        if (isTutor) {
            if (type == 1 && position == 1) {
                index = "0"
            } else if (type == 1 && position >= 2) {
                val previous = position - 1
                index = (previous * 10 + previous % 10).toString()
            } else if (position >= 2) {
                val previous = position - 1
                index = (previous * 10 + previous % 10 + 1).toString()
            } else {
                index = "1"
            }
        } else {
            index = (position * 10 + position % 10).toString()
        }
        return index
    }

    fun getSubscriberCountLiveData(): LiveData<Int> {
        return subscriberCountLive
    }

    fun setEnvironmentEnabled(enabled: Boolean) {
        EnvironmentManager.setEnabled(enabled)
    }

    fun setRoleId(roleId: Int) {
        this.roleId = roleId
    }

    fun getEndLiveClassResponse(): LiveData<EndLiveClassResponseModel> {
        return endLiveClassLive
    }

    /**
     * The payload is the current chat-enabled state read from messageSoundPlayer.
     */
    fun sendFreeze() {
        ChatSessionHolder.getInstance().sendEvent(messageSoundPlayer.isChatEnabled(), 98, "")
    }

    fun getErrorMessageLiveData(): LiveData<String> {
        return errorMessageLive
    }

    /**
     * Reading this property also posts the holder's participant count to participantCountLive, so
     * every read notifies count observers. The list returned is the holder's own
     * CopyOnWriteArrayList; iterating it walks a snapshot even while the holder changes it.
     */
    val allRoomParticipants: CopyOnWriteArrayList<RoomParticipants>
        get() {
            participantCountLive.postValue(ChatSessionHolder.getInstance().getParticipants().size)
            return ChatSessionHolder.getInstance().getParticipants()
        }

    /**
     * Active means requested or accepted; a status not yet set counts as inactive.
     */
    fun isHandRaiseActive(): Boolean {
        return getHandRaiseStatusLive().value == HandRaiseEvent.HR_ACC ||
                getHandRaiseStatusLive().value == HandRaiseEvent.HR_REQ
    }

    fun sendRecordingEvent(recording: Boolean) {
        ChatSessionHolder.getInstance().sendEvent(recording, 108, "")
    }

    fun getInfoMessageLiveData(): LiveData<String> {
        return infoMessageLive
    }

    fun setChatCleared(cleared: Boolean) {
        isChatCleared = cleared
    }

    fun getErrorResponses(): LiveData<ErrorResponses> {
        return errorResponses
    }

    /**
     * Posts the HMS session response as it comes; unlike onExistingSessionStarted it copies no
     * fields into sessionTitle or streamKey. Failures go to errorMessageLive.
     */
    fun fetchStartSession(liveSessionId: Int, isAgora: Int?) {
        compositeDisposable.add(
            dataManager.getExistingHmsSession(dataManager.getAccessToken(), liveSessionId, isAgora)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { existingSessionResponse ->
                        existingSessionLive.value = existingSessionResponse
                    },
                    { throwable ->
                        showExistingSessionError(throwable)
                    })
        )
    }

    fun isLiveStatsEnabled(): Boolean {
        return dataManager.isLiveStatsEnabled()
    }

    /**
     * isTutor is worked out first because fetchSessionData passes it to ChatSessionHolder.init.
     */
    fun initChatSession() {
        isTutor = dataManager.getUserType() == AppConstants.UserType.TUTOR.value
        fetchSessionData()
    }

    /**
     * Sends the current streamKey through buildCreateSessionParams, so a key copied by
     * onExistingSessionStarted must be in place first. On success the logos, title and flags are
     * copied before statusEvents fires, so its observers see them; failures post under code 1.
     */
    fun createLiveSession(liveSessionId: Int, existingFlag: String?, isAgora: Int?) {
        compositeDisposable.add(
            dataManager.createLiveSession(
                dataManager.getAccessToken(),
                liveSessionId,
                buildCreateSessionParams(existingFlag, isAgora)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { model ->
                        appLogo = model.createData.appLogo
                        tutorLogo = model.createData.tutorLogo
                        sessionTitle = model.createData.title
                        textAnimation = model.createData.isTextAnimationEnabled
                        isTrial = model.createData.isTrial != 0
                        baseCourseId = model.createData.baseCourseId
                        statusEvents.value = model.status
                    },
                    { throwable ->
                        AppLogger.debug(
                            "@@LiveSessionViewModel",
                            "ERROR: startLiveSession: ${getErrorMessage(throwable)} "
                        )
                        errorResponses.value = ErrorResponses(getErrorMessage(throwable).toString(), 1)
                    })
        )
    }

    fun getExistingLiveSession(existingFlag: String?, isAgora: Int?) {
        compositeDisposable.add(
            dataManager.getExistingLiveSession(dataManager.getAccessToken(), isAgora, existingFlag)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { existingSessionResponse ->
                        existingSessionLive.value = existingSessionResponse
                    },
                    { throwable ->
                        showExistingSessionError(throwable)
                    })
        )
    }

    fun setBatchName(batchName: String) {
        this.batchName = batchName
    }

    /**
     * Failures share code 1 with createLiveSession, so the code alone does not tell these two
     * calls apart.
     */
    fun startLiveSessionV3(sessionsRequest: StartLiveSessionBody) {
        compositeDisposable.add(
            dataManager.startLiveSessionV3(dataManager.getAccessToken(), sessionsRequest)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response: GetLiveSessionDetailsResponse ->
                        statusEvents.value = response.status
                    },
                    { throwable ->
                        AppLogger.debug(
                            "@@LiveSessionViewModel",
                            "ERROR: startLiveSessionV3: ${getErrorMessage(throwable)} "
                        )
                        errorResponses.value = ErrorResponses(getErrorMessage(throwable).toString(), 1)
                    })
        )
    }

    fun getJoinedLiveData(): LiveData<Boolean> {
        return joinedLive
    }

    fun getChatStateLive(): LiveData<Boolean> {
        return chatStateLive
    }

    fun getCourseDetailsEvents(): SingleLiveEvent<LiveCourseDetails> {
        return courseDetailsEvents
    }

    fun getPollActiveLiveData(): LiveData<Boolean> {
        return pollActiveLive
    }

    fun getCourseDetailsResponse(): LiveData<LiveSessionCourseDetails> {
        return courseDetailsLive
    }

    fun getMicLive(): LiveData<Boolean> {
        return isMicLive
    }

    /**
     * Schedules a task at a fixed rate of one second, with the first run at once. The task runs on
     * the Timer's own thread, hence postValue. Each run formats the time, posts it, cancels the
     * timer if isTimerStopped is set, and still sends that tick's TimerTickEvent on the chat bus.
     * markSessionStart must run first, or every tick is an empty string.
     */
    fun startSessionTimer() {
        isTimerRunning = true
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val time = formatElapsedTime()
                elapsedTime.postValue(time)
                if (isTimerStopped) {
                    timer.cancel()
                    timer.purge()
                }
                ChatSessionHolder.getInstance().getEventBus().send(TimerTickEvent(time))
            }
        }, 0L, 1000L)
    }

    fun getExistingSessionLiveData(): LiveData<GetExistingSessionResponseModel> {
        return existingSessionLive
    }

    fun getStatusEvents(): SingleLiveEvent<String> {
        return statusEvents
    }

    /**
     * Splits the time since markSessionStart into hours, minutes and seconds, padding single
     * digits with DecimalFormat "00". Example: 3,725,000 ms gives 1 hour, 125,000 ms left, 2
     * minutes and 5 seconds, so "01 : 02: 05". From 100 hours on, the hour has three digits and
     * the result is empty.
     */
    fun formatElapsedTime(): String {
        val elapsed = System.currentTimeMillis() - startedAtMillis
        val hours = (elapsed / 3600000).toInt()
        if (hours.toString().length > 2) {
            return ""
        }
        val remainder = elapsed - 3600000 * hours
        val minutes = remainder.toInt() / 60000
        val seconds = (remainder - 60000 * minutes).toInt() / 1000
        val format: NumberFormat = DecimalFormat("00")
        var secondsString = seconds.toString()
        var minutesString = minutes.toString()
        var hoursString = hours.toString()
        if (seconds.toString().length == 1) {
            secondsString = format.format(seconds)
        }
        if (minutes.toString().length == 1) {
            minutesString = format.format(minutes)
        }
        if (hours.toString().length == 1) {
            hoursString = format.format(hours)
        }
        return "$hoursString : $minutesString: $secondsString"
    }

    fun getParticipantCountLive(): LiveData<Int> {
        return participantCountLive
    }

    /**
     * Unlike buildStartParams, isExisting carries the string "1" itself. The stream key is sent in
     * the body but kept out of the log.
     */
    fun buildCreateSessionParams(existingFlag: String?, isAgora: Int?): JsonObject {
        val params = JsonObject()
        if (!TextUtils.isEmpty(existingFlag) && existingFlag == "1") {
            params.addProperty("isExisting", existingFlag)
        }
        params.addProperty("streamKey", streamKey)
        params.addProperty("isAgora", isAgora)
        AppLogger.debug("@@LiveSessionViewModel", "Stream Key : <redacted>")
        return params
    }

    fun setHandRaiseStatus(handRaiseStatus: HandRaiseEvent) {
        handRaiseStatusLive.value = handRaiseStatus
    }

    /**
     * Uses setValue, so it must run on the main thread, as must setCamEnabled; the setters that
     * use postValue may run on any thread but deliver later.
     */
    fun setMicEnabled(value: Boolean) {
        hmsMetaDataValues.mic = value
        lastUpdateType = 3
        metaDataValues.value = hmsMetaDataValues
    }

    fun setCamEnabled(value: Boolean) {
        hmsMetaDataValues.cam = value
        lastUpdateType = 4
        metaDataValues.value = hmsMetaDataValues
    }

    fun getStreamUrlLiveData(): LiveData<HmsStreamUrlResponse> {
        return streamUrlLive
    }

    /**
     * Version 1 builds a JoinRequest from sessionId and the deep link's entity name and rejoin
     * flag, plus device info: brand and model joined by "_", the SDK level as osVersion and a
     * fixed platform. Any other version sends buildJoinSessionParams to the older endpoint. In
     * version 1 sessionId must hold a whole number, or toInt throws before any request starts.
     * Both paths post failures under code 0.
     */
    fun joinHmsSession(paramListModel: ParamList) {
        if (dataManager.getHmsJoinVersion() == 1) {
            val liveSessionId = sessionId.toInt()
            val entityName = paramListModel.entityName.toString()
            val rejoin = paramListModel.rejoin
            val joinRequest = JoinRequest(
                entityName = entityName,
                rejoin = rejoin,
                liveSessionId = liveSessionId
            )
            val deviceInfo = DeviceInfo()
            deviceInfo.deviceName = Build.BRAND + "_" + Build.MODEL
            deviceInfo.platform = "Mobile - Android"
            deviceInfo.osVersion = Build.VERSION.SDK_INT.toString()
            joinRequest.deviceInfo = deviceInfo
            compositeDisposable.add(
                dataManager.joinHmsSessionV3(dataManager.getAccessToken(), joinRequest)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response ->
                            joinSessionV3Live.value = response
                        },
                        { throwable ->
                            errorResponses.value = ErrorResponses(getErrorMessage(throwable).toString(), 0)
                        })
            )
        } else {
            compositeDisposable.add(
                dataManager.joinHmsSession(dataManager.getAccessToken(), buildJoinSessionParams())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response ->
                            joinSessionLive.value = response
                        },
                        { throwable ->
                            errorResponses.value = ErrorResponses(getErrorMessage(throwable).toString(), 0)
                        })
            )
        }
    }

    /**
     * Posts both values with one setValue and leaves lastUpdateType as it was.
     */
    fun updateMicAndCam(mic: Boolean, cam: Boolean) {
        hmsMetaDataValues.mic = mic
        hmsMetaDataValues.cam = cam
        metaDataValues.value = hmsMetaDataValues
    }

    fun buildStreamUrlParams(sessionID: String, url: String): JsonObject {
        val params = HmsStreamUrlData(sessionID, url)
        return JsonParser.parseString(Gson().toJson(params)).asJsonObject
    }

    /**
     * Toggles the user: an id already in the list is removed and isBlockAdded cleared, otherwise
     * the id is added and isBlockAdded set. The add branch logs the list before the id goes in.
     * metaDataChanged is set in both cases and never cleared in this class.
     */
    fun updateBlockedUserMetaData(userId: String, name: String?) {
        blockedUserName = name.toString()
        metaDataChanged = true
        if (hmsMetaDataValues.blockedUserIds.contains(userId)) {
            hmsMetaDataValues.blockedUserIds.remove(userId)
            Log.i(
                "@@LiveSessionViewModel",
                "updateBlockedUserHmsSessionMetaData: RemovedId--> $userId :: ${hmsMetaDataValues.blockedUserIds}"
            )
            isBlockAdded = false
        } else {
            Log.i(
                "@@LiveSessionViewModel",
                "updateBlockedUserHmsSessionMetaData: AddedId--> $userId :: ${hmsMetaDataValues.blockedUserIds}"
            )
            isBlockAdded = true
            hmsMetaDataValues.blockedUserIds.add(userId)
        }
        lastUpdateType = 1
        metaDataValues.postValue(hmsMetaDataValues)
    }

    fun getPostTagLive(): LiveData<String> {
        return pollTagLive
    }

    fun setChatEnabled(value: Boolean) {
        hmsMetaDataValues.chat = value
        lastUpdateType = 6
        metaDataValues.postValue(hmsMetaDataValues)
    }

    /**
     * Builds videoQualities from the player's current tracks. The list is not cleared first, so
     * each call adds to what earlier calls left.
     */
    fun setupVideoQualities(trackSelector: DefaultTrackSelector) {
        try {
            // Null until the player has mapped its tracks; in that case nothing is added and the
            // list is not reversed.
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = trackSelector.currentMappedTrackInfo
            if (mappedTrackInfo != null) {
                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    // Renderers that TrackSelectionHelper rejects are skipped whole.
                    if (TrackSelectionHelper.isRendererSupported(mappedTrackInfo, rendererIndex)) {
                        val rendererType = mappedTrackInfo.getRendererType(rendererIndex)
                        val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
                        for (groupIndex in 0 until trackGroups.length) {
                            // The label lets a break leave only this group's tracks; later groups
                            // and renderers are still scanned.
                            trackLoop@ for (trackIndex in 0 until trackGroups.get(groupIndex).length) {
                                // 4 means the format is handled by the renderer
                                val isTrackSupported =
                                    mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) == 4
                                if (isTrackSupported) {
                                    // Identifies this one track by group and index; it is stored
                                    // in the entry built below.
                                    val selectionOverride =
                                        DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                                    val trackName = DefaultTrackNameProvider(
                                        getApplication<Application>().applicationContext.resources
                                    ).getTrackName(trackGroups.get(groupIndex).getFormat(trackIndex))
                                    // An "Unknown" track name stops the scan of this group
                                    if (trackName == "Unknown" && trackName.any { !Character.isDigit(it) }) {
                                        break@trackLoop
                                    }
                                    // A name with more than one comma splits into more than two
                                    // parts and falls through to the × branch below.
                                    val parts = trackName.split(",")
                                    // Height of the track, e.g. "1280 × 720, 2.5 Mbps" gives "720"
                                    val height = if (parts.size == 2) {
                                        parts[0].split("\u00d7")[1].replace(" ", "")
                                    } else if (trackName.contains("\u00d7")) {
                                        // Used when the comma split does not give two parts: "1280
                                        // × 720" also yields "720".
                                        trackName.split("\u00d7")[1].replace(" ", "")
                                    } else {
                                        // Without ×, the whole name with its spaces removed is
                                        // taken. "720" stays "720", while "2.5 Mbps" becomes
                                        // "2.5Mbps", fails the digit check below, and no entry is
                                        // made.
                                        trackName.replace(" ", "")
                                    }
                                    if (height.isNotEmpty() && Regex("[0-9]+").matches(height)) {
                                        // Entries are matched by comparing their bitrate to this
                                        // height text, so an earlier track of the same height is
                                        // found here.
                                        val index = videoQualities.indexOfFirst { height == it.bitrate }
                                        val heightValue = height.toInt()
                                        val label: SpannableStringBuilder
                                        // Heights from 700 to 800 get an HD label. When a track
                                        // with the same height is already listed, the two bitrate
                                        // digits are compared as numbers, for example 25 from "2.5
                                        // Mbps", and the higher one is relabelled HQ.
                                        if (heightValue in 700..800) {
                                            val prefix = height + "p "
                                            val prefixLength = prefix.length
                                            var existingLabel = prefix + "HD"
                                            if (index != -1) {
                                                // Digits after the first comma of the listed entry's
                                                // trackLabel, or "0" when there is no comma; " 2.5
                                                // Mbps" gives "25". If the text after the comma
                                                // holds no digits, toInt below throws and the outer
                                                // catch ends the whole scan.
                                                val existingDigits = videoQualities[index].trackLabel
                                                    .split(",").getOrElse(1) { "0" }.trim().filter { Character.isDigit(it) }
                                                val newDigits = parts.getOrElse(1) { "0" }.trim().filter { Character.isDigit(it) }
                                                val newLabel: String
                                                // Example: listed "25" against new "12" makes the
                                                // new entry "720p HD" and turns the listed label
                                                // into its current videoBitrate text plus " HQ",
                                                // such as "720p HD HQ". Listed "12" against new "25"
                                                // sets the listed label to "720p HD" and gives the
                                                // new one "720p HD HQ". Equal digits also take the
                                                // second branch.
                                                if (existingDigits.toInt() > newDigits.toInt()) {
                                                    newLabel = prefix + "HD"
                                                    existingLabel = "${videoQualities[index].videoBitrate} HQ"
                                                } else {
                                                    newLabel = prefix + "HD HQ"
                                                }
                                                val existingBuilder = SpannableStringBuilder(
                                                    getColoredSpannable(existingLabel, prefixLength)
                                                )
                                                // The listed entry is relabelled in place and the
                                                // new track is still added below, so both tracks of
                                                // that height stay in the list.
                                                videoQualities[index].videoBitrate = existingBuilder
                                                label = SpannableStringBuilder(getColoredSpannable(newLabel, prefixLength))
                                            } else {
                                                val newLabel = prefix + "HD"
                                                label = SpannableStringBuilder(getColoredSpannable(newLabel, prefixLength))
                                            }
                                        } else {
                                            val heightValueFull = height.toInt()
                                            // Heights from 1000 to 1100, such as 1080, get "1080p
                                            // FHD" with "FHD" marked; any other height, such as
                                            // 480, gets its bare number with no span.
                                            if (heightValueFull in 1000..1100) {
                                                val prefix = height + "p "
                                                val prefixLength = prefix.length
                                                val newLabel = prefix + "FHD"
                                                label = SpannableStringBuilder(getColoredSpannable(newLabel, prefixLength))
                                            } else {
                                                label = SpannableStringBuilder(height)
                                            }
                                        }
                                        videoQualities.add(
                                            VideoQuality(
                                                trackName,
                                                rendererIndex,
                                                selectionOverride,
                                                rendererType,
                                                label,
                                                height
                                            )
                                        )
                                    }
                                }
                                // Logged for every track, supported or not.
                                AppLogger.debug(
                                    "@@LiveSessionViewModel",
                                    "TrackSelection: track item $groupIndex: isTrackSupported: $isTrackSupported"
                                )
                            }
                        }
                    }
                }
                // Entries were added in track order; reversing puts the last one found first.
                videoQualities.reverse()
            }
        } catch (e: Exception) {
            // Any exception, such as a failed toInt, ends the scan where it stands: entries
            // already added stay and the reverse step is skipped.
            e.printStackTrace()
        }
    }

    /**
     * Feeds isHandRaiseLimitAvailable, which returns the opposite of this flag.
     */
    fun updateHandRaiseCounter(handRaiseAccepted: Boolean) {
        Log.i("@@LiveSessionViewModel", "updateHandRaiseCounter: handRaiseAccepted: $handRaiseAccepted")
        this.handRaiseAccepted = handRaiseAccepted
    }

    fun setHandRaiseEnabled(value: Boolean) {
        lastUpdateType = 5
        hmsMetaDataValues.hr = value
        metaDataValues.postValue(hmsMetaDataValues)
    }

    fun getSessionMetaData(): HMSMetaDataValues {
        return hmsMetaDataValues
    }

    fun getHandRaiseStatusLive(): LiveData<HandRaiseEvent> {
        return handRaiseStatusLive
    }

    /**
     * Writes the status, with the platform name, into the local peer's metadata as JSON. On
     * success a student's handRaiseStatusLive is updated to match; a tutor's is not. When
     * MessageSender has no SDK, nothing is sent and no callback runs, and an error is only logged.
     */
    fun updateHandRaiseStatus(handRaiseStatus: HandRaiseEvent) {
        AppLogger.debug(
            "@@LiveSessionViewModel",
            "updateHandRaiseStatus: handRaiseStatus: ${handRaiseStatus.name}"
        )
        val metaDataToBeUpdated = HMSMetaData(handraiseStatus = handRaiseStatus.name, platform = "android")
        val hmssdk: HMSSDK? = MessageSender.getHmsSdk()
        if (hmssdk != null) {
            hmssdk.changeMetadata(Gson().toJson(metaDataToBeUpdated), object : HMSActionResultListener {
                override fun onError(error: HMSException) {
                    AppLogger.debug("@@LiveSessionViewModel", "changeMetaData: onError: ")
                }

                override fun onSuccess() {
                    if (!isTutor) {
                        setHandRaiseStatus(handRaiseStatus)
                    }
                    AppLogger.debug("@@LiveSessionViewModel", "changed MetaData: onSuccess: ")
                }
            })
        }
    }

    fun setUserName(sUserName: String) {
        userName = sUserName
    }

    fun getMetaDataLiveData(): LiveData<HMSMetaDataValues> {
        return metaDataValues
    }

    /**
     * Posts to the chat and session streams only; the poll and hand-raise streams keep their last
     * values.
     */
    fun postTutorMetaData(hmsMetaDataValues: HMSMetaDataValues) {
        chatMetaValues.value = hmsMetaDataValues
        sessionMetaValues.value = hmsMetaDataValues
    }

    fun getStudentMetaLiveData(): LiveData<HMSMetaDataValues> {
        return studentMetaValues
    }

    fun postParticipant(participant: RoomParticipants) {
        participantLive.value = participant
    }

    fun getStudentStatsLiveData(): LiveData<HMSStudentStats> {
        return studentStats
    }

    /**
     * An empty message unpins and sets the timestamp to null. A non-empty one is stamped with the
     * current epoch milliseconds as text and sets lastUpdateType to 0; an unpin leaves the
     * previous code. messageId is not changed here.
     */
    fun pinChatMessage(pinnedMessage: String) {
        hmsMetaDataValues.pinnedChat.pinnedChatMessage = pinnedMessage
        if (pinnedMessage.isNotEmpty()) {
            hmsMetaDataValues.pinnedChat.timeStamp = Date().time.toString()
        } else {
            hmsMetaDataValues.pinnedChat.timeStamp = null
        }
        if (pinnedMessage.isNotEmpty()) {
            lastUpdateType = 0
        }
        metaDataValues.postValue(hmsMetaDataValues)
    }

    fun getChatMetaLiveData(): LiveData<HMSMetaDataValues> {
        return chatMetaValues
    }

    /**
     * The active flag is posted first and both posts use setValue, so observers of the active
     * state have already run when the poll data arrives. isPollActive defaults to false.
     */
    fun postCreatedPoll(data: CreatedPollData?, isPollActive: Boolean = false) {
        setPollActive(isPollActive)
        createdPollLive.value = data
    }

    fun getHandRaiseMetaLiveData(): LiveData<HMSMetaDataValues> {
        return handRaiseMetaValues
    }

    /**
     * Withdrawing reads the local peer's current metadata and picks the matching withdrawal: an
     * accepted hand becomes HR_REQ_ACC_WITHDRAW, a pending request HR_REQ_WITHDRAW, and anything
     * else, including missing metadata, HR_NONE. Malformed metadata JSON makes fromJson throw out
     * of this method. Raising sends HR_REQ. Neither path updates handRaiseStatusLive, unlike
     * updateHandRaiseStatus, and with no SDK nothing is sent.
     */
    fun handRaiseRequest(raise: Boolean) {
        AppLogger.debug("@@LiveSessionViewModel", "handRaiseRequest: ")
        if (!raise) {
            val metadata = MessageSender.getHmsSdk()?.getLocalPeer()?.metadata
            val studentMetaData: HmsStudentMetaData? =
                GsonBuilder().create().fromJson(metadata, HmsStudentMetaData::class.java)
            var metaDataToBeUpdated =
                HMSMetaData(handraiseStatus = HandRaiseEvent.HR_NONE.name, platform = "android")
            if (studentMetaData?.handraiseStatus == HandRaiseEvent.HR_ACC.name) {
                metaDataToBeUpdated =
                    HMSMetaData(handraiseStatus = HandRaiseEvent.HR_REQ_ACC_WITHDRAW.name, platform = "android")
            } else if (studentMetaData?.handraiseStatus == HandRaiseEvent.HR_REQ.name) {
                metaDataToBeUpdated =
                    HMSMetaData(handraiseStatus = HandRaiseEvent.HR_REQ_WITHDRAW.name, platform = "android")
            }
            val hmssdk: HMSSDK? = MessageSender.getHmsSdk()
            if (hmssdk != null) {
                hmssdk.changeMetadata(Gson().toJson(metaDataToBeUpdated), object : HMSActionResultListener {
                    override fun onError(error: HMSException) {
                        AppLogger.debug("@@LiveSessionViewModel", "changeMetaData: onError: ")
                    }

                    override fun onSuccess() {
                        AppLogger.debug("@@LiveSessionViewModel", "changed MetaData: onSuccess: ")
                    }
                })
            }
        } else {
            val metaDataToBeUpdated = HMSMetaData(
                handraiseStatus = HandRaiseEvent.HR_REQ.name,
                platform = "android"
            )
            val hmssdk: HMSSDK? = MessageSender.getHmsSdk()
            if (hmssdk != null) {
                hmssdk.changeMetadata(Gson().toJson(metaDataToBeUpdated), object : HMSActionResultListener {
                    override fun onError(error: HMSException) {
                        AppLogger.debug("@@LiveSessionViewModel", "changeMetaData: onError: ")
                    }

                    override fun onSuccess() {
                        AppLogger.debug("@@LiveSessionViewModel", "changed MetaData: onSuccess: ")
                    }
                })
            }
        }
    }

    fun setLocalLogFlag(flag: Int) {
        localLogFlag = flag
    }

    fun getPollMetaLiveData(): LiveData<HMSMetaDataValues> {
        return pollMetaValues
    }

    /**
     * Runs on viewModelScope on the main thread. A body that is null on failure is posted as null,
     * and so is a call that could not be made.
     */
    fun fetchHmsStreamUrl(sessionID: String, url: String) {
        viewModelScope.launch {
            try {
            val streamUrlResponse = dataManager.getHmsStreamUrl(
                dataManager.getAccessToken(),
                buildStreamUrlParams(sessionID, url)
            )
            streamUrlLive.value = streamUrlResponse.body()
            } catch (e: Exception) {
                streamUrlLive.value = null
            }
        }
    }

    fun setPollActive(active: Boolean) {
        pollActiveLive.value = active
    }

    /**
     * Copies the first entry whose bitrate equals quality, gives the copy the localised auto
     * label, and appends it after the last entry; with no match nothing is added. Each call
     * appends another copy.
     */
    fun addAutoQuality(quality: String) {
        val index = videoQualities.indexOfFirst { it.bitrate == quality }
        if (index >= 0) {
            val autoQuality = VideoQuality(
                videoQualities[index].trackLabel,
                videoQualities[index].rendererIndex,
                videoQualities[index].selectionOverride,
                videoQualities[index].type,
                SpannableStringBuilder(ClassplusApplication.context.getString(R.string.auto)),
                videoQualities[index].bitrate
            )
            videoQualities.add(videoQualities.size, autoQuality)
            AppLogger.info("@@LiveSessionViewModel", "Added Auto: addAutoQuality")
        }
    }

    fun getSessionMetaLiveData(): LiveData<HMSMetaDataValues> {
        return sessionMetaValues
    }

    /**
     * Empties the holder's participant list before init, so people are counted afresh. Every value
     * passed to init must already be set, which is why initChatSession sets isTutor first. Stored
     * messages are loaded only for a session already started, and the event subscription is made
     * once per ViewModel, guarded by isEventsSubscribed.
     */
    fun fetchSessionData() {
        ChatSessionHolder.getInstance().getParticipants().clear()
        ChatSessionHolder.getInstance().init(
            sessionId,
            dataManager.getUserId(),
            AppConfig.getOrgId(),
            isTutor,
            roleId,
            userName,
            batchName,
            dataManager.getAccessToken(),
            isDefaultChatMode
        )
        if (sessionStarted) {
            ChatSessionHolder.getInstance().setMessages(chatMessages)
            ChatSessionHolder.getInstance().loadMessages()
        }
        if (!isEventsSubscribed) {
            subscribeToEvents()
        }
    }

    /**
     * Uses postValue, unlike setMicEnabled; isPrivateChatOn and the metadata status change
     * together.
     */
    fun setPrivateChatEnabled(value: Boolean) {
        isPrivateChatOn = value
        hmsMetaDataValues.privateChatStatus = if (value) "PRIVATE_CHAT_ENABLED" else "PRIVATE_CHAT_DISABLED"
        lastUpdateType = 2
        metaDataValues.postValue(hmsMetaDataValues)
    }

    /**
     * Only a successful response is posted, and its body may be null; an error status or an
     * exception is only logged, so the LiveData keeps its last value.
     */
    fun callGetStudentCountForHybridSession() {
        AppLogger.debug("@@LiveSessionViewModel", "callGetStudentCountForHybridSession: ")
        viewModelScope.launch {
            try {
            val response = dataManager.getHybridSessionStudentCount(dataManager.getAccessToken(), sessionId)
            if (response.isSuccessful) {
                val count = response.body()?.data?.activeStudents
                AppLogger.debug("@@LiveSessionViewModel", "poll success: $count")
                hybridStudentCount.value = response.body()
            } else {
                AppLogger.debug("@@LiveSessionViewModel", "poll fail: ${response.message()}")
            }
            } catch (e: Exception) {
                AppLogger.debug("@@LiveSessionViewModel", "poll fail: $e")
            }
        }
    }

    /**
     * Looks for the role named studentwebrtc when isStudentWebRtc is set, else student, and takes
     * the first match; the result is null when MessageSender has no SDK or no role has that name.
     */
    fun getHmsStudentRole(): HMSRole? {
        AppLogger.debug("@@LiveSessionViewModel", "getHmsStudentRole: ")
        val roleName = if (isStudentWebRtc) "studentwebrtc" else "student"
        val roles = MessageSender.getHmsSdk()?.getRoles()
        val role: HMSRole? = if (roles != null) {
            roles.filter { it.name == roleName }.firstOrNull()
        } else {
            null
        }
        AppLogger.debug("@@LiveSessionViewModel", "getHmsStudentRole: ${role?.name}")
        return role
    }

    /**
     * Stores a lambda in the companion's static logCallback that logs through logLiveEvent with
     * the application context. The lambda holds this ViewModel, and onCleared sets the field back
     * to null so the static field stops referring to it.
     */
    fun initLiveClass() {
        AppLogger.debug("@@LiveSessionViewModel", "initLiveClass: ")
        logCallback = { eventType, bundle ->
            logLiveEvent(ClassplusApplication.context, eventType, bundle)
        }
    }

    /**
     * A null value is ignored. Fields are copied into the shared hmsMetaDataValues, with
     * blockedUserIds replaced as a whole, so later setters work on the merged state; the object
     * posted is the incoming one, though, not the shared one. Tutors receive it on the chat, poll,
     * session and hand-raise streams, students on the student stream alone. setValue requires the
     * main thread.
     */
    fun applyMetaData(hmsMetaData: HMSMetaDataValues?) {
        if (hmsMetaData != null) {
            val existingMetaData = hmsMetaDataValues
            val existingPinned: PinnedChatData = existingMetaData.pinnedChat
            existingPinned.pinnedChatMessage = hmsMetaData.pinnedChat.pinnedChatMessage
            existingPinned.timeStamp = hmsMetaData.pinnedChat.timeStamp
            existingPinned.messageId = hmsMetaData.pinnedChat.messageId
            existingMetaData.privateChatStatus = hmsMetaData.privateChatStatus
            existingMetaData.blockedUserIds.clear()
            existingMetaData.blockedUserIds.addAll(hmsMetaData.blockedUserIds)
            existingMetaData.hr = hmsMetaData.hr
            existingMetaData.chat = hmsMetaData.chat
            existingMetaData.mic = hmsMetaData.mic
            existingMetaData.cam = hmsMetaData.cam
            if (isTutor) {
                chatMetaValues.value = hmsMetaData
                pollMetaValues.value = hmsMetaData
                sessionMetaValues.value = hmsMetaData
                handRaiseMetaValues.value = hmsMetaData
            } else {
                studentMetaValues.value = hmsMetaData
            }
        }
    }

    fun markSessionStart() {
        startedAtMillis = System.currentTimeMillis()
    }

    /**
     * Subscribes on the io scheduler and delivers each event to onChatEvent on the ui scheduler.
     * Each call adds another subscription, so fetchSessionData calls it only while
     * isEventsSubscribed is false. An error ends the subscription after it is logged.
     */
    fun subscribeToEvents() {
        compositeDisposable.add(
            ChatSessionHolder.getInstance().getEventBus()
                .toObservable()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { event: LiveEvent -> onChatEvent(event) },
                    { throwable: Throwable -> logObserverError(throwable) })
        )
        isEventsSubscribed = true
    }

    fun parseMetaDataJson(hmsMetaDataJson: String) {
        var hmsMetaData: HMSMetaDataValues?
        try {
            // Malformed JSON is logged and becomes null, which applyMetaData ignores, so the
            // current metadata stays as it was.
            hmsMetaData = Gson().fromJson(hmsMetaDataJson, HMSMetaDataValues::class.java)
        } catch (jse: JsonSyntaxException) {
            AppLogger.info("@@LiveSessionViewModel", "Bad Json Format: $hmsMetaDataJson")
            hmsMetaData = null
        }
        applyMetaData(hmsMetaData)
    }

    /**
     * releaseSession stops the timer, chat and monitor; disposing compositeDisposable then cancels
     * every Rx call and the event subscription, so none of them posts after clearing; last, the
     * static log callback is dropped.
     */
    public override fun onCleared() {
        AppLogger.info("@@LiveSessionViewModel", "OnCleared mainViewModel")
        releaseSession()
        compositeDisposable.dispose()
        logCallback = null
        super.onCleared()
    }

    /**
     * postValue, so the count may come from any thread.
     */
    fun setHandRaiseCount(count: Int) {
        handRaiseCountLive.postValue(count)
    }

    fun getHybridStudentCountLiveData(): LiveData<HybridSessionStudentCount> {
        return hybridStudentCount
    }

    /**
     * Fills the playback fields from the player's stats; fields set by the WebRTC update methods
     * are left as they were.
     */
    fun updatePlayerStats(playerStats: PlayerStats) {
        studentStatsData.bitrate = playerStats.videoInfo.averageBitrate.toString()
        studentStatsData.bandwidthEstimate = playerStats.bandwidth.bandWidthEstimate.toString()
        studentStatsData.totalBytesLoaded = playerStats.bandwidth.totalBytesLoaded.toString()
        studentStatsData.bufferedDuration = playerStats.bufferedDuration.toString()
        studentStatsData.video_width = playerStats.videoInfo.videoWidth.toString()
        studentStatsData.video_height = playerStats.videoInfo.videoHeight.toString()
        studentStatsData.frame_rate = playerStats.videoInfo.frameRate.toString()
        studentStatsData.dropped_frames = playerStats.frameInfo.droppedFrameCount.toString()
        studentStatsData.distance_from_live_edge = playerStats.distanceFromLive.toString()
        studentStats.value = studentStatsData
    }

    /**
     * Forwarded to base unchanged, as are the two overrides below.
     */
    override fun handleError(e: RetrofitException?, bundle: Bundle?, apiTag: String?) {
        base.handleError(e, bundle, apiTag)
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return base.getOrganizationDetails()
    }

    override fun retryApiCall(bundle: Bundle?, apiTag: String?) {
        base.retryApiCall(bundle, apiTag)
    }

    // chat and people panels
    var antMediaSession: Boolean = false
    private var chatIntroVisible = false
    /**
     * Starts false; isChatExpanded treats a null value as collapsed.
     */
    private val chatExpandedLive = MutableLiveData(false)
    private val tutorLabelHiddenLive = MutableLiveData(false)
    /**
     * Carries the name passed to closeFragment; setValue, so closeFragment must run on the main
     * thread.
     */
    private val closedFragmentLive = SingleLiveEvent<String>()
    var isErrorShown: Boolean = false
        private set

    /**
     * Gives Java callers getDataManager(); the property's getter is renamed to dataManagerRef, so
     * the two JVM names do not clash.
     */
    fun getDataManager(): DataManager = dataManager

    fun isAntMediaSession(): Boolean = antMediaSession

    /** A session that is private as a whole: a student's messages reach the tutor alone. */
    fun isPrivateChatSession(): Boolean = isPrivateChatAllowed

    fun isChatIntroVisible(): Boolean = chatIntroVisible

    fun setChatIntroVisible(visible: Boolean) {
        chatIntroVisible = visible
    }

    fun getChatExpandedLiveData(): LiveData<Boolean> = chatExpandedLive

    fun isChatExpanded(): Boolean = chatExpandedLive.value == true

    fun setChatExpanded(expanded: Boolean) {
        chatExpandedLive.value = expanded
    }

    fun getTutorLabelHiddenLiveData(): LiveData<Boolean> = tutorLabelHiddenLive

    /** The tutor's hand-raise switch, as the shared metadata holds it. */
    fun isHandRaiseEnabled(): Boolean = hmsMetaDataValues.hr

    /** A tap on a panel: the host has no overlay to bring back, so it is only logged. */
    fun onFragmentTapped(fragment: String) {
        AppLogger.debug("@@LiveSessionViewModel", "onFragmentTapped: $fragment")
    }

    /** Asks the host to close the named panel. */
    fun closeFragment(fragment: String) {
        closedFragmentLive.value = fragment
    }

    fun getClosedFragmentLiveData(): LiveData<String> = closedFragmentLive

    /** The people panel's refresh: the room's people are read again from the live-video room. */
    fun retry(tag: String) {
        // Returns early, with the list untouched, when MessageSender has no SDK. Otherwise the
        // list is emptied and each remote peer is replayed to the holder as a join.
        val peers = MessageSender.getHmsSdk()?.getRemotePeers() ?: return
        ChatSessionHolder.getInstance().getParticipants().clear()
        peers.forEach { ChatSessionHolder.getInstance().onPeerUpdate(HMSPeerUpdate.PEER_JOINED, it) }
    }

    fun showError(show: Boolean) {
        isErrorShown = show
    }

    /** Before the session is live there is no room to count. */
    fun isPeopleCountHidden(): Boolean = !isSessionLive

    /** A student's room holds the tutor too, who is not counted among the people. */
    fun shouldAdjustPeopleCount(): Boolean = !isTutor && isTutorPresent

    /**
     * Never below zero: 5 people less 1 gives 4, and 0 less 1 gives 0.
     */
    fun getAdjustedCount(count: Int, by: Int): Int = maxOf(count - by, 0)

    companion object {
        // Static, so it outlives any one ViewModel; in this class only initLiveClass sets it and
        // onCleared clears it, through the private setter.
        var logCallback: ((String, Bundle) -> Unit)? = null
            private set
    }
}
