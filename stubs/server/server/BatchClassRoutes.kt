// Backend stand-in, batch class timings: a batch's subjects, co-owners (faculties) and weekly classes, in memory (see BackendServer.kt).
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The batches with their subjects and faculties, which tests seed, and the classes that the app adds. */
class BatchClasses {
    class Item(val id: Int, val name: String)
    class Batch(val id: Int, val code: String) {
        val subjects = CopyOnWriteArrayList<Item>()
        val faculties = CopyOnWriteArrayList<Item>()
    }
    class BatchClass(val id: Int, val batchId: Int, val day: Int, var start: String, var end: String, var subjectId: Int, var facultyId: Int)

    private val nextId = AtomicInteger(1)
    internal val batches = CopyOnWriteArrayList<Batch>()
    internal val classes = CopyOnWriteArrayList<BatchClass>()

    fun addBatch(code: String): Int = Batch(nextId.getAndIncrement(), code).also { batches.add(it) }.id

    fun addSubject(batchId: Int, name: String): Int = add(batch(batchId).subjects, name)

    fun addFaculty(batchId: Int, name: String): Int = add(batch(batchId).faculties, name)

    fun classesOf(batchId: Int): List<BatchClass> = classes.filter { it.batchId == batchId }

    fun addClass(batchId: Int, day: Int, start: String, end: String, subjectId: Int, facultyId: Int): Int =
        BatchClass(nextId.getAndIncrement(), batch(batchId).id, day, start, end, subjectId, facultyId).also { classes.add(it) }.id

    internal fun batch(id: Int?): Batch = batches.firstOrNull { it.id == id } ?: throw NoSuchElementException("Batch not found")

    private fun add(list: MutableList<Item>, name: String) = Item(nextId.getAndIncrement(), name).also { list.add(it) }.id
}

private val stores: MutableMap<BackendServer, BatchClasses> = Collections.synchronizedMap(WeakHashMap())

val BackendServer.batchClasses: BatchClasses get() = stores.getValue(this)

private val TIME = Regex("([01]\\d|2[0-3]):[0-5]\\d")

internal fun BackendServer.batchClassRoutes() {
    val store = BatchClasses().also { stores[this] = it }
    fun list(items: List<BatchClasses.Item>) = mapOf("data" to mapOf("list" to items.map { mapOf("id" to it.id, "name" to it.name) }))
    fun JsonElement?.int(name: String): Int? =
        (this as? JsonObject)?.get(name)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
    fun JsonElement?.text(name: String): String? =
        (this as? JsonObject)?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    fun checkTimes(start: String?, end: String?) =
        require(start != null && end != null && TIME.matches(start) && TIME.matches(end) && start < end) {
            "Each class needs a start time before its end time"
        }
    fun choose(items: List<BatchClasses.Item>, id: Int?, what: String): Int =
        items.firstOrNull { it.id == id }?.id ?: throw IllegalArgumentException("Choose a $what of this batch")

    route("GET", Regex("/v2/batch/subjects")) { call -> 200 to list(store.batch(call.query["batchId"]?.toIntOrNull()).subjects) }
    route("GET", Regex("/v2/batch/coowner/([^/]+)")) { call ->
        val code = call.match.groupValues[1]
        200 to list(store.batches.firstOrNull { it.code == code }?.faculties ?: throw NoSuchElementException("Batch not found"))
    }
    route("GET", Regex("/v2/batch/class/?")) { call ->
        val batch = store.batch(call.query["batchId"]?.toIntOrNull())
        val day = call.query["day"]?.toIntOrNull()?.takeIf { it in 1..7 } ?: throw IllegalArgumentException("day must be 1 to 7")
        val timings = store.classesOf(batch.id).filter { it.day == day }.sortedBy { it.start }
            .map { mapOf("id" to it.id, "dayNumber" to it.day, "dayStartTime" to it.start, "dayEndTime" to it.end) }
        200 to mapOf("data" to mapOf("timings" to timings))
    }
    route("DELETE", Regex("/v2/batch/class/(\\d+)")) { call ->
        val id = call.match.groupValues[1].toInt()
        if (!store.classes.removeIf { it.id == id }) throw NoSuchElementException("Class not found")
        200 to mapOf("message" to "Class deleted")
    }
    route("POST", Regex("/v2/batch/class")) { call ->
        val batch = store.batch(call.body.int("batchId"))
        val subjectId = choose(batch.subjects, call.body.int("subjectId"), "subject")
        val facultyId = choose(batch.faculties, call.body.int("facultyId"), "faculty")
        val days = (call.body as? JsonObject)?.get("timings")?.takeIf { it.isJsonArray }?.asJsonArray
        require(days != null && days.size() > 0) { "Choose at least one day" }
        // Every class is checked before any is kept.
        val added = days.flatMap { day ->
            val number = day.int("day")?.takeIf { it in 1..7 } ?: throw IllegalArgumentException("day must be 1 to 7")
            val times = (day as? JsonObject)?.get("classTimings")?.takeIf { it.isJsonArray }?.asJsonArray
            require(times != null && times.size() > 0) { "Each day needs a class time" }
            times.map { t -> Triple(number, t.text("start"), t.text("end")).also { checkTimes(it.second, it.third) } }
        }
        added.forEach { (day, start, end) -> store.addClass(batch.id, day, start!!, end!!, subjectId, facultyId) }
        200 to mapOf("message" to "Classes added")
    }
    route("PATCH", Regex("/v2/batch/class")) { call ->
        val id = call.body.int("classId")
        val batchClass = store.classes.firstOrNull { it.id == id && it.batchId == call.body.int("batchId") }
            ?: throw NoSuchElementException("Class not found")
        val batch = store.batch(batchClass.batchId)
        val subjectId = call.body.int("subjectId")?.let { choose(batch.subjects, it, "subject") } ?: batchClass.subjectId
        val facultyId = call.body.int("facultyId")?.let { choose(batch.faculties, it, "faculty") } ?: batchClass.facultyId
        val start = call.body.text("startTime")
        val end = call.body.text("endTime")
        checkTimes(start, end)
        batchClass.apply { this.start = start!!; this.end = end!!; this.subjectId = subjectId; this.facultyId = facultyId }
        200 to mapOf("message" to "Class updated")
    }
}
