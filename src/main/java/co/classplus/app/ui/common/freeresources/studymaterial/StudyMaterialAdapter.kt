/*
 * Shows one list of mixed rows, NameId folders and Attachment files, kept in items in the order
 * that pages are appended. The row's type decides its text and which callback each button reaches;
 * canEdit shows delete on every row and rename only on files. The owner calls clear to empty the
 * list and add for each page, and rename changes a file's name in place.
 */
package co.classplus.app.ui.common.freeresources.studymaterial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.notices.history.Attachment

/** A folder's sub-folders and files, in the order the pages bring them; rename and delete for who may manage. */
class StudyMaterialAdapter(private val canEdit: Boolean, private val listener: Listener) : RecyclerView.Adapter<StudyMaterialAdapter.ItemHolder>() {

    interface Listener {
        fun onFolderClick(folder: NameId)
        fun onFolderDelete(folder: NameId)
        fun onFileDelete(file: Attachment)
        fun onFileRename(file: Attachment, position: Int)
    }

    /** NameId for a folder, Attachment for a file. */
    val items = ArrayList<Any>()

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * A page's folders come before its files, and only the new range is announced: with 3 rows,
     * adding 2 folders and 1 file notifies positions 3 to 5.
     */
    fun add(folders: List<NameId>, files: List<Attachment>) {
        val start = items.size
        items.addAll(folders)
        items.addAll(files)
        notifyItemRangeInserted(start, items.size - start)
    }

    /**
     * Changes no data when the position is out of range or holds a folder, yet still asks that row
     * to rebind.
     */
    fun rename(position: Int, name: String) {
        (items.getOrNull(position) as? Attachment)?.fileName = name
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_study_material, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        val rename = holder.itemView.findViewById<View>(R.id.btn_rename)
        val delete = holder.itemView.findViewById<View>(R.id.btn_delete)
        rename.visibility = if (canEdit && item is Attachment) View.VISIBLE else View.GONE
        delete.visibility = if (canEdit) View.VISIBLE else View.GONE
        if (item is NameId) {
            holder.name.text = item.name
            holder.itemView.setOnClickListener { listener.onFolderClick(item) }
            delete.setOnClickListener { listener.onFolderDelete(item) }
        } else if (item is Attachment) {
            holder.name.text = item.fileName
            // Holders are reused, so a click handler left from an earlier folder row is removed.
            holder.itemView.setOnClickListener(null)
            // The position is read at click time, so it follows the row after inserts above it.
            rename.setOnClickListener { listener.onFileRename(item, holder.bindingAdapterPosition) }
            delete.setOnClickListener { listener.onFileDelete(item) }
        }
    }

    override fun getItemCount() = items.size

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
    }
}
