// Stand-in for the 100ms live-video SDK (see HMSSDK.kt).
package live.hms.video.error

class HMSException(message: String) : Exception(message)
