/*
 * Shows one day's timing slots as from/to rows and passes taps to a TimingListener instead of
 * changing the list itself. Each row shows the slot's start and end through DateUtils.formatTime.
 * Tapping either half reports the Timing, its position and whether the start half was tapped. The
 * remove icon reports only the position. The list is the caller's own ArrayList, so after the
 * listener changes it, the caller must notify this adapter for rows to update.
 */
package app.ixdetia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utils.DateUtils
import co.alicia.hutmk.R
import co.classplus.app.data.model.days.DayV2

class TimingListAdapter(var timings: ArrayList<DayV2.Timing>, var listener: TimingListener)
    : RecyclerView.Adapter<TimingListAdapter.TimingViewHolder>() {

    override fun getItemCount() = timings.size

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        val timing = timings[position]
        // With a single slot the remove icon is hidden, so this row offers no way to empty the
        // day. The check runs at bind time, so rows only reflect a new size once they are rebound.
        holder.removeIcon.visibility = if (timings.size == 1) View.GONE else View.VISIBLE
        holder.toTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0)
        holder.fromTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0)

        holder.fromTimeView.text = DateUtils.formatTime(timing.dayStartTime)
        holder.toTimeView.text = DateUtils.formatTime(timing.dayEndTime)

        // position is captured when the row is bound. It stays right only if rows are rebound
        // after slots are inserted or removed, as notifyDataSetChanged does.
        holder.fromLayout.setOnClickListener { onStartTimeClick(timing,position,it) }

        holder.toLayout.setOnClickListener { onEndTimeClick(timing, position, it) }

        holder.removeIcon.setOnClickListener { onRemoveTimingClick(position,it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_day_timing,
            parent,
            false
        )
        return TimingViewHolder(view)
    }

    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fromLayout: RelativeLayout = itemView.findViewById(co.classplus.app.R.id.rl_day_from)
        var toLayout: RelativeLayout = itemView.findViewById(co.classplus.app.R.id.rl_day_to)
        var fromTimeView: TextView = itemView.findViewById(co.classplus.app.R.id.tv_day_from_time)
        var toTimeView: TextView = itemView.findViewById(co.classplus.app.R.id.tv_day_to_time)
        var removeIcon: ImageView = itemView.findViewById(co.classplus.app.R.id.iv_cancel_class)
    }
    private fun onStartTimeClick(timing: DayV2.Timing, position: Int, view: View) {
        listener.onTimeClick(timing, position, true)
    }

    private fun onEndTimeClick(timing: DayV2.Timing, position: Int, it: View) {
        listener.onTimeClick(timing, position, false)
    }

    /**
     * The slot is not removed here; the listener must remove it and refresh the list.
     */
    private fun onRemoveTimingClick(position: Int, it: View) {
        listener.onRemoveTiming(position)

    }

    /**
     * timingIndex is the slot's position in timings when its row was last bound.
     */
    interface TimingListener {
        fun onTimeClick(timing: DayV2.Timing, timingIndex: Int, isStart: Boolean)
        fun onRemoveTiming(timingIndex: Int)
    }


}
