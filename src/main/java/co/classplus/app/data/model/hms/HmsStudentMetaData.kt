package co.classplus.app.data.model.hms

/** A student peer's metadata, as read back. */
class HmsStudentMetaData(val handraiseStatus: String?)
