/*
 * Keeps one chosen row in a list of Selectable items, stored as a position in selected. Binding
 * checks the RadioButton whose position matches it. A tap moves the position, redraws the list and
 * hands the item's id to onSelect as text.
 */
package co.classplus.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.ui.base.Selectable

/**
 * A list of items of which one is chosen: the first from the start when [selectFirst]. A tap
 * chooses that item and reports its id, as text, to [onSelect].
 */
class SelectSingleItemAdapterNew(
    private val context: Context?,
    private val items: MutableList<Selectable>,
    selectFirst: Boolean,
    private val onSelect: (itemId: String) -> Unit,
) : RecyclerView.Adapter<SelectSingleItemAdapterNew.ItemViewHolder>() {

    /**
     * A position, not an id: if items change, the mark stays on the same index. NO_POSITION is -1,
     * which no row has, so nothing starts out checked.
     */
    private var selected = if (selectFirst) 0 else RecyclerView.NO_POSITION

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_select_single, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.item.text = items[position].getItemName()
        holder.item.isChecked = position == selected
        holder.item.setOnClickListener {
            val at = holder.bindingAdapterPosition
            // A row that is being removed has no position, and its tap is ignored.
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            selected = at
            // Redraws every row so that the old choice is unchecked.
            notifyDataSetChanged()
            // Called even when the row tapped is already the chosen one.
            onSelect(items[at].getItemId().toString())
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: RadioButton = itemView.findViewById(R.id.rb_item)
    }
}
