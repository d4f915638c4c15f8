package app.ui.live.session.model

/** Starts a live session. */
class StartLiveSessionBody(val liveSessionId: Int)
