// Stand-in for the 100ms live-video SDK, which is not served here: only the members this app calls.
// A room lives in this process: it keeps its peers and their metadata, and tells each joined peer's
// listener when another peer joins, leaves, changes its metadata or sends a message. No audio or
// video flows; the stats it reports are those of a room without media.
package live.hms.video.sdk

import android.os.Handler
import android.os.Looper
import live.hms.video.connection.stats.HMSLocalAudioStats
import live.hms.video.connection.stats.HMSLocalVideoStats
import live.hms.video.connection.stats.HMSRTCStats
import live.hms.video.connection.stats.HMSRTCStatsReport
import live.hms.video.connection.stats.HMSRemoteAudioStats
import live.hms.video.connection.stats.HMSRemoteVideoStats
import live.hms.video.error.HMSException
import live.hms.video.sdk.models.HMSLocalPeer
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.role.HMSRole
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class HMSSDK {
    private var roomId: String? = null
    private var localPeer: HMSLocalPeer? = null
    private var listener: HMSUpdateListener? = null
    private var statsObserver: HMSStatsObserver? = null
    private val statsHandler = Handler(Looper.getMainLooper())

    fun join(roomId: String, peerId: String, name: String, role: String, listener: HMSUpdateListener) {
        leave()
        this.roomId = roomId
        this.listener = listener
        localPeer = HMSLocalPeer(peerId, name, role)
        val room = rooms.getOrPut(roomId) { CopyOnWriteArrayList() }
        room.add(this)
        for (other in room) if (other !== this) other.listener?.onPeerUpdate(HMSPeerUpdate.PEER_JOINED, localPeer!!)
        // Stats come on the main thread about once a second, with every value zero or null, unlike
        // the real SDK, which measures them from the media connection.
        statsHandler.postDelayed(::reportStats, STATS_INTERVAL_MS)
    }

    fun leave() {
        val peer = localPeer ?: return
        val room = rooms[roomId] ?: return
        room.remove(this)
        for (other in room) other.listener?.onPeerUpdate(HMSPeerUpdate.PEER_LEFT, peer)
        statsHandler.removeCallbacksAndMessages(null)
        localPeer = null
        roomId = null
    }

    fun getLocalPeer(): HMSLocalPeer? = localPeer

    fun getRemotePeers(): List<HMSPeer> = rooms[roomId].orEmpty().filter { it !== this }.mapNotNull { it.localPeer }

    /** The roles of the peers in the room. */
    fun getRoles(): List<HMSRole> = rooms[roomId].orEmpty().mapNotNull { it.localPeer?.role }.distinct().map { HMSRole(it) }

    /** Sets the local peer's metadata; every peer in the room, this one too, is told. */
    fun changeMetadata(metadata: String, listener: HMSActionResultListener) {
        val peer = localPeer ?: return listener.onError(HMSException("Not in a room"))
        setMetadata(roomId!!, peer, metadata)
        listener.onSuccess()
    }

    /** Sends a message of a type to the other peers in the room. */
    fun sendBroadcastMessage(message: String, type: String) {
        val peer = localPeer ?: return
        for (other in rooms[roomId].orEmpty()) if (other !== this) other.listener?.onMessageReceived(HMSMessage(message, type, peer))
    }

    /** Sends a message of a type to the other peers in the room that have one of the roles. */
    fun sendGroupMessage(message: String, type: String, roles: List<HMSRole>) {
        val peer = localPeer ?: return
        for (other in rooms[roomId].orEmpty()) {
            val to = other.localPeer ?: continue
            if (other !== this && roles.any { it.name == to.role }) other.listener?.onMessageReceived(HMSMessage(message, type, peer))
        }
    }

    /** Sends a message of a type to one peer in the room. */
    fun sendDirectMessage(message: String, type: String, peerTo: HMSPeer) {
        val peer = localPeer ?: return
        rooms[roomId].orEmpty().firstOrNull { it.localPeer?.peerId == peerTo.peerId }?.listener?.onMessageReceived(HMSMessage(message, type, peer))
    }

    fun addRtcStatsObserver(observer: HMSStatsObserver) {
        statsObserver = observer
    }

    private fun reportStats() {
        val observer = statsObserver
        val peer = localPeer ?: return
        if (observer != null) {
            observer.onLocalAudioStats(HMSLocalAudioStats(0.0))
            observer.onLocalVideoStats(HMSLocalVideoStats(null, null, 0.0))
            for (remote in getRemotePeers()) {
                observer.onRemoteAudioStats(HMSRemoteAudioStats(0.0, 0.0, 0))
                observer.onRemoteVideoStats(HMSRemoteVideoStats(null, null, 0.0, 0.0, 0))
            }
            observer.onRTCStats(HMSRTCStatsReport(HMSRTCStats(0)))
        }
        if (localPeer === peer) statsHandler.postDelayed(::reportStats, STATS_INTERVAL_MS)
    }

    companion object {
        private const val STATS_INTERVAL_MS = 1000L
        private val rooms = ConcurrentHashMap<String, CopyOnWriteArrayList<HMSSDK>>()

        private fun setMetadata(roomId: String, peer: HMSPeer, metadata: String) {
            peer.metadata = metadata
            for (sdk in rooms[roomId].orEmpty()) sdk.listener?.onPeerUpdate(HMSPeerUpdate.METADATA_CHANGED, peer)
        }

        /** What the backend does through the service: sets a peer's metadata; false if the peer isn't in the room. */
        fun updatePeerMetadata(roomId: String, peerId: String, metadata: String): Boolean {
            val peer = rooms[roomId].orEmpty().mapNotNull { it.localPeer }.firstOrNull { it.peerId == peerId } ?: return false
            setMetadata(roomId, peer, metadata)
            return true
        }

        /** What the backend does through the service: ends the room for every peer. */
        fun endRoom(roomId: String) {
            val room = rooms.remove(roomId) ?: return
            for (sdk in room) {
                sdk.localPeer = null
                sdk.statsHandler.removeCallbacksAndMessages(null)
                sdk.listener?.onRoomEnded()
            }
        }
    }
}
