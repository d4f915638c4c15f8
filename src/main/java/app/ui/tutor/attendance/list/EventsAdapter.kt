package app.ui.tutor.attendance.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utils.DateUtils
import co.alicia.hutmk.R
import co.classplus.app.data.model.batch.overview.Timing

/**
 * A day's classes: each its times, subject and faculty, and "Mark attendance" for a user who may
 * take it. The rows are a copy of the list given, in its order; a tap reports the row's position.
 */
class EventsAdapter(private val context: Context, events: ArrayList<Timing>, private val canTakeAttendance: Boolean) :
    RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {

    /**
     * Holds its own copy, so changes to the presenter's list reach the rows only through
     * updateEvents.
     */
    private val items = ArrayList(events)
    private var listener: AttendanceView? = null

    fun setListener(listener: AttendanceView) {
        this.listener = listener
    }

    /** Shows [events]: all of them anew when [reset], else the ones past the rows shown. */
    fun updateEvents(events: ArrayList<Timing>, reset: Boolean) {
        // A list shorter than the rows shown can't extend them, so everything is redrawn.
        if (reset || events.size < items.size) {
            items.clear()
            items.addAll(events)
            notifyDataSetChanged()
        } else {
            val start = items.size
            // Only the rows past those held are added. With 20 shown and 40 given, positions 20–39
            // are inserted.
            items.addAll(events.subList(start, events.size))
            notifyItemRangeInserted(start, events.size - start)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
        EventViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attendance_event, parent, false))

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = items[position]
        // A missing time shows as blank on its side of the dash.
        holder.time.text = "${DateUtils.formatTime(event.dayStartTime ?: "")} – ${DateUtils.formatTime(event.dayEndTime ?: "")}"
        // A missing subject or faculty is left out, along with its separator.
        holder.details.text = listOfNotNull(event.subjectName, event.facultyName).joinToString(" · ")
        // Set on every bind because holders are reused.
        holder.mark.visibility = if (canTakeAttendance) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so later inserts don't shift it. A row being
            // removed reports nothing.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) listener?.onEventClick(at)
        }
    }

    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById(R.id.tv_event_time)
        val details: TextView = itemView.findViewById(R.id.tv_event_details)
        val mark: TextView = itemView.findViewById(R.id.tv_mark_attendance)
    }
}
