// Backend stand-in, attendance tab: a batch's classes on a date with its students then, from the batch class store (see BatchClassRoutes.kt).
package server

import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The students of each batch with the day that each joined, and the user behind each faculty, which tests seed. */
class Attendance {
    internal val joined = ConcurrentHashMap<Int, MutableList<LocalDate>>()
    val facultyUsers = ConcurrentHashMap<Int, Int>()

    fun addStudent(batchId: Int, joinedOn: String) {
        joined.computeIfAbsent(batchId) { CopyOnWriteArrayList() }.add(LocalDate.parse(joinedOn))
    }
}

private val stores: MutableMap<BackendServer, Attendance> = Collections.synchronizedMap(WeakHashMap())

val BackendServer.attendance: Attendance get() = stores.getValue(this)

internal fun BackendServer.attendanceRoutes() {
    val store = Attendance().also { stores[this] = it }
    val classes = batchClasses
    route("GET", Regex("/v2/attendance/tab/(-?\\d+)")) { call ->
        // The batch screen's id is the batch store's; its classes are the class store's batch of the same code.
        val id = call.match.groupValues[1].toInt()
        val batch = batches.batches.firstOrNull { it.id == id }?.let { b -> classes.batches.firstOrNull { it.code == b.code } } ?: classes.batch(id)
        val date = try {
            LocalDate.parse(call.query["attDate"] ?: "")
        } catch (e: DateTimeParseException) {
            throw IllegalArgumentException("attDate must be yyyy-MM-dd")
        }
        val mine = when (call.query["myClasses"]) {
            "1" -> true
            "0" -> false
            else -> throw IllegalArgumentException("myClasses must be 0 or 1")
        }
        val limit = call.query["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: throw IllegalArgumentException("limit must be positive")
        val offset = call.query["offset"]?.toIntOrNull()?.takeIf { it >= 0 } ?: throw IllegalArgumentException("offset must be 0 or more")
        val search = call.query["search"].orEmpty().trim()
        // Day numbers run 1 (Sunday) to 7 (Saturday).
        val day = date.dayOfWeek.value % 7 + 1
        fun name(items: List<BatchClasses.Item>, id: Int) = items.firstOrNull { it.id == id }?.name
        val found = classes.classesOf(batch.id).filter { it.day == day }
            .filter { !mine || store.facultyUsers[it.facultyId] == call.userId }
            .map { Triple(it, name(batch.subjects, it.subjectId), name(batch.faculties, it.facultyId)) }
            .filter { (_, subject, faculty) ->
                search.isEmpty() || listOfNotNull(subject, faculty).any { it.contains(search, ignoreCase = true) }
            }
            .sortedBy { it.first.start }
        val students = store.joined[batch.id].orEmpty()
        200 to mapOf("data" to mapOf(
            "timings" to found.drop(offset).take(limit).map { (c, subject, faculty) ->
                mapOf("id" to c.id, "dayNumber" to c.day, "dayStartTime" to c.start, "dayEndTime" to c.end,
                    "subjectName" to subject, "facultyName" to faculty)
            },
            "eligibleStudents" to students.count { !it.isAfter(date) },
            "totalStudents" to students.size,
        ))
    }
}
