/*
 * Shows one folder row: its name, a count line made from the folder and test counts, and a radio
 * button checked only when the row's adapter position equals the selected position the adapter
 * passes in. Row taps hand the bound item to the adapter's AdapterListener. Radio taps report the
 * row's position through onRadioClick, which moves the selection.
 */
package app.testfolder.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TestItemBinding
import app.ui.common.utils.CommonUtils
import co.alicia.hutmk.R
import co.classplus.app.data.model.freeresources.TestFolderListItem

class FolderViewHolder(
    private val binding: TestItemBinding,
    private val adapterListener: TestFolderAdapter.AdapterListener,
    private val onRadioClick: (Int) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(listItem: TestFolderListItem, selectedPosition: Int) {
        binding.tvName.text = listItem.name
        // With folderCount 2 and testCount 3 the text is 2, then the folder_holder string, then a
        // comma, then 3 and the test_with_space string. A count is used only if
        // CommonUtils.isValidCount accepts it against 0.
        val sb = StringBuilder("")
        if (CommonUtils.isValidCount(listItem.folderCount, 0)) {
            sb.append(listItem.folderCount)
            sb.append(binding.root.context.getString(R.string.folder_holder))
        }
        if (CommonUtils.isValidCount(listItem.testCount, 0)) {
            if (sb.isNotEmpty()) {
                sb.append(", ")
                sb.append(listItem.testCount)
                sb.append(binding.root.context.getString(R.string.test_with_space))
            } else {
                sb.append(listItem.testCount)
                sb.append(binding.root.context.getString(R.string.test_with_space))
            }
        }
        // If neither count is accepted, the builder stays empty and the no_content_available
        // string is shown.
        binding.tvCount.text = if (sb.isEmpty())
            binding.root.context.getString(R.string.no_content_available)
        else sb.toString()
        binding.rbSelected.visibility = View.VISIBLE
        binding.rbSelected.isChecked = (absoluteAdapterPosition == selectedPosition)
        binding.rbSelected.setOnClickListener { onRadioClicked(this, it) }
        itemView.setOnClickListener { onItemClicked(this, listItem, it) }
    }

    companion object {

        private fun onItemClicked(
            itemViewHolder: FolderViewHolder,
            listItem: TestFolderListItem,
            it: View
        ) {
            itemViewHolder.adapterListener.onItemClick(listItem)
        }

        private fun onRadioClicked(itemViewHolder: FolderViewHolder, it: View) {
            // The position is read at tap time, not captured at bind.
            itemViewHolder.onRadioClick.invoke(itemViewHolder.absoluteAdapterPosition)
        }
    }
}
