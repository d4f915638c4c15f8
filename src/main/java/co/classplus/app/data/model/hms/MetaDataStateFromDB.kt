package co.classplus.app.data.model.hms

/** The session's metadata as the backend stores it: the tutor's state and the shared values. */
class MetaDataStateFromDB(val peer: Peer, val values: HMSMetaDataValues)
