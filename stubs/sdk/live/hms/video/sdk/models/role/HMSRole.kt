// Stand-in for the 100ms live-video SDK (see HMSSDK.kt).
package live.hms.video.sdk.models.role

class HMSRole(val name: String)
