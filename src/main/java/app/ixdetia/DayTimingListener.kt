package app.ixdetia

import co.classplus.app.data.model.days.DayV2

/**
 * The slots of one day in the class editor: a time click goes to the host through the day
 * adapter's listener; a removed slot leaves the day's list, and the day is drawn again.
 */
class DayTimingListener(private val day: DayV2, private val adapter: DayListAdapter, private val dayIndex: Int) :
    TimingListAdapter.TimingListener {

    override fun onTimeClick(timing: DayV2.Timing, timingIndex: Int, isStart: Boolean) {
        adapter.listener.onTimingChanged(day, dayIndex, timingIndex, isStart)
    }

    /**
     * timingIndex must lie inside the day's list, or removeAt throws. The whole day list is
     * redrawn, not just one row.
     */
    override fun onRemoveTiming(timingIndex: Int) {
        day.timingList.removeAt(timingIndex)
        adapter.notifyDataSetChanged()
    }
}
