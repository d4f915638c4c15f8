// Stand-in for the 100ms live-video SDK (see HMSSDK.kt).
package live.hms.video.sdk

import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer

enum class HMSPeerUpdate { PEER_JOINED, PEER_LEFT, METADATA_CHANGED }

/** What a joined peer is told about its room; called on the thread that caused it. */
interface HMSUpdateListener {
    fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer)
    fun onMessageReceived(message: HMSMessage)
    fun onRoomEnded()
}

/** Receives the connection's stats about once a second while in a room. */
interface HMSStatsObserver {
    fun onLocalAudioStats(stats: live.hms.video.connection.stats.HMSLocalAudioStats)
    fun onLocalVideoStats(stats: live.hms.video.connection.stats.HMSLocalVideoStats)
    fun onRemoteAudioStats(stats: live.hms.video.connection.stats.HMSRemoteAudioStats)
    fun onRemoteVideoStats(stats: live.hms.video.connection.stats.HMSRemoteVideoStats)
    fun onRTCStats(stats: live.hms.video.connection.stats.HMSRTCStatsReport)
}
