/*
 * Holds the mutable list of folder and test items and the one selected position, where -1 means
 * nothing is selected. Each item's type picks a folder row or a test row. Both rows get the
 * selected position on bind and call setSelectedPosition when their radio is tapped. The new value
 * makes every row rebind, so only one radio stays checked. Callers add pages with addItems, reset
 * with clearItems and read the choice through selectedItem.
 */
package app.testfolder.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TestFolderItemBinding
import app.databinding.TestItemBinding
import co.classplus.app.data.model.freeresources.TestFolderListItem

class TestFolderAdapter(
    private val testListItems: ArrayList<TestFolderListItem>,
    private val adapterListener: AdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedPosition = -1

    interface AdapterListener {
        fun onItemClick(item: TestFolderListItem)
    }

    override fun getItemCount(): Int {
        return testListItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact lowercase type "folder" gives 0; any other value, such as "Folder", gives
        // 1.
        return if (testListItems[position].type != "folder") 1 else 0
    }

    fun addItems(items: ArrayList<TestFolderListItem>) {
        val oldSize = testListItems.size
        testListItems.addAll(items)
        notifyItemRangeInserted(oldSize, items.size)
    }

    fun clearItems() {
        // The selection is reset first so that selectedItem cannot index into the emptied list.
        selectedPosition = -1
        val originalSize = testListItems.size
        testListItems.clear()
        notifyItemRangeRemoved(0, originalSize)
    }

    val selectedItem: TestFolderListItem? get() {
        return if (selectedPosition != -1)
            testListItems[selectedPosition]
        else null
    }

    /**
     * Every row is rebound, not just the two that change, so the old checked radio clears. Moving
     * from 2 to 5 in a list of 10 notifies positions 0 to 9. Tapping the row that is already
     * selected does nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != position) {
            this.selectedPosition = position
            notifyItemRangeChanged(0, testListItems.size)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FolderViewHolder -> {
                holder.bind(testListItems[position], selectedPosition)
            }
            is TestItemViewHolder -> {
                holder.bind(testListItems[position], selectedPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type 0 creates a FolderViewHolder and type 1 a TestItemViewHolder. Both report radio
            // taps through setSelectedPosition.
            0 -> {
                FolderViewHolder(
                    TestItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    adapterListener
                ) {
                    setSelectedPosition(it)
                }
            }
            1 -> {
                TestItemViewHolder(
                    TestFolderItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                ) {
                    setSelectedPosition(it)
                }
            }
            else -> {
                throw Exception("Invalid ViewType")
            }
        }

    }
}
