// Backend stand-in, free tests: the routes of the "diy" shared tests (the test library that a tutor
// imports from, the free tests made from it and their folders, as tutors and students list them,
// and students' attempts), and the folders of study material and videos with their tags, on stores
// held in memory. Part of BackendServer.
package server

import com.google.gson.JsonArray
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

    /** Attempts that students made: the free test's id and the student's user id. */
    val attempts = CopyOnWriteArrayList<Pair<String, Int>>()

    fun parentOf(entry: JsonObject): String = entry.get("parentFolderId")?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    fun find(id: String): JsonObject? = shared.firstOrNull { it.get("id").asString == id }

    fun isFolder(entry: JsonObject) = entry.get("type")?.asString == "folder"

    /** Removes a free test or folder, and all that the folder holds. */
    fun remove(id: String) {
        shared.filter { parentOf(it) == id }.forEach { remove(it.get("id").asString) }
        shared.removeIf { it.get("id").asString == id }
    }

    /**
     * A free test or folder as a list gives it: a test with its link, WhatsApp share and preview,
     * and its stats once attempted (for a [student], once they attempted it), and for a student
     * whether it is upcoming; a folder with the counts of what it holds.
     */
    fun describeShared(entry: JsonObject, baseUrl: String, student: Int?, now: Long) = entry.deepCopy().apply {
        val id = get("id").asString
        if (isFolder(entry)) {
            val children = shared.filter { parentOf(it) == id }
            addProperty("folderCount", children.count { isFolder(it) })
            addProperty("testCount", children.count { !isFolder(it) })
            return@apply
        }
        val url = "${baseUrl}diy/test/$id"
        addProperty("testURL", url)
        add("testPreview", deeplink("TEST_PREVIEW", get("sourceId").asString))
        add("whatsappShare", deeplink("WHATSAPP_SHARE", "${get("name").asString}: $url"))
        if (attempts.any { it.first == id && (student == null || it.second == student) }) add("testStats", deeplink("TEST_STATS", id))
        if (student != null) {
            addProperty("sharedTestid", id)
            val start = get("epochStartTime")?.asLong
            val end = get("epochEndTime")?.asLong
            addProperty("testCategory", if (start != null && start > now) "UpComing" else if (end != null && end < now) "Past" else "Live")
        }
    }

    private fun deeplink(screen: String, param: String) =
        JsonObject().apply { add("deeplink", JsonObject().apply { addProperty("screen", screen); addProperty("paramOne", param) }) }
}

/** Folders of study material (kind "study"), free videos ("freeVideos") and a batch's videos ("batchVideos"), and the tags they carry. */
class FolderStore {
    /** id, name, kind, parentFolderId (0: the top level), batchId or batchCode, tags (the tags' ids). */
    val folders = CopyOnWriteArrayList<JsonObject>()
    val tags = CopyOnWriteArrayList<Pair<Int, String>>()
    private val nextId = AtomicInteger(1)

    fun addTag(name: String): Int = nextId.getAndIncrement().also { tags.add(it to name) }

    fun addFolder(kind: String, name: String, parentFolderId: Int = 0, batchId: Int? = null, batchCode: String? = null, tagIds: List<Int> = emptyList()): Int {
        return nextId.getAndIncrement().also { id ->
            folders.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("name", name)
                addProperty("kind", kind)
                addProperty("parentFolderId", parentFolderId)
                addProperty("batchId", batchId)
                addProperty("batchCode", batchCode)
                add("tags", checkedTags(tagIds))
            })
        }
    }

    fun find(kind: String, id: Int, batchCode: String? = null): JsonObject? = folders.firstOrNull {
        it.get("kind").asString == kind && it.get("id").asInt == id && (batchCode == null || it.get("batchCode")?.takeUnless { c -> c.isJsonNull }?.asString == batchCode)
    }

    fun folder(id: Int): JsonObject? = folders.firstOrNull { it.get("id").asInt == id }?.deepCopy()

    /** The ids as a JSON array, once each is known to name a tag. */
    fun checkedTags(ids: List<Int>) = JsonArray().apply {
        ids.forEach { id -> require(tags.any { it.first == id }) { "Unknown tag $id" }; add(id) }
    }
}

private val folderStores = WeakHashMap<BackendServer, FolderStore>()

val BackendServer.folders: FolderStore
    get() = synchronized(folderStores) { folderStores.getOrPut(this) { FolderStore() } }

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
        if (body.get("isRemoved")?.takeIf { it.isJsonPrimitive }?.asBoolean == true) {
            store.remove(id)
            return@route 200 to mapOf("message" to "Test removed")
        }
        synchronized(test) { timing(test.deepCopy(), body).entrySet().forEach { (k, v) -> test.add(k, v) } }
        200 to mapOf("message" to "Test updated")
    }
    // The free tests and folders in a folder (root: ""), as a tutor or a student lists them
    for ((path, forStudent) in listOf("/tutor/api/v2/diy/shared-test/list/([^/]*)" to false, "/student/api/v2/diy/sharedTest/listwithfolder/([^/]*)" to true)) {
        route("GET", Regex(path)) { call ->
            val parent = call.match.groupValues[1]
            if (parent.isNotEmpty() && store.find(parent)?.let { store.isFolder(it) } != true) throw NoSuchElementException("Folder not found")
            val search = call.query["search"].orEmpty()
            val matching = store.shared.filter { store.parentOf(it) == parent && it.get("name").asString.contains(search, ignoreCase = true) }
            val sorted = when (call.query["sortBy"].orEmpty()) {
                "", "createdAt" -> matching.reversed()
                "name" -> matching.sortedBy { it.get("name").asString.lowercase() }
                else -> throw IllegalArgumentException("Unknown sortBy")
            }
            val offset = call.query["offset"]?.toIntOrNull() ?: 0
            val limit = call.query["limit"]?.toIntOrNull() ?: 20
            val now = System.currentTimeMillis()
            val page = sorted.drop(offset).take(limit).map { store.describeShared(it, baseUrl, call.userId.takeIf { forStudent }, now) }
            200 to mapOf("responseData" to mapOf("testFolderList" to page, "total" to matching.size))
        }
    }
    route("DELETE", Regex("/tutor/api/v2/diy/folder")) { call ->
        val ids = call.body?.takeIf { it.isJsonObject }?.asJsonObject?.get("folderIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
        require(!ids.isNullOrEmpty()) { "folderIds is required" }
        ids.forEach { id -> if (store.find(id)?.let { store.isFolder(it) } != true) throw NoSuchElementException("Folder not found") }
        ids.forEach { store.remove(it) }
        200 to mapOf("message" to "Folder deleted")
    }
    route("PATCH", Regex("/tutor/api/v2/diy/folder")) { call ->
        val body = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: throw IllegalArgumentException("A body is required")
        val id = body.get("_id")?.takeUnless { it.isJsonNull }?.asString ?: throw IllegalArgumentException("_id is required")
        val folder = store.find(id)?.takeIf { store.isFolder(it) } ?: throw NoSuchElementException("Folder not found")
        val name = body.get("name")?.takeUnless { it.isJsonNull }?.asString
        require(!name.isNullOrBlank()) { "name is required" }
        val parent = body.get("parentFolderId")?.takeUnless { it.isJsonNull }?.asString
        require(parent == null || parent != id && store.find(parent)?.let { store.isFolder(it) } == true) { "parentFolderId is not a folder" }
        val tags = folders.checkedTags(body.get("tags")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty())
        synchronized(folder) {
            folder.addProperty("name", name)
            parent?.let { folder.addProperty("parentFolderId", it) }
            folder.add("tags", tags)
        }
        200 to mapOf("message" to "Folder updated")
    }
    route("GET", Regex("/student/api/v2/diy/shared-test/appear/([^/]*)")) { call ->
        val id = call.match.groupValues[1]
        val test = store.find(id)?.takeUnless { store.isFolder(it) } ?: throw NoSuchElementException("Free test not found")
        val now = System.currentTimeMillis()
        require((test.get("epochStartTime")?.asLong ?: now) <= now) { "The test has not started yet" }
        require((test.get("epochEndTime")?.asLong ?: now) >= now) { "The test has ended" }
        val allowed = test.get("noOfAttempts")?.asInt ?: -1
        val made = store.attempts.count { it == id to call.userId }
        require(allowed == -1 || made < allowed) { "No attempts left" }
        store.attempts.add(id to call.userId!!)
        200 to mapOf("testLink" to mapOf("url" to "${baseUrl}diy/test/$id/appear?attempt=${made + 1}"))
    }
    folderRoutes(folders)
}

/** The folders of study material and videos, and their tags. */
private fun BackendServer.folderRoutes(store: FolderStore) {
    route("GET", Regex("/v2/tags")) {
        200 to mapOf("tagsList" to mapOf("list" to store.tags.map { (id, name) -> mapOf("id" to id, "name" to name) }))
    }
    fun JsonObject.name() = get("name")?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("name is required")
    fun JsonObject.ids(key: String) = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty()
    fun body(call: BackendServer.Call) = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: throw IllegalArgumentException("A body is required")
    fun add(kind: String, call: BackendServer.Call, batchId: Int? = null, batchCode: String? = null): Pair<Int, Any?> {
        val body = body(call)
        val parent = body.get("parentFolderId")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        if (parent != 0 && store.find(kind, parent, batchCode) == null) throw NoSuchElementException("Folder not found")
        store.addFolder(kind, body.name(), parent, batchId, batchCode, body.ids("tagsIdColl"))
        return 200 to mapOf("message" to "Folder created")
    }
    fun edit(kind: String, call: BackendServer.Call, id: Int, batchCode: String? = null): Pair<Int, Any?> {
        val body = body(call)
        val folder = store.find(kind, id, batchCode) ?: throw NoSuchElementException("Folder not found")
        val name = body.name()
        val tags = store.checkedTags(body.ids("tags"))
        synchronized(folder) {
            folder.addProperty("name", name)
            folder.add("tags", tags)
        }
        return 200 to mapOf("message" to "Folder updated")
    }
    route("POST", Regex("/v2/folders/([^/]*)")) { call ->
        add("study", call, batchId = call.match.groupValues[1].takeIf { it.isNotEmpty() }?.let { it.toIntOrNull() ?: throw IllegalArgumentException("batchId must be a number") })
    }
    route("PATCH", Regex("/v2/folders/(\\d+)")) { call -> edit("study", call, call.match.groupValues[1].toInt()) }
    route("POST", Regex("/v2/videos/folders")) { call -> add("freeVideos", call) }
    route("PATCH", Regex("/v2/videos/folders/(\\d+)")) { call -> edit("freeVideos", call, call.match.groupValues[1].toInt()) }
    route("POST", Regex("/v2/resources/([^/]+)")) { call -> add("batchVideos", call, batchCode = call.match.groupValues[1]) }
    route("PATCH", Regex("/v2/resources/([^/]+)/(\\d+)")) { call ->
        edit("batchVideos", call, call.match.groupValues[2].toInt(), call.match.groupValues[1])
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
