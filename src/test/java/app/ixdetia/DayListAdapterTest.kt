/*
 * Checks that DayListAdapter, given days with no timings through replaceDays, gives each such day
 * its own copy of the first day's slots when the days are bound.
 */
package app.ixdetia

import android.widget.FrameLayout
import app.app
import co.classplus.app.data.model.days.DayV2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DayListAdapterTest {

    @Test
    fun daysAddedToTheAdaptersOwnListEachGetTheirOwnCopyOfTheFirstDaysSlots() {
        val days = arrayListOf(DayV2("Monday", 2, arrayListOf(DayV2.Timing("09:00", "10:00"))))
        val adapter = DayListAdapter(days, object : DayListAdapter.DayListener {
            override fun onTimingChanged(day: DayV2, dayIndex: Int, timingIndex: Int, isStart: Boolean) {}
            override fun onDayRemoved(dayNumber: Int, dayText: String) {}
        })
        // apply adds the two days to the list the adapter was built with and passes that same list
        // back.
        adapter.replaceDays(days.apply { add(DayV2("Wednesday", 4)); add(DayV2("Friday", 6)) })
        assertEquals(listOf(2, 4, 6), adapter.days.map { it.dayNumber })

        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        (0..2).forEach { adapter.onBindViewHolder(holder, it) }
        // Editing the slot of day 1 must leave days 0 and 2 at 09:00; if the slots were shared
        // objects, all three would change.
        days[1].timingList[0].dayStartTime = "08:00"
        assertEquals(listOf("09:00", "08:00", "09:00"), days.map { it.timingList.single().dayStartTime })
    }
}
