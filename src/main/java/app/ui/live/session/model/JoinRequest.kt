package app.ui.live.session.model

/** Body of a request to join a live session, as a session id or with the caller's role. */
class JoinRequest(
    val entityName: String?,
    val rejoin: Boolean?,
    val liveSessionId: Int? = null,
    val roleId: Int? = null
) {
    /**
     * Set apart from the constructor; it stays null unless a caller sets it.
     */
    var deviceInfo: DeviceInfo? = null
}
