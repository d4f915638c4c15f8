package app.live.session.sdk

import app.live.session.HandRaiseEvent
import app.live.session.chat.ChatSessionHolder
import app.utils.DateFormatter
import co.classplus.app.data.model.antmedia.Messages
import com.google.gson.Gson
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.models.role.HMSRole

/** Holds the live-video SDK of the room that the session has joined, and sends to that room through it. */
object MessageSender {
    const val TYPE_RECORDING = "recording"
    const val TYPE_HAND_RAISE = "handraise"

    /**
     * This is null outside a room. Every send checks it and does nothing when it is null.
     */
    private var hmsSdk: HMSSDK? = null

    fun getHmsSdk(): HMSSDK? = hmsSdk

    fun setHmsSdk(sdk: HMSSDK?) {
        hmsSdk = sdk
    }

    /** Tells the room's peers that the session is, or is no longer, being recorded. */
    fun setRecordingEnabled(recording: Boolean) {
        hmsSdk?.sendBroadcastMessage(recording.toString(), TYPE_RECORDING)
    }

    /**
     * Sends a chat message as the local peer, at this time, and adds it to this session's chat. A
     * student's message to the private room reaches the tutor alone; any other reaches the whole
     * room. Outside a room nothing is sent.
     */
    fun sendChatMessage(message: Messages, toPrivateRoom: Boolean, isTutor: Boolean) {
        val sdk = hmsSdk ?: return
        val peer = sdk.getLocalPeer() ?: return
        // A time that fails to format becomes "", and the message is still sent.
        val time = DateFormatter.formatTime(System.currentTimeMillis(), DateFormatter.TIME_FORMAT) ?: ""
        // The local peer's name and id replace whatever the caller put in the message.
        val sent = message.copy(senderName = peer.name, time = time, senderId = peer.peerId)
        val json = Gson().toJson(sent)
        // The group message reaches only peers of the tutor role. A tutor's message to the private
        // room is still broadcast.
        if (toPrivateRoom && !isTutor) sdk.sendGroupMessage(json, ChatSessionHolder.TYPE_CHAT, listOf(HMSRole(ChatSessionHolder.TUTOR_ROLE)))
        else sdk.sendBroadcastMessage(json, ChatSessionHolder.TYPE_CHAT)
        // The stamped copy that was sent is added locally, so the local list matches what peers
        // receive.
        ChatSessionHolder.getInstance().addMessage(sent)
    }

    /** The tutor's answer to a student's hand raise, sent to that student alone. */
    fun sendHandRaiseStatus(peerId: String, status: HandRaiseEvent) {
        val sdk = hmsSdk ?: return
        // If the peer is no longer in the room, nothing is sent. The status is sent by its enum
        // name.
        sdk.getRemotePeers().firstOrNull { it.peerId == peerId }?.let { sdk.sendDirectMessage(status.name, TYPE_HAND_RAISE, it) }
    }
}
