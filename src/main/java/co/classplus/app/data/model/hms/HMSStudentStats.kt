/*
 * Sixteen nullable String fields hold the stats, and all are null until set. Because every value
 * is stored as text, a caller doing arithmetic must parse it and handle null first.
 */
package co.classplus.app.data.model.hms

/** The stats overlay's values, as text. */
class HMSStudentStats {
    /**
     * The A and V suffixes split bitrate, jitter and packet loss into two parallel groups, while
     * packetsLost and bitrate stand without a suffix.
     */
    var bitrateA: String? = null
    var jitterA: String? = null
    var packetsLostA: String? = null
    var video_width: String? = null
    var video_height: String? = null
    var frame_rate: String? = null
    var bitrateV: String? = null
    var jitterV: String? = null
    var packetsLostV: String? = null
    var packetsLost: String? = null
    var bitrate: String? = null
    var bandwidthEstimate: String? = null
    var totalBytesLoaded: String? = null
    var bufferedDuration: String? = null
    var dropped_frames: String? = null
    var distance_from_live_edge: String? = null
}
