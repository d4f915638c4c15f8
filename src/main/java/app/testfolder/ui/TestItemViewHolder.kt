/*
 * Shows one test row: its name, the folder icon and a radio button. The radio is checked only when
 * the row's adapter position equals the selected position from the adapter. The lock, edit, share,
 * delete and other icons are hidden. A row tap opens the item's preview, and a radio tap reports
 * the row's current position through onRadioClick.
 */
package app.testfolder.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TestFolderItemBinding
import app.utils.DeeplinkHelper
import co.classplus.app.data.model.freeresources.TestFolderListItem

class TestItemViewHolder(
    private val binding: TestFolderItemBinding,
    private val onRadioClick: (Int) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(listItem: TestFolderListItem, selectedPosition: Int) {
        binding.tvName.text = listItem.name
        // The icons are hidden on every bind because the view may be reused from another row.
        binding.ivLock.visibility = View.GONE
        binding.ivEdit.visibility = View.GONE
        binding.ivShare.visibility = View.GONE
        binding.ivDelete.visibility = View.GONE
        binding.ivOther.visibility = View.GONE
        binding.ivFolderIcon.visibility = View.VISIBLE
        binding.rbSelected.visibility = View.VISIBLE
        binding.rbSelected.isChecked = (absoluteAdapterPosition == selectedPosition)
        itemView.setOnClickListener { onPreviewClick(listItem, this, it) }
        binding.rbSelected.setOnClickListener { onRadioClicked(this, it) }
    }

    companion object {

        // Opens the item's preview deeplink, if it has one.
        private fun onPreviewClick(
            listItem: TestFolderListItem,
            itemViewHolder: TestItemViewHolder,
            it: View
        ) {
            val deeplinkModel = listItem.testPreview?.deeplink ?: return
            DeeplinkHelper.openDeeplink(itemViewHolder.itemView.context, deeplinkModel, null)
        }

        private fun onRadioClicked(itemViewHolder: TestItemViewHolder, it: View) {
            // The position is read at tap time, so it reflects moves made after the row was bound.
            itemViewHolder.onRadioClick.invoke(itemViewHolder.absoluteAdapterPosition)
        }
    }
}
