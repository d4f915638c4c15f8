// Stand-in for the 100ms live-video SDK (see HMSSDK.kt): track types only, no media.
package live.hms.video.media.tracks

open class HMSTrack

class HMSVideoTrack : HMSTrack()
