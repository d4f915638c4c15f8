/*
 * Lays out one list in which the folders take positions 0 to folders.size - 1 and the videos
 * follow them. setFolders and setVideos add a page to the end of the list, and reset empties it
 * before a fresh first page is loaded. Each bind first hides every action button and then shows
 * the ones the row's kind and the viewer's role allow. The Listener supplies the role checks and
 * the duration text, and it carries out each action.
 */
package app.batch.resources

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.data.model.freeresources.FolderModel
import co.classplus.app.data.model.resources.ResourceItem

/**
 * The folders, then the videos, of a folder of the free material (isInHutEngagement) or of a batch. A
 * row is opened by a click; its actions show for those who may manage the list: the free material's
 * tutor or co-owner (isHutEngagementTutorCoowner), a batch's tutor.
 */
class ResourceAdapter(
    val folders: ArrayList<FolderModel>,
    val videos: ArrayList<ResourceItem>,
    private val listener: Listener,
    private val isInHutEngagement: Boolean,
    private val isHutEngagementTutorCoowner: Boolean
) : RecyclerView.Adapter<ResourceAdapter.ViewHolder>() {

    /**
     * This adapter calls only isTutor, getFormattedDuration, hasShareData and the folder and item
     * actions; the other members are for the adapter's host to answer.
     */
    interface Listener {
        fun isFilterVisible(): Boolean
        fun isTutor(): Boolean
        fun hasBatchAccess(): Boolean
        fun getFormattedDuration(duration: String): String
        fun getSearchText(): String?
        fun fetchResources()
        fun onFolderOpen(folderModel: FolderModel)
        fun onFolderDelete(folderModel: FolderModel)
        fun onFolderEdit(folderModel: FolderModel)
        fun onItemShare(resourceItem: ResourceItem)
        fun onItemDeleteClick(resourceItem: ResourceItem)
        fun onItemVisibilityClick(resourceItem: ResourceItem)
        fun onItemClick(resourceItem: ResourceItem)
        fun onItemRename(resourceItem: ResourceItem, itemPosition: Int)
        fun canManageResources(): Boolean
        fun fetchTags()
        fun trackResourceDelete()
        fun hasShareData(): Boolean
        fun onStoragePermissionResult(permissionRequestCode: Int, isPermitted: Boolean)
    }

    /**
     * Folders and videos use the same row layout, item_resource. All five action buttons are
     * looked up once, when the holder is made.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val subtitle: TextView = view.findViewById(R.id.tv_subtitle)
        val share: TextView = view.findViewById(R.id.btn_share)
        val rename: TextView = view.findViewById(R.id.btn_rename)
        val visibility: TextView = view.findViewById(R.id.btn_visibility)
        val edit: TextView = view.findViewById(R.id.btn_edit)
        val delete: TextView = view.findViewById(R.id.btn_delete)
    }

    /** Adds a page's folders after those already shown. */
    fun setFolders(list: ArrayList<FolderModel>) {
        // Nothing is removed or checked for duplicates, so a folder that comes back in a later
        // page is shown twice.
        folders.addAll(list)
        notifyDataSetChanged()
    }

    /** Adds a page's videos after those already shown. */
    fun setVideos(list: ArrayList<ResourceItem>) {
        videos.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A new search or filter must call this before its first page, or setFolders and setVideos
     * would add that page after the old rows.
     */
    fun reset() {
        folders.clear()
        videos.clear()
        notifyDataSetChanged()
    }

    /** Renames the video shown at [position]. */
    fun updateItemName(name: String, position: Int) {
        // position counts the folders too. For example, with 3 folders, position 5 is videos[2]. A
        // position inside the folder range gives a negative index, so getOrNull returns null and
        // nothing is renamed, although the row is still redrawn.
        videos.getOrNull(position - folders.size)?.title = name
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = folders.size + videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_resource, parent, false))

    /**
     * In the free material, only the tutor or co-owner flag decides. In a batch, the listener's
     * isTutor decides.
     */
    private fun canManage() = if (isInHutEngagement) isHutEngagementTutorCoowner else listener.isTutor()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are recycled, so without this a video row could keep the buttons that a folder
        // row showed before it, or the other way round.
        listOf(holder.share, holder.rename, holder.visibility, holder.edit, holder.delete).forEach { it.visibility = View.GONE }
        val manage = canManage()
        if (position < folders.size) {
            val folder = folders[position]
            holder.title.text = folder.name
            // When tags is null the subtitle is set to null, which shows as empty text. A tag with
            // no name adds an empty part to the list.
            holder.subtitle.text = folder.tags?.joinToString { it.name.orEmpty() }
            holder.itemView.setOnClickListener { listener.onFolderOpen(folder) }
            holder.edit.show(manage) { listener.onFolderEdit(folder) }
            holder.delete.show(manage) { listener.onFolderDelete(folder) }
            return
        }
        // Here position is at least folders.size, so the index starts at 0 for the first video.
        val video = videos[position - folders.size]
        holder.title.text = video.title
        val duration = video.duration?.let { listener.getFormattedDuration(it) }.orEmpty()
        val hidden = if (video.isHidden == 1) holder.itemView.context.getString(R.string.hidden_from_students) else ""
        // Empty parts are dropped before joining. Duration "1h 2m" on a hidden video gives "1h 2m
        // · <hidden text>", a hidden video with no duration gives only the hidden text, and a
        // visible video with no duration gives "".
        holder.subtitle.text = listOf(duration, hidden).filter { it.isNotEmpty() }.joinToString(" · ")
        holder.itemView.setOnClickListener { listener.onItemClick(video) }
        holder.share.show(listener.hasShareData()) { listener.onItemShare(video) }
        // The position at bind time is passed back so that a finished rename can find this row
        // through updateItemName.
        holder.rename.show(manage) { listener.onItemRename(video, position) }
        holder.visibility.setText(if (video.isHidden == 1) R.string.make_active else R.string.make_inactive)
        // Making a video active or inactive is offered only in a batch, never in the free
        // material, even to those who manage it.
        holder.visibility.show(manage && !isInHutEngagement) { listener.onItemVisibilityClick(video) }
        holder.delete.show(manage) { listener.onItemDeleteClick(video) }
    }

    /**
     * The click listener is set even when the view is hidden; a GONE view gets no clicks, so the
     * action cannot run until the view is shown.
     */
    private fun View.show(shown: Boolean, onClick: () -> Unit) {
        visibility = if (shown) View.VISIBLE else View.GONE
        setOnClickListener { onClick() }
    }
}
