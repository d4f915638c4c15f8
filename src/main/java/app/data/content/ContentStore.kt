package app.data.content

import android.content.Context
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The content kept on this device for offline use: each saved item by its id, and the id of the
 * item last handed to a download.
 */
@Singleton
class ContentStore @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("offline_content", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * apply() updates memory at once and writes to disk later, so a following read already sees
     * the value.
     */
    fun storeId(id: String) = prefs.edit().putString(KEY_STORED_ID, id).apply()

    /**
     * Stored as JSON under "item_" plus the id, so inserting the same id again replaces the
     * earlier item.
     */
    fun insert(item: ContentItem) = prefs.edit().putString(ITEM + item.id, gson.toJson(item)).apply()

    fun get(id: String): ContentItem? = prefs.getString(ITEM + id, null)?.let { gson.fromJson(it, ContentItem::class.java) }

    /** The saved item's download state; -1, not downloaded, for an item that isn't saved. */
    fun downloadState(id: String): Int = get(id)?.downloadState ?: -1

    private companion object {
        const val KEY_STORED_ID = "stored_content_id"
        const val ITEM = "item_"
    }
}
