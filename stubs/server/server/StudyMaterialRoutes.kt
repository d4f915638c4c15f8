// Backend stand-in, study material: the files of the study-material folders that the folder store (FreeTestRoutes.kt)
// keeps (a free folder's attachments, a batch folder's documents), a folder's page of sub-folders and files, deleting
// folders with what they hold, and each batch's study-material link, in memory. Part of BackendServer.
package server

import com.google.gson.JsonObject
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The files of the study-material folders, and the batches' study-material links. */
class StudyMaterialStore {
    /** A file of a folder (0: the top level); batchId is the batch of a batch's document, null for free material. */
    class File(val id: Int, @Volatile var name: String, val format: String?, val publicId: String?, val url: String?, val folderId: Int, val batchId: Int?)

    val files = CopyOnWriteArrayList<File>()
    /** A batch's study-material link, by batch code. */
    val links = ConcurrentHashMap<String, String>()
    private val nextId = AtomicInteger(1000)

    fun addFile(name: String, folderId: Int = 0, batchId: Int? = null, format: String? = null, url: String? = null, publicId: String? = null): Int =
        nextId.getAndIncrement().also { files.add(File(it, name, format, publicId, url, folderId, batchId)) }
}

private val stores = WeakHashMap<BackendServer, StudyMaterialStore>()

val BackendServer.studyMaterial: StudyMaterialStore
    get() = synchronized(stores) { stores.getOrPut(this) { StudyMaterialStore() } }

internal fun BackendServer.studyMaterialRoutes() {
    val store = studyMaterial
    val folderStore = folders
    fun body(call: BackendServer.Call) = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: throw IllegalArgumentException("A body is required")
    fun JsonObject.int(key: String) = get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
    fun JsonObject.text(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString
    fun JsonObject.ids(key: String) = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }?.takeIf { it.isNotEmpty() }
        ?: throw IllegalArgumentException("$key is required")
    /** The batch whose material the body names: its batchId when batchFreeResource is 1, else none (free material). */
    fun JsonObject.batch(): Int? = if (int("batchFreeResource") == 1) int("batchId") ?: throw IllegalArgumentException("batchId is required") else null
    fun batchOf(folder: JsonObject) = folder.get("batchId")?.takeUnless { it.isJsonNull }?.asInt
    fun studyFolders(batch: Int?) = folderStore.folders.filter { it.get("kind").asString == "study" && batchOf(it) == batch }
    /** The folder (0: the top level) of that batch's material, or a 404. */
    fun checkFolder(id: Int?, batch: Int?): Int {
        require(id != null) { "folderId is required" }
        if (id != 0 && studyFolders(batch).none { it.get("id").asInt == id }) throw NoSuchElementException("Folder not found")
        return id
    }
    fun file(id: Int, folderId: Int?, batch: Int?) =
        store.files.firstOrNull { it.id == id && (folderId == null || it.folderId == folderId) && it.batchId == batch } ?: throw NoSuchElementException("File not found")

    route("POST", Regex("/v2/folder/(\\d+)")) { call ->
        val body = body(call)
        val batch = body.batch()
        val folderId = checkFolder(call.match.groupValues[1].toInt(), batch)
        val search = body.text("search").orEmpty()
        val tags = body.text("tags").orEmpty().split(',').filter { it.isNotBlank() }.map { it.trim().toIntOrNull() ?: throw IllegalArgumentException("tags must be ids") }
        val subFolders = studyFolders(batch).filter { folder ->
            folder.get("parentFolderId").asInt == folderId && folder.get("name").asString.contains(search, ignoreCase = true) &&
                (tags.isEmpty() || folder.getAsJsonArray("tags").any { it.asInt in tags })
        }
        val files = store.files.filter { it.folderId == folderId && it.batchId == batch && it.name.contains(search, ignoreCase = true) }
        val (sortedFolders, sortedFiles) = when (body.text("sortBy").orEmpty()) {
            "", "createdAt" -> subFolders.sortedByDescending { it.get("id").asInt } to files.sortedByDescending { it.id }
            "name" -> subFolders.sortedBy { it.get("name").asString.lowercase() } to files.sortedBy { it.name.lowercase() }
            else -> throw IllegalArgumentException("Unknown sortBy")
        }
        val offset = body.int("offset") ?: 0
        val limit = body.int("limit") ?: 20
        val page = (sortedFolders + sortedFiles).drop(offset).take(limit)
        val content = mapOf(
            "folders" to page.filterIsInstance<JsonObject>().map { mapOf("id" to it.get("id").asInt, "name" to it.get("name").asString) },
            "attachments" to page.filterIsInstance<StudyMaterialStore.File>()
                .map { mapOf("id" to it.id, "fileName" to it.name, "format" to it.format, "public_id" to it.publicId, "url" to it.url) })
        200 to mapOf("multilevelFolder" to content)
    }
    route("POST", Regex("/v2/batches/([^/]+)/study-material")) { call ->
        val code = call.match.groupValues[1]
        if (batchClasses.batches.none { it.code == code } && batches.batches.none { it.code == code }) throw NoSuchElementException("Batch not found")
        val url = body(call).text("batchStudyMaterialUrl")?.trim() ?: throw IllegalArgumentException("batchStudyMaterialUrl is required")
        require(url.isEmpty() || Regex("https?://\\S+").matches(url)) { "Enter a valid link" }
        if (url.isEmpty()) store.links.remove(code) else store.links[code] = url
        200 to mapOf("message" to if (url.isEmpty()) "Study material link removed" else "Study material link saved")
    }
    fun addFiles(body: JsonObject, batch: Int?, key: String): Pair<Int, Any?> {
        val folderId = checkFolder(body.int("folderId"), batch)
        val added = body.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }?.takeIf { it.isNotEmpty() }
            ?: throw IllegalArgumentException("$key is required")
        added.forEach { require(!it.text("fileName").isNullOrBlank()) { "Each file needs a name" } }
        added.forEach { store.addFile(it.text("fileName")!!, folderId, batch, it.text("format"), it.text("url"), it.text("public_id")) }
        return 200 to mapOf("message" to "${added.size} files added")
    }
    fun deleteFiles(body: JsonObject, batch: Int?, key: String): Pair<Int, Any?> {
        val folderId = checkFolder(body.int("folderId"), batch)
        val ids = body.ids(key)
        ids.forEach { file(it, folderId, batch) }
        store.files.removeIf { it.id in ids }
        return 200 to mapOf("message" to "Deleted successfully")
    }
    route("POST", Regex("/v2/documents")) { call -> body(call).let { addFiles(it, it.batch() ?: throw IllegalArgumentException("batchFreeResource is required"), "documents") } }
    route("POST", Regex("/v2/attachments")) { call -> addFiles(body(call), null, "attachments") }
    route("DELETE", Regex("/v2/documents")) { call -> body(call).let { deleteFiles(it, it.batch() ?: throw IllegalArgumentException("batchFreeResource is required"), "documentsIdColl") } }
    route("DELETE", Regex("/v2/attachments")) { call -> deleteFiles(body(call), null, "attachmentsIdColl") }
    route("POST", Regex("/v2/folder/file/(\\d+)")) { call ->
        val body = body(call)
        val name = body.text("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException("name is required")
        file(call.match.groupValues[1].toInt(), null, body.batch()).name = name
        200 to mapOf("message" to "Renamed successfully")
    }
    route("DELETE", Regex("/v2/folders")) { call ->
        val body = body(call)
        val batch = body.batch()
        val ids = body.ids("folderIdColl")
        ids.forEach { if (it == 0) throw IllegalArgumentException("The top level can't be deleted") else checkFolder(it, batch) }
        fun remove(id: Int) {
            folderStore.folders.filter { it.get("kind").asString == "study" && it.get("parentFolderId").asInt == id }.forEach { remove(it.get("id").asInt) }
            folderStore.folders.removeIf { it.get("kind").asString == "study" && it.get("id").asInt == id }
            store.files.removeIf { it.folderId == id && it.batchId == batch }
        }
        ids.forEach { remove(it) }
        200 to mapOf("message" to "Folder deleted")
    }
}
