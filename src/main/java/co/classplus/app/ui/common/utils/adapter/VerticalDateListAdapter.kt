/*
 * Shows a row of days in a RecyclerView, with one day marked at a time. The mark lives in each
 * VerticalDayModelSelected's isSelected flag, which binding reads to pick the background colour. A
 * tap, or a call to selectPosition or setSelection, rewrites every flag and redraws the whole
 * list. Only after that is the optional listener told the position.
 */
package co.classplus.app.ui.common.utils.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected

/** A strip of days, each its day name over its day of the month; the chosen one is marked, and a tap reports its position. */
class VerticalDateListAdapter(private val context: Context?, val dates: ArrayList<VerticalDayModelSelected>) :
    RecyclerView.Adapter<VerticalDateListAdapter.DateViewHolder>() {

    /**
     * Stays null until setOnDateClickListener is called; until then a tap still moves the mark but
     * reports nothing.
     */
    private var listener: OnDateClickListener? = null

    fun setOnDateClickListener(listener: OnDateClickListener) {
        this.listener = listener
    }

    /** Marks the day at [position] as the only chosen one; a position outside the strip clears the mark. */
    fun selectPosition(position: Int) {
        // Every flag is rewritten, not just the old and new ones, so at most one day stays marked.
        // With three days, selectPosition(1) gives [false, true, false], and selectPosition(5) or
        // -1 gives all false.
        dates.forEachIndexed { index, day -> day.isSelected = index == position }
        // Rebinds every row, so both the old and the new day get their colours again.
        notifyDataSetChanged()
    }

    fun setSelection(position: Int) = selectPosition(position)

    override fun getItemCount(): Int = dates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder =
        DateViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_vertical_date, parent, false))

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        val day = dates[position]
        holder.dayName.text = day.dayName
        holder.dayOfMonth.text = day.dayOfMonth.toString()
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,
            if (day.isSelected) R.color.day_selected else R.color.day_unselected))
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so it stays
            // right after items move; it is NO_POSITION while the row is being removed, and then
            // the tap is ignored.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) {
                selectPosition(at)
                // Called after the mark has moved, so a listener that reads dates sees the new
                // selection.
                listener?.onClickDate(at)
            }
        }
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayName: TextView = itemView.findViewById(R.id.tv_day_name)
        val dayOfMonth: TextView = itemView.findViewById(R.id.tv_day_of_month)
    }

    interface OnDateClickListener {
        fun onClickDate(position: Int)
    }
}
