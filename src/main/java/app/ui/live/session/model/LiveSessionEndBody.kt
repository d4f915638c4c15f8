package app.ui.live.session.model

/** Ends a live session. */
class LiveSessionEndBody(val liveSessionId: Int)
