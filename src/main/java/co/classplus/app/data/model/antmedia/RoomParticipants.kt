package co.classplus.app.data.model.antmedia

import co.classplus.app.data.model.hms.HmsStudentMetaData

/** A peer in the live room, by its connection (peer) id, with its name and a student's hand-raise metadata. */
class RoomParticipants(val connectionID: String?, val name: String? = null) {
    var studentMetaData: HmsStudentMetaData? = null
}
