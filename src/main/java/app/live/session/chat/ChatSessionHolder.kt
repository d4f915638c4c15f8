package app.live.session.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import live.hms.video.sdk.HMSPeerUpdate
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat side of the live session that is open: its messages, the peers in its room, and the
 * bus that carries the room's events. Its room is the live-video room (it listens to it).
 */
class ChatSessionHolder private constructor() : HMSUpdateListener {

    /** Carries the session's events to whoever subscribes. */
    class EventBus {
        private val subject = PublishSubject.create<LiveEvent>().toSerialized()

        fun send(event: LiveEvent) = subject.onNext(event)

        fun toObservable(): Observable<LiveEvent> = subject
    }

    private val eventBus = EventBus()
    private val participants = CopyOnWriteArrayList<RoomParticipants>()
    private var messages = ArrayList<Messages>()
    private val messageUpdates = MutableLiveData<Boolean>()
    private var userId = 0
    var isPrivateChatEnabled = false
        private set
    var isSessionStarted = false
        private set

    fun init(
        sessionId: String, userId: Int, orgId: String, isTutor: Boolean, roleId: Int, userName: String,
        batchName: String, accessToken: String, isDefaultChatMode: Boolean
    ) {
        this.userId = userId
        messages = ArrayList()
        eventBus.send(RoomConnectedEvent())
    }

    fun disconnect() {
        participants.clear()
        eventBus.send(RoomDisconnectedEvent())
    }

    fun getEventBus(): EventBus = eventBus

    fun getParticipants(): CopyOnWriteArrayList<RoomParticipants> = participants

    fun getSenderId(): String = userId.toString()

    fun getMessages(): ArrayList<Messages> = messages

    fun setMessages(messages: ArrayList<Messages>) {
        this.messages = messages
    }

    /** Tells the chat's observers that the whole list is to be shown again. */
    fun loadMessages() {
        messageUpdates.postValue(false)
    }

    fun addMessage(message: Messages) {
        messages.add(message)
        messageUpdates.postValue(true)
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
        MessageSender.getHmsSdk()?.sendBroadcastMessage(event.toString(), TYPE_EVENT)
    }

    override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {
        when (type) {
            HMSPeerUpdate.PEER_JOINED -> participants.add(RoomParticipants(peer.peerId))
            HMSPeerUpdate.PEER_LEFT -> participants.removeAll { it.connectionID == peer.peerId }
            else -> return
        }
        if (peer.role == TUTOR_ROLE) eventBus.send(if (type == HMSPeerUpdate.PEER_JOINED) TutorJoinedEvent() else TutorLeftEvent())
        eventBus.send(ParticipantCountEvent(participants.size))
    }

    override fun onMessageReceived(message: HMSMessage) {
        if (message.type == TYPE_CHAT) addMessage(Gson().fromJson(message.message, Messages::class.java))
    }

    override fun onRoomEnded() {
        eventBus.send(SessionEndedEvent())
    }

    companion object {
        const val TUTOR_ROLE = "host"
        const val TYPE_CHAT = "chat"
        const val TYPE_EVENT = "event"

        private val instance = ChatSessionHolder()

        @JvmStatic
        fun getInstance(): ChatSessionHolder = instance
    }
}
