// Stand-in for the 100ms live-video SDK (see HMSSDK.kt): the stats it reports.
package live.hms.video.connection.stats

import live.hms.video.media.settings.HMSVideoResolution

class HMSLocalAudioStats(val bitrate: Double?)
class HMSLocalVideoStats(val resolution: HMSVideoResolution?, val frameRate: Double?, val bitrate: Double?)
class HMSRemoteAudioStats(val bitrate: Double?, val jitter: Double?, val packetsLost: Int?)
class HMSRemoteVideoStats(
    val resolution: HMSVideoResolution?, val frameRate: Double?, val bitrate: Double?, val jitter: Double?, val packetsLost: Int?
)
class HMSRTCStats(val packetsLost: Int?)
class HMSRTCStatsReport(val combined: HMSRTCStats)
