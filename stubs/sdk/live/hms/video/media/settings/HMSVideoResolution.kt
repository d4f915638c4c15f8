// Stand-in for the 100ms live-video SDK (see HMSSDK.kt).
package live.hms.video.media.settings

class HMSVideoResolution(val width: Int, val height: Int)
