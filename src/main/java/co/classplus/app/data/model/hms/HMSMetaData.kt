package co.classplus.app.data.model.hms

/** A student peer's own metadata, as sent to the live-video SDK. */
class HMSMetaData(val handraiseStatus: String, val platform: String)
