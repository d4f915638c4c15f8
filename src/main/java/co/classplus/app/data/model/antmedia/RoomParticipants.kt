package co.classplus.app.data.model.antmedia

/** A peer in the live room, by its connection (peer) id. */
class RoomParticipants(val connectionID: String?)
