package co.classplus.app.data.model.hms.responseModel

/** A session and the URL of its stream. */
class HmsStreamUrlData(val sessionID: String, val url: String)
