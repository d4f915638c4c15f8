// Backend stand-in, batches and their videos: a batch's overview (with its live-class card and a
// co-owner's settings), its tab order, the status of the YouTube videos that it links to, and the
// videos of a batch or of the free material with the folders of FolderStore, listed a page at a time
// (searched, sorted, filtered by tags), renamed, hidden and deleted, in memory. Part of BackendServer.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The batches and the videos, which tests seed; a video without a batch code is one of the free material. */
class BatchStore {
    class Batch(val id: Int, val code: String, val name: String, val ownerId: Int) {
        @Volatile var eligibilityText: String? = null
        @Volatile var showRechargeButton = 0
        val tabs = CopyOnWriteArrayList<String>()
        /** Co-owners' user ids and whether each may manage the batch's videos (1). */
        val coowners = ConcurrentHashMap<Int, Int>()
        /** Co-owners' other permissions by name (attendancePermission, studentManagementPermission), 1 or 0. */
        val coownerPermissions = ConcurrentHashMap<Int, Map<String, Int>>()
        @Volatile var createdDate: String? = null
        @Volatile var isArchive = 0
    }

    class Video(val id: Int, @Volatile var title: String, val key: String, val type: String, val batchCode: String?, val folderId: Int,
                val tags: List<Int>) {
        @Volatile var isHidden = 0
        @Volatile var duration: String? = null
        @Volatile var url: String? = null
    }

    private val nextId = AtomicInteger(501)
    val batches = CopyOnWriteArrayList<Batch>()
    val videos = CopyOnWriteArrayList<Video>()
    /** The status of each YouTube video (by its key), as YouTube reports it. */
    val youtubeStatus = ConcurrentHashMap<String, String>()
    /** The organisation's template of a shared video's message ({videoName}, {videoId}); none: videos aren't shared. */
    @Volatile var shareTemplate: String? = null

    fun addBatch(code: String, name: String, ownerId: Int): Batch = Batch(nextId.getAndIncrement(), code, name, ownerId).also { batches.add(it) }

    fun addVideo(title: String, key: String, batchCode: String? = null, folderId: Int = 0, type: String = "YOUTUBE_HTML",
                 tags: List<Int> = emptyList()): Video =
        Video(nextId.getAndIncrement(), title, key, type, batchCode, folderId, tags).also { videos.add(it) }

    fun batch(code: String): Batch = batches.firstOrNull { it.code == code } ?: throw NoSuchElementException("Batch not found")

    fun video(id: Int): Video? = videos.firstOrNull { it.id == id }
}

private val batchStores = WeakHashMap<BackendServer, BatchStore>()

val BackendServer.batches: BatchStore
    get() = synchronized(batchStores) { batchStores.getOrPut(this) { BatchStore() } }

internal fun BackendServer.batchRoutes() {
    val store = batches
    fun JsonElement?.obj() = this?.takeIf { it.isJsonObject }?.asJsonObject ?: throw IllegalArgumentException("A body is required")
    fun JsonObject.text(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString
    fun JsonObject.ids(name: String) = get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }?.takeIf { it.isNotEmpty() }
        ?: throw IllegalArgumentException("$name is required")

    route("GET", Regex("/v2/batches/([^/]+)/overview")) { call ->
        val batch = store.batch(call.match.groupValues[1])
        val data = JsonObject().apply {
            addProperty("batchCode", batch.code)
            addProperty("batchId", batch.id)
            addProperty("name", batch.name)
            addProperty("ownerId", batch.ownerId)
            batch.eligibilityText?.let { text ->
                add("liveCard", JsonObject().apply { addProperty("eligibilityText", text); addProperty("showRechargeButton", batch.showRechargeButton) })
            }
            if (batch.coowners.containsKey(call.userId) || batch.coownerPermissions.containsKey(call.userId)) add("coownerSettings", JsonObject().apply {
                batch.coowners[call.userId]?.let { addProperty("resourceManagementPermission", it) }
                batch.coownerPermissions[call.userId]?.forEach { (name, value) -> addProperty(name, value) }
            })
            addProperty("createdDate", batch.createdDate)
            addProperty("isArchive", batch.isArchive)
            studyMaterial.links[batch.code]?.let { addProperty("studyMaterialUrl", it) }
        }
        200 to mapOf("data" to data)
    }
    route("GET", Regex("/v2/batch/tabs/([^/]+)")) { call -> 200 to mapOf("tabs" to store.batch(call.match.groupValues[1]).tabs.toList()) }
    route("GET", Regex("/v3/resource/video/status/([^/]+)")) { call ->
        store.batch(call.query["batchCode"] ?: throw IllegalArgumentException("batchCode is required"))
        200 to mapOf("status" to (store.youtubeStatus[call.match.groupValues[1]] ?: throw NoSuchElementException("Video not found")))
    }

    // The folders (FolderStore's kind) and videos in a folder, filtered and sorted as the body says, a page of both together.
    fun list(call: BackendServer.Call, kind: String, batchCode: String?, withHidden: Boolean): Pair<Int, Any?> {
        val body = call.body.obj()
        val parent = call.match.groupValues.last().toIntOrNull() ?: throw IllegalArgumentException("The folder must be a number")
        val tags = body.text("tags").orEmpty().split(',').filter { it.isNotBlank() }.map { it.trim().toInt() }.toSet()
        val search = body.text("search").orEmpty()
        fun matches(name: String, itemTags: List<Int>) = name.contains(search, ignoreCase = true) && (tags.isEmpty() || itemTags.any { it in tags })
        val sortBy = body.text("sortBy") ?: "createdAt"
        require(sortBy in listOf("createdAt", "name", "title")) { "Unknown sortBy" }
        val folderList = folders.folders.filter {
            it.get("kind").asString == kind && it.get("parentFolderId").asInt == parent && it.get("batchCode")?.takeUnless { c -> c.isJsonNull }?.asString == batchCode
        }.filter { f -> matches(f.get("name").asString, f.getAsJsonArray("tags").map { it.asInt }) }
        val videoList = store.videos.filter { it.batchCode == batchCode && it.folderId == parent && (withHidden || it.isHidden == 0) }
            .filter { matches(it.title, it.tags) }
        val sortedFolders = if (sortBy == "createdAt") folderList.reversed() else folderList.sortedBy { it.get("name").asString.lowercase() }
        val sortedVideos = if (sortBy == "createdAt") videoList.reversed() else videoList.sortedBy { it.title.lowercase() }
        val offset = body.get("offset")?.asInt ?: 0
        val limit = body.get("limit")?.asInt ?: 20
        val page = (sortedFolders + sortedVideos).drop(offset).take(limit)
        fun tagsOf(ids: List<Int>) = ids.map { id -> mapOf("id" to id, "name" to folders.tags.firstOrNull { it.first == id }?.second) }
        val data = mapOf(
            "folders" to page.filterIsInstance<JsonObject>().map { f ->
                mapOf("id" to f.get("id").asInt, "name" to f.get("name").asString, "tags" to tagsOf(f.getAsJsonArray("tags").map { it.asInt }))
            },
            "videos" to page.filterIsInstance<BatchStore.Video>().map {
                mapOf("id" to it.id, "title" to it.title, "key" to it.key, "type" to it.type, "duration" to it.duration,
                    "isHidden" to it.isHidden, "url" to it.url)
            },
            "foldersCount" to folderList.size,
            "videoCount" to videoList.size,
            "shareabilityDialogData" to store.shareTemplate?.let { mapOf("shareTemplate" to it, "templateData" to emptyMap<String, Any>()) }
        )
        return 200 to mapOf("data" to data)
    }
    route("POST", Regex("/v2/videos/folder/(-?\\d+)")) { call -> list(call, "freeVideos", null, withHidden = true) }
    route("POST", Regex("/v2/resourcesV2/([^/]+)/(-?\\d+)")) { call ->
        list(call, "batchVideos", store.batch(call.match.groupValues[1]).code, withHidden = true)
    }
    route("POST", Regex("/v2/students/resources/([^/]+)/(-?\\d+)")) { call ->
        list(call, "batchVideos", store.batch(call.match.groupValues[1]).code, withHidden = false)
    }

    fun freeVideo(id: Int) = store.video(id)?.takeIf { it.batchCode == null } ?: throw NoSuchElementException("Video not found")
    fun batchVideo(code: String, id: Int) = store.video(id)?.takeIf { it.batchCode == store.batch(code).code } ?: throw NoSuchElementException("Video not found")
    route("DELETE", Regex("/v2/videos")) { call ->
        val found = call.body.obj().ids("videosIdColl").map { freeVideo(it) }
        store.videos.removeAll(found.toSet())
        200 to mapOf("message" to "Video deleted")
    }
    route("DELETE", Regex("/batches/([^/]+)/resources/(\\d+)")) { call ->
        store.videos.remove(batchVideo(call.match.groupValues[1], call.match.groupValues[2].toInt()))
        200 to mapOf("message" to "Video deleted")
    }
    route("PATCH", Regex("/batches/([^/]+)/resources/(\\d+)")) { call ->
        val video = batchVideo(call.match.groupValues[1], call.match.groupValues[2].toInt())
        video.isHidden = call.body.obj().get("isHidden")?.asInt?.takeIf { it == 0 || it == 1 } ?: throw IllegalArgumentException("isHidden must be 0 or 1")
        200 to mapOf("message" to if (video.isHidden == 1) "Video hidden" else "Video visible")
    }
    route("PATCH", Regex("/v2/videos/(\\d+)")) { call ->
        val video = store.video(call.match.groupValues[1].toInt()) ?: throw NoSuchElementException("Video not found")
        val body = call.body.obj()
        val name = (body.text("title") ?: body.text("name"))?.trim()
        require(!name.isNullOrEmpty()) { "A name is required" }
        video.title = name
        200 to mapOf("message" to "Video renamed")
    }

    // Deleting folders removes what they hold: sub-folders and videos.
    fun deleteFolders(call: BackendServer.Call, kind: String, batchCode: String?): Pair<Int, Any?> {
        val ids = call.body.obj().ids("folderIdColl")
        ids.forEach { folders.find(kind, it, batchCode) ?: throw NoSuchElementException("Folder not found") }
        fun remove(id: Int) {
            folders.folders.filter { it.get("kind").asString == kind && it.get("parentFolderId").asInt == id }.forEach { remove(it.get("id").asInt) }
            store.videos.removeIf { it.batchCode == batchCode && it.folderId == id }
            folders.folders.removeIf { it.get("id").asInt == id }
        }
        ids.forEach { remove(it) }
        return 200 to mapOf("message" to "Folder deleted")
    }
    route("DELETE", Regex("/v2/videos/folders")) { call -> deleteFolders(call, "freeVideos", null) }
    route("DELETE", Regex("/v2/resources/([^/]+)")) { call -> deleteFolders(call, "batchVideos", store.batch(call.match.groupValues[1]).code) }
}
