package app.ui.live.session.model

/** The device that joins a live session. */
class DeviceInfo {
    /**
     * Each field stays null until a caller sets it.
     */
    var deviceName: String? = null
    var platform: String? = null
    var osVersion: String? = null
}
