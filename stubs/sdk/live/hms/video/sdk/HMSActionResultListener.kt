// Stand-in for the 100ms live-video SDK (see HMSSDK.kt).
package live.hms.video.sdk

import live.hms.video.error.HMSException

interface HMSActionResultListener {
    fun onError(error: HMSException)
    fun onSuccess()
}
