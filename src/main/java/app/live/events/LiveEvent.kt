package app.live.events

/** What happens in a live session's chat room, as the session's event bus carries it. */
open class LiveEvent

class SessionEndedEvent : LiveEvent()
class RoomConnectedEvent : LiveEvent()
class RoomDisconnectedEvent : LiveEvent()
class TutorJoinedEvent : LiveEvent()
class TutorLeftEvent : LiveEvent()
class ChatEnabledEvent : LiveEvent()
class ChatDisabledEvent : LiveEvent()
class ChatUpdateEvent : LiveEvent()
class PrivateChatEnabledEvent : LiveEvent()
class PrivateChatDisabledEvent : LiveEvent()
/**
 * count is the size of the holder's peer list, taken right after a peer joined or left.
 */
class ParticipantCountEvent(val count: Int) : LiveEvent()
class TimerTickEvent(val time: String) : LiveEvent()
class PollTimerEvent
