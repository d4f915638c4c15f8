// Stand-in for the 100ms HLS player's stats (see live/hms/video/sdk/HMSSDK.kt); the HLS player is not rebuilt.
package live.hms.stats.model

class PlayerStats(
    val videoInfo: VideoInfo, val bandwidth: Bandwidth, val bufferedDuration: Long, val frameInfo: FrameInfo, val distanceFromLive: Long
) {
    class VideoInfo(val averageBitrate: Int, val videoWidth: Int, val videoHeight: Int, val frameRate: Float)
    class Bandwidth(val bandWidthEstimate: Long, val totalBytesLoaded: Long)
    class FrameInfo(val droppedFrameCount: Int)
}
