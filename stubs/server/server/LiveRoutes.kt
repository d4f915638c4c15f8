// Backend stand-in, live classes: the sessions it holds, their start, join (v1 and v3), shared
// metadata, stream URL, attendance and end, and the course details a live class links to. As the
// real backend drives the live-video service, it sets the tutor's metadata in, and ends, the
// session's room of the live-video SDK stand-in.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import live.hms.video.sdk.HMSSDK
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class LiveRoutes(private val server: BackendServer) {
    class LiveSession(val id: Int, val title: String, val tutorId: Int, val streamKey: String, val isTrial: Int, val baseCourseId: Int?) {
        @Volatile var status = "scheduled"
        @Volatile var metadata: JsonObject? = null
        val students: MutableSet<Int> = ConcurrentHashMap.newKeySet()
        val roomId get() = "room-$id"
    }

    private val nextId = AtomicInteger(101)
    val sessions = ConcurrentHashMap<Int, LiveSession>()

    fun addSession(title: String, tutorId: Int, isTrial: Int = 0, baseCourseId: Int? = null): LiveSession {
        val id = nextId.getAndIncrement()
        return LiveSession(id, title, tutorId, "key-$id", isTrial, baseCourseId).also { sessions[id] = it }
    }

    private fun session(id: Int?): LiveSession = sessions[id] ?: throw NoSuchElementException("Session not found")

    private fun byTitle(title: String?): LiveSession =
        sessions.values.firstOrNull { it.title == title } ?: throw NoSuchElementException("Session not found")

    private fun ofTutor(s: LiveSession, userId: Int?): LiveSession =
        if (s.tutorId == userId) s else throw IllegalArgumentException("Only the session's tutor can do this")

    private fun existing(s: LiveSession) = mapOf("existingData" to mapOf(
        "title" to s.title, "streamKey" to s.streamKey, "isTextAnimationEnabled" to 0, "isLocalLogEnabled" to 0,
        "isTrial" to s.isTrial, "baseCourseId" to s.baseCourseId))

    private fun start(s: LiveSession): LiveSession {
        require(s.status != "ended") { "Session has ended" }
        s.status = "live"
        return s
    }

    private fun join(s: LiveSession, userId: Int): Pair<Int, Any?> {
        require(s.status == "live") { if (s.status == "ended") "Session has ended" else "Session has not started" }
        if (userId != s.tutorId) s.students.add(userId)
        val role = if (userId == s.tutorId) "host" else "student"
        val data = mutableMapOf<String, Any>("roomId" to s.roomId, "role" to role)
        s.metadata?.let { data["metadata"] = it.deepCopy() }
        return 200 to mapOf("data" to data)
    }

    private fun end(s: LiveSession): Pair<Int, Any?> {
        require(s.status != "ended") { "Session has ended" }
        s.status = "ended"
        s.students.clear()
        HMSSDK.endRoom(s.roomId)
        return 200 to mapOf("message" to "Session ended")
    }

    private fun JsonElement?.field(name: String): JsonElement? =
        if (this != null && isJsonObject) asJsonObject.get(name)?.takeUnless { it.isJsonNull } else null

    private fun JsonElement?.int(name: String): Int? = field(name)?.asString?.toIntOrNull()

    init {
        server.route("GET", Regex("/v2/live/get/existing/(\\d+)")) { c ->
            200 to existing(ofTutor(session(c.match.groupValues[1].toInt()), c.userId))
        }
        server.route("POST", Regex("/v2/live/create/student")) { c ->
            200 to existing(ofTutor(session(c.body.int("liveSessionId")), c.userId))
        }
        server.route("PUT", Regex("/v2/live/start/(\\d+)")) { c ->
            val s = ofTutor(session(c.match.groupValues[1].toInt()), c.userId)
            require(c.body.field("streamKey")?.asString == s.streamKey) { "Wrong stream key" }
            start(s)
            200 to mapOf("status" to s.status, "createData" to mapOf("appLogo" to "", "tutorLogo" to "", "title" to s.title,
                "isTextAnimationEnabled" to 0, "isTrial" to s.isTrial, "baseCourseId" to s.baseCourseId))
        }
        server.route("POST", Regex("/v3/mm/session/start")) { c ->
            200 to mapOf("status" to start(ofTutor(session(c.body.int("liveSessionId")), c.userId)).status)
        }
        server.route("POST", Regex("/v1/100ms/joinSession")) { c -> join(byTitle(c.body.field("roomName")?.asString), c.userId!!) }
        server.route("POST", Regex("/v3/mm/session/join")) { c ->
            val id = c.body.int("liveSessionId")
            join(if (id != null) session(id) else byTitle(c.body.field("entityName")?.asString), c.userId!!)
        }
        server.route("POST", Regex("/v1/100ms/updateMetadata")) { c ->
            val s = ofTutor(session(c.body.int("sessionId")), c.userId)
            val metadata = c.body.field("metadata")?.takeIf { it.isJsonObject }?.asJsonObject
                ?: throw IllegalArgumentException("metadata is required")
            s.metadata = metadata
            HMSSDK.updatePeerMetadata(s.roomId, s.tutorId.toString(), metadata.toString())
            200 to mapOf("message" to "Metadata updated")
        }
        server.route("POST", Regex("/v1/100ms/getStreamUrl")) { c ->
            val s = session(c.body.int("sessionID"))
            require(s.status == "live") { "Session is not live" }
            200 to mapOf("data" to mapOf("sessionID" to s.id.toString(), "url" to "${server.baseUrl}hls/${s.id}/index.m3u8"))
        }
        server.route("GET", Regex("/v3/live/attendance")) { c ->
            200 to mapOf("data" to mapOf("activeStudents" to session(c.query["liveSessionId"]?.toIntOrNull()).students.size))
        }
        server.route("GET", Regex("/v2/course/student/courseDetail/(\\d+)")) { c ->
            val course = server.store.courses[c.match.groupValues[1].toInt()] ?: throw NoSuchElementException("Course not found")
            val purchased = if (server.purchases.owns(c.userId!!, course.id)) 1 else 0
            200 to mapOf("data" to mapOf("course" to mapOf("metaData" to mapOf("isPurchased" to purchased))))
        }
        // A course's live class (StoreRoutes) is ended on the same path.
        server.route("PUT", Regex("/v2/live/end/(\\d+)")) { c ->
            end(ofTutor(sessions[c.match.groupValues[1].toInt()] ?: throw BackendServer.PassOn, c.userId))
        }
        server.route("POST", Regex("/v3/mm/session/end")) { c -> end(ofTutor(session(c.body.int("liveSessionId")), c.userId)) }
    }
}
