package app.freetest.viewmodel

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TestFolderItemBinding
import co.alicia.hutmk.R
import co.classplus.app.data.model.freeresources.TestFolderListItem
import edu.app.core.ui.common.utils.toVisibility

/**
 * The rows of a free-test folder: its sub-folders and tests. A tutor edits and deletes both, shares
 * a test, and opens its stats; a student attempts a test. A tap opens a folder, or a test's preview.
 */
class TestFolderAdapter(
    private val items: ArrayList<TestFolderListItem>,
    private val callbacks: Callbacks
) : RecyclerView.Adapter<TestFolderAdapter.ViewHolder>() {

    /** What the rows ask of their screen. */
    interface Callbacks {
        fun onTestDelete(item: TestFolderListItem)
        fun openFolder(item: TestFolderListItem)
        /** A student asks to attempt the test. */
        fun onTestShare(item: TestFolderListItem)
        fun showShareSheet(item: TestFolderListItem)
        fun onTestPreview(item: TestFolderListItem)
        fun onFolderDelete(item: TestFolderListItem)
        fun onFolderEdit(item: TestFolderListItem)
        fun onTestEdit(item: TestFolderListItem)
        fun onTestStats(item: TestFolderListItem)
        /** Whether the session is active, so the tutor may manage the rows. */
        fun isSessionActive(): Boolean
        fun isTutor(): Boolean
        fun isStudent(): Boolean
        fun loadNextPage()
        /** The search text of the list. */
        fun getSearchText(): String
    }

    class ViewHolder(val binding: TestFolderItemBinding) : RecyclerView.ViewHolder(binding.root)

    // The list sits in a scroll view with a fixed size, so it is laid out anew for each change.
    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /** Adds a page after the rows already shown. */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(page: ArrayList<TestFolderListItem>) {
        // The list passed to the constructor is kept and grown in place, so anyone holding it sees
        // the new rows as well.
        items.addAll(page)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(TestFolderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Every visibility and every listener is set on each bind. Holders are recycled and would
     * otherwise keep the previous row's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The type is compared ignoring case. Any value other than "folder" is treated as a test.
        val folder = item.type.equals("folder", true)
        // A tutor whose session is inactive gets no edit, delete, share or stats icons.
        val manages = callbacks.isTutor() && callbacks.isSessionActive()
        val student = callbacks.isStudent()
        with(holder.binding) {
            tvName.text = item.name
            rbSelected.visibility = View.GONE
            ivLock.visibility = View.GONE
            ivFolderIcon.setImageResource(if (folder) R.drawable.ic_folder_new else R.drawable.ic_test_new)
            ivEdit.visibility = manages.toVisibility()
            ivDelete.visibility = manages.toVisibility()
            // Share is shown only for tests, to a managing tutor or a student. The click below
            // sends the tutor to the share sheet and the student to onTestShare.
            ivShare.visibility = (!folder && (manages || student)).toVisibility()
            ivOther.visibility = (!folder && manages).toVisibility()
            ivEdit.setOnClickListener { if (folder) callbacks.onFolderEdit(item) else callbacks.onTestEdit(item) }
            ivDelete.setOnClickListener { if (folder) callbacks.onFolderDelete(item) else callbacks.onTestDelete(item) }
            ivShare.setOnClickListener { if (manages) callbacks.showShareSheet(item) else callbacks.onTestShare(item) }
            ivOther.setOnClickListener { callbacks.onTestStats(item) }
            root.setOnClickListener { if (folder) callbacks.openFolder(item) else callbacks.onTestPreview(item) }
        }
    }
}
