package app.live.session.sdk

import live.hms.video.sdk.HMSSDK

/** Holds the live-video SDK of the room that the session has joined, and sends to that room through it. */
object MessageSender {
    const val TYPE_RECORDING = "recording"

    private var hmsSdk: HMSSDK? = null

    fun getHmsSdk(): HMSSDK? = hmsSdk

    fun setHmsSdk(sdk: HMSSDK?) {
        hmsSdk = sdk
    }

    /** Tells the room's peers that the session is, or is no longer, being recorded. */
    fun setRecordingEnabled(recording: Boolean) {
        hmsSdk?.sendBroadcastMessage(recording.toString(), TYPE_RECORDING)
    }
}
