package app.live.session.chat

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.live.chat.MessageDirection
import app.live.events.ChatDisabledEvent
import app.live.events.ChatEnabledEvent
import app.live.events.LiveEvent
import app.live.events.ParticipantCountEvent
import app.live.events.RoomConnectedEvent
import app.live.events.RoomDisconnectedEvent
import app.live.events.SessionEndedEvent
import app.live.events.TutorJoinedEvent
import app.live.events.TutorLeftEvent
import app.live.session.sdk.MessageSender
import co.classplus.app.data.model.antmedia.Messages
import co.classplus.app.data.model.antmedia.RoomParticipants
import co.classplus.app.data.model.hms.HmsStudentMetaData
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import live.hms.video.sdk.HMSPeerUpdate
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The chat side of the live session that is open: its messages, the peers in its room, and the
 * bus that carries the room's events. Its room is the live-video room (it listens to it).
 */
class ChatSessionHolder private constructor() : HMSUpdateListener {

    /** Carries the session's events to whoever subscribes. */
    class EventBus {
        /**
         * The subject is serialized because the SDK callbacks and the main thread both send, and
         * onNext calls must not overlap.
         */
        private val subject = PublishSubject.create<LiveEvent>().toSerialized()

        fun send(event: LiveEvent) = subject.onNext(event)

        fun toObservable(): Observable<LiveEvent> = subject
    }

    private val eventBus = EventBus()

    init {
        // Keeps chatDisabled and both chat LiveData in step with every enable or disable event,
        // whoever sends it. This block runs before the fields below are initialised, so no event
        // may be sent during construction.
        eventBus.toObservable().subscribe { event ->
            if (event is ChatEnabledEvent) setChatDisabled(false) else if (event is ChatDisabledEvent) setChatDisabled(true)
        }
    }
    private val participants = CopyOnWriteArrayList<RoomParticipants>()
    private var messages = ArrayList<Messages>()
    private var messageUpdates = MutableLiveData<Boolean>()
    private var userId = 0
    private var isTutor = false
    private val chatDisabled = AtomicBoolean(false)
    private var chatDisabledLive = MutableLiveData<Boolean>()
    private var chatEnabledLive = MutableLiveData<Boolean>()
    private val participantUpdates = MutableLiveData<Int>()
    private var removedPosition = -1
    private val mainHandler = Handler(Looper.getMainLooper())
    var isPrivateChatEnabled = false
        private set
    var isSessionStarted = false
        private set

    fun init(
        sessionId: String, userId: Int, orgId: String, isTutor: Boolean, roleId: Int, userName: String,
        batchName: String, accessToken: String, isDefaultChatMode: Boolean
    ) {
        this.userId = userId
        this.isTutor = isTutor
        // init replaces the list and LiveData objects. Observers and callers must fetch them again
        // after init, or they keep the last session's objects.
        messages = ArrayList()
        // A new session's chat starts on, without the last session's updates.
        messageUpdates = MutableLiveData()
        chatDisabled.set(false)
        chatDisabledLive = MutableLiveData()
        chatEnabledLive = MutableLiveData()
        // Sent after the reset, so subscribers that read state on this event see the new session.
        eventBus.send(RoomConnectedEvent())
    }

    fun disconnect() {
        // The list object is kept and only emptied, so adapters that hold it see the room as
        // empty.
        participants.clear()
        eventBus.send(RoomDisconnectedEvent())
    }

    fun getEventBus(): EventBus = eventBus

    fun getParticipants(): CopyOnWriteArrayList<RoomParticipants> = participants

    fun getSenderId(): String = userId.toString()

    /** Sends a chat message to the whole room (the AntMedia chat has no private room). */
    fun sendMessage(text: String) {
        MessageSender.sendChatMessage(Messages("", text, "", MessageDirection.OUTGOING_MESSAGE.ordinal, "", false), false, isTutor)
    }

    /** Whether the chat is off, as the session's chat events last said. */
    fun getChatDisabledFlag(): AtomicBoolean = chatDisabled

    /** true while the chat is off. */
    fun getChatDisabledLiveData(): LiveData<Boolean> = chatDisabledLive

    /** true while the chat is on. */
    fun getChatEnabledLiveData(): LiveData<Boolean> = chatEnabledLive

    private fun setChatDisabled(disabled: Boolean) {
        chatDisabled.set(disabled)
        // postValue is used because the bus may emit off the main thread. The two LiveData always
        // hold opposite values.
        chatDisabledLive.postValue(disabled)
        chatEnabledLive.postValue(!disabled)
    }

    /** The number of people in the room, each time one joins or leaves. */
    fun getParticipantUpdates(): LiveData<Int> = participantUpdates

    /** The index of the last message taken out of the list. */
    fun getRemovedPosition(): Int = removedPosition

    fun getMessages(): ArrayList<Messages> = messages

    fun setMessages(messages: ArrayList<Messages>) {
        this.messages = messages
    }

    /** Tells the chat's observers that the whole list is to be shown again. */
    fun loadMessages() {
        messageUpdates.postValue(false)
    }

    /** Adds a message on the main thread, where the chat shows the list, and tells the chat of each one. */
    fun addMessage(message: Messages) {
        // setValue and the plain ArrayList are used on the main thread only, so a call from any
        // other thread is re-posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { addMessage(message) }
            return
        }
        messages.add(message)
        // This is set synchronously, so each added message delivers its own true.
        messageUpdates.value = true
    }

    /** true when a message was added, false when the list changed otherwise. */
    fun getMessageUpdatesLiveData(): LiveData<Boolean> = messageUpdates

    fun setPrivateChatEnabled(enabled: Boolean) {
        isPrivateChatEnabled = enabled
    }

    fun setSessionStarted(started: Boolean) {
        isSessionStarted = started
    }

    /** Sends an event with its code (98 chat state, 108 recording) to the room's peers. */
    fun sendEvent(flag: Boolean, code: Int, text: String) {
        val event = JsonObject().apply {
            addProperty("code", code)
            addProperty("flag", flag)
            addProperty("text", text)
        }
        // Without a joined room nothing is sent. The body looks like
        // {"code":98,"flag":true,"text":"..."}.
        MessageSender.getHmsSdk()?.sendBroadcastMessage(event.toString(), TYPE_EVENT)
    }

    override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {
        when (type) {
            HMSPeerUpdate.PEER_JOINED -> participants.add(RoomParticipants(peer.peerId, peer.name))
            // This removes every entry with that peer id, not just the first.
            HMSPeerUpdate.PEER_LEFT -> participants.removeAll { it.connectionID == peer.peerId }
            else -> {
                // Any other update only refreshes the metadata of a peer already in the list. Null
                // metadata clears studentMetaData.
                participants.firstOrNull { it.connectionID == peer.peerId }?.studentMetaData =
                    peer.metadata?.let { Gson().fromJson(it, HmsStudentMetaData::class.java) }
                // The return skips the count and tutor events, which only a join or leave sends.
                return
            }
        }
        participantUpdates.postValue(participants.size)
        // type is PEER_JOINED or PEER_LEFT here, because every other type returned above.
        if (peer.role == TUTOR_ROLE) eventBus.send(if (type == HMSPeerUpdate.PEER_JOINED) TutorJoinedEvent() else TutorLeftEvent())
        eventBus.send(ParticipantCountEvent(participants.size))
    }

    override fun onMessageReceived(message: HMSMessage) {
        // Event, recording and hand-raise messages are not chat messages, so they are ignored
        // here.
        if (message.type == TYPE_CHAT) addMessage(Gson().fromJson(message.message, Messages::class.java))
    }

    override fun onRoomEnded() {
        eventBus.send(SessionEndedEvent())
    }

    companion object {
        const val TUTOR_ROLE = "host"
        const val TYPE_CHAT = "chat"
        const val TYPE_EVENT = "event"

        /**
         * One instance lives for the whole process. init resets it for each session.
         */
        private val instance = ChatSessionHolder()
        /**
         * This is kept in the companion, not reset by init. It outlives view recreation but not
         * the process.
         */
        private var draftMessage = ""

        @JvmStatic
        fun getInstance(): ChatSessionHolder = instance

        /** What the user typed and has not sent, kept while the chat's view is recreated. */
        fun getDraftMessage(): String = draftMessage

        fun setDraftMessage(draft: String) {
            draftMessage = draft
        }
    }
}
