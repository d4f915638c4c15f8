// TEMPORARY copy of issue 8's FolderStore and tags route (stubs/server/server/FreeTestRoutes.kt in its branch),
// so that the study-material routes run before issue 8 lands; deleted when main brings them.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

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

internal fun BackendServer.tmpTagsRoute() {
    val store = folders
    route("GET", Regex("/v2/tags")) {
        200 to mapOf("tagsList" to mapOf("list" to store.tags.map { (id, name) -> mapOf("id" to id, "name" to name) }))
    }
}
