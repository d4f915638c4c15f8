// Backend stand-in, free tests: the routes of the "diy" shared tests (the test library that a tutor
// imports from, and the free tests made from it), on a store held in memory. Part of BackendServer.
package server

import com.google.gson.JsonObject
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The test library (tests and folders that can be shared) and the free tests shared from it. */
class FreeTestStore {
    /** A test or folder of the library; parentId "" is its top level. */
    class LibraryItem(val id: String, val name: String, val type: String, val parentId: String, val typeOfTest: Int?)

    val library = CopyOnWriteArrayList<LibraryItem>()
    /** The free tests as stored: id, sourceId, name, type, parentFolderId, noOfAttempts, epochStartTime, epochEndTime. */
    val shared = CopyOnWriteArrayList<JsonObject>()
    private val nextId = AtomicInteger(1)

    fun addToLibrary(name: String, type: String = "test", parentId: String = "", typeOfTest: Int? = null): String =
        "lib-${nextId.getAndIncrement()}".also { library.add(LibraryItem(it, name, type, parentId, typeOfTest)) }

    fun sharedTests(): List<JsonObject> = shared.map { it.deepCopy() }

    /** A library item as the lists give it: a folder with the counts of what it holds, a test with its preview link. */
    fun describe(item: LibraryItem) = JsonObject().apply {
        addProperty("id", item.id)
        addProperty("name", item.name)
        addProperty("type", item.type)
        addProperty("typeOfTest", item.typeOfTest)
        if (item.type == "folder") {
            val children = library.filter { it.parentId == item.id }
            addProperty("folderCount", children.count { it.type == "folder" })
            addProperty("testCount", children.count { it.type != "folder" })
        } else {
            val link = JsonObject().apply { addProperty("screen", "TEST_PREVIEW"); addProperty("paramOne", item.id) }
            add("testPreview", JsonObject().apply { add("deeplink", link) })
        }
    }

    fun newSharedId() = "free-${nextId.getAndIncrement()}"
}

private val stores = WeakHashMap<BackendServer, FreeTestStore>()

val BackendServer.freeTests: FreeTestStore
    get() = synchronized(stores) { stores.getOrPut(this) { FreeTestStore() } }

internal fun BackendServer.freeTestRoutes() {
    val store = freeTests
    route("GET", Regex("/tutor/api/v2/diy/shared-test/shareable-list/([^/]*)")) { call ->
        val parent = call.match.groupValues[1]
        val search = call.query["search"].orEmpty()
        val limit = call.query["limit"]?.toIntOrNull() ?: 20
        val offset = call.query["offset"]?.toIntOrNull() ?: 0
        if (parent.isNotEmpty() && store.library.none { it.id == parent && it.type == "folder" }) throw NoSuchElementException("Folder not found")
        val matching = store.library.filter { it.parentId == parent && it.name.contains(search, ignoreCase = true) }
        val page = matching.drop(offset).take(limit).map { store.describe(it) }
        200 to mapOf("responseData" to mapOf("testFolderList" to page, "total" to matching.size))
    }
    route("POST", Regex("/tutor/api/v2/diy/shared-test/multi/move")) { call ->
        val body = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: throw IllegalArgumentException("A body is required")
        val ids = (body.get("testIds") ?: body.get("folderIds"))?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
        require(!ids.isNullOrEmpty()) { "testIds or folderIds is required" }
        val items = ids.map { id -> store.library.firstOrNull { it.id == id } ?: throw NoSuchElementException("Test $id not found") }
        val timing = timing(JsonObject(), body)
        items.forEach { item ->
            store.shared.add(timing.deepCopy().apply {
                addProperty("id", store.newSharedId())
                addProperty("sourceId", item.id)
                addProperty("name", item.name)
                addProperty("type", item.type)
                body.get("parentFolderId")?.takeUnless { it.isJsonNull }?.let { add("parentFolderId", it) }
            })
        }
        200 to mapOf("message" to "${items.size} shared")
    }
    route("PATCH", Regex("/tutor/api/v2/diy/shared-test/update/([^/]*)")) { call ->
        val body = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: throw IllegalArgumentException("A body is required")
        val id = call.match.groupValues[1]
        val test = store.shared.firstOrNull { it.get("id").asString == id } ?: throw NoSuchElementException("Free test not found")
        synchronized(test) { timing(test.deepCopy(), body).entrySet().forEach { (k, v) -> test.add(k, v) } }
        200 to mapOf("message" to "Test updated")
    }
}

/** [into] with the attempts and times that [body] sets; the end has to come after the start. */
private fun timing(into: JsonObject, body: JsonObject): JsonObject {
    body.get("noOfAttempts")?.let {
        require(it.isJsonPrimitive && it.asJsonPrimitive.isNumber && (it.asInt == -1 || it.asInt > 0)) { "noOfAttempts must be -1 (unlimited) or a positive number" }
        into.add("noOfAttempts", it)
    }
    for (key in listOf("epochStartTime", "epochEndTime")) {
        body.get(key)?.takeUnless { it.isJsonNull }?.let { into.add(key, it) }
    }
    val start = into.get("epochStartTime")?.asLong
    val end = into.get("epochEndTime")?.asLong
    require(start == null || end == null || end > start) { "The end must come after the start" }
    return into
}
