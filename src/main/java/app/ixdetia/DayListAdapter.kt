/*
 * Shows a list of days, and inside each day a nested list of start and end timing slots. Each
 * bound day gets a TimingListAdapter over that day's own timingList, so nested edits change the
 * DayV2 objects held in days. replaceDays swaps in new days after first copying the current first
 * day's slots as defaults, and onBindViewHolder fills any day that has no slots from those
 * defaults. Adding a slot changes the day directly. Removing a day is only reported to the
 * DayListener; this adapter does not drop it.
 */
package app.ixdetia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.DateUtils
import co.alicia.hutmk.R
import co.classplus.app.data.model.days.DayV2
import co.classplus.app.data.model.days.DayV2.Timing

class DayListAdapter(
    var days: ArrayList<DayV2>,
    var listener: DayListener
    )
    : RecyclerView.Adapter<DayListAdapter.DayViewHolder>() {


    /**
     * Empty until replaceDays first runs, so days bound before that with no slots stay empty.
     */
    private val defaultTimings: ArrayList<Timing> = ArrayList()

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val day = days[position]

        holder.dayLayout.visibility = View.VISIBLE
        holder.dayNameView.text = day.dayText
        // This mutates the day's own list, so the defaults stay in the day after binding. Each
        // empty day gets its own copies, so editing one day's slot leaves the others as they are.
        if (day.timingList.size <= 0) defaultTimings.mapTo(day.timingList) { it.copy() }
        val timingAdapter =
            TimingListAdapter(day.timingList, DayTimingListener(day, this, position))
        holder.timingList.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        holder.timingList.adapter = timingAdapter
        holder.addButton.setOnClickListener { onAddTimingClick(day, timingAdapter, it) }
        holder.removeButton.setOnClickListener { onRemoveDayClick(day, it) }

    }


    /**
     * An empty day gets a blank Timing. Otherwise the new slot starts where the last one ends and
     * ends one minute later, and stays editable: a last slot ending at T gives T to T+1 minute.
     * Only the nested adapter is notified, because the day row itself does not change.
     */
    private fun onAddTimingClick(day: DayV2, timingAdapter: TimingListAdapter, view: View) {
        if (day.timingList.size <= 0) {
            day.timingList.add(Timing())
        } else {
            val previousTiming = day.timingList.last()

            day.timingList.add(
                Timing(
                    previousTiming.dayEndTime,
                    DateUtils.addMinutes(previousTiming.dayEndTime, 1),
                    false
                )
            )
        }
        timingAdapter.notifyDataSetChanged()
    }

    /**
     * The day is identified by its number and text, not its position in days.
     */
    private fun onRemoveDayClick(day: DayV2, it: View) {
        listener.onDayRemoved(day.dayNumber, day.dayText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_day_new,
            parent,
            false
        )
        return DayViewHolder(view)
    }

    /**
     * Example: if the current first day has two slots, the defaults become two editable copies of
     * their start and end times. With no current days, the default is a single blank Timing.
     */
    fun replaceDays(data: Collection<DayV2>) {
        if (days.size > 0) {
            defaultTimings.clear()
            days[0].timingList.forEach {
                defaultTimings.add(
                    Timing(
                        dayStartTime = it.dayStartTime,
                        dayEndTime = it.dayEndTime,
                        cannotEdit = false
                    )
                )
            }
        } else {
            defaultTimings.clear()
            defaultTimings.add(Timing())
        }

        // Clearing must happen after the capture above, because the defaults are read from
        // days[0]. data is copied first, as the caller may pass this same list.
        val newDays = ArrayList(data)
        days.clear()
        days.addAll(newDays)
        notifyDataSetChanged()
    }

    /**
     * position must be inside days. The whole list is redrawn, not just this row.
     */
    fun updateDay(day: DayV2, position: Int) {
        days[position] = day
        notifyDataSetChanged()
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayNameView: TextView = itemView.findViewById(co.classplus.app.R.id.tv_day_name)
        val timingList: RecyclerView = itemView.findViewById(co.classplus.app.R.id.rv_timing)
        val addButton: TextView = itemView.findViewById(co.classplus.app.R.id.tv_add_new)
        val dayLayout: RelativeLayout = itemView.findViewById(co.classplus.app.R.id.ll_day)
        val removeButton: TextView = itemView.findViewById(co.classplus.app.R.id.tv_remove_day)
    }

    /**
     * Implemented by the screen that owns the days list; removal requests arrive through
     * onDayRemoved.
     */
    interface DayListener {
        fun onTimingChanged(day: DayV2, dayIndex: Int, timingIndex: Int, isStart: Boolean)

        fun onDayRemoved(dayNumber: Int, dayText: String)
    }

}
