// Stand-in for the 100ms live-video SDK (see HMSSDK.kt).
package live.hms.video.sdk.models

open class HMSPeer(val peerId: String, val name: String, val role: String) {
    @Volatile
    var metadata: String? = null
        internal set
}

class HMSLocalPeer(peerId: String, name: String, role: String) : HMSPeer(peerId, name, role)

/** A message sent to the room, of a type that the sender chose. */
class HMSMessage(val message: String, val type: String, val sender: HMSPeer)

/** HLS streaming settings (not rebuilt). */
class HMSHLSConfig
