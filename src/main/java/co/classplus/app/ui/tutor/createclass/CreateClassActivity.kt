/*
 * Builds a batch's weekly classes. Seven week-day boxes add or drop a DayV2 in the shared day
 * list. The adapter shows each day's time slots and reports time taps and removals back here. Save
 * sends the whole list with the batch id to the presenter. Injection comes before setUpForm, which
 * attaches the presenter and loads the subjects and faculties.
 */
package co.classplus.app.ui.tutor.createclass

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ixdetia.DayListAdapter
import co.alicia.hutmk.R
import co.classplus.app.data.model.days.DayV2
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Adds a batch's classes on several days of the week: the days are ticked in the week row, each
 * day gets its time slots, and one subject and one faculty go with all of them.
 */
class CreateClassActivity : ClassFormActivity(), DayListAdapter.DayListener {

    /**
     * Handed to the adapter, and read again on each box change and on save.
     */
    private val days = ArrayList<DayV2>()
    private lateinit var dayAdapter: DayListAdapter
    private lateinit var weekDays: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityComponent.inject(this)
        setUpForm(R.layout.activity_create_class)
        dayAdapter = DayListAdapter(days, this)
        findViewById<RecyclerView>(R.id.rv_days).apply {
            layoutManager = LinearLayoutManager(this@CreateClassActivity)
            adapter = dayAdapter
        }
        weekDays = findViewById(R.id.ll_week_days)
        val names = DateFormatSymbols.getInstance().weekdays
        val shortNames = DateFormatSymbols.getInstance().shortWeekdays
        // Calendar.SUNDAY..SATURDAY is 1..7, and the DateFormatSymbols arrays are indexed by these
        // numbers, so box n - 1 stands for day n.
        for (number in Calendar.SUNDAY..Calendar.SATURDAY) {
            weekDays.addView(CheckBox(this).apply {
                text = shortNames[number]
                setOnCheckedChangeListener { _, checked ->
                    val chosen = days.filter { it.dayNumber != number }.toMutableList()
                    if (checked) chosen.add(DayV2(names[number], number))
                    dayAdapter.replaceDays(chosen.sortedBy { it.dayNumber })
                }
            })
        }
        findViewById<View>(R.id.btn_save).setOnClickListener { presenter.addClassTimings(days, batchId) }
    }

    override fun onTimingChanged(day: DayV2, dayIndex: Int, timingIndex: Int, isStart: Boolean) {
        val timing = day.timingList[timingIndex]
        // The picker opens at the slot's current start or end time and writes the chosen "HH:mm"
        // back into that slot before the day is redrawn.
        pickTime(if (isStart) timing.dayStartTime else timing.dayEndTime) {
            if (isStart) timing.dayStartTime = it else timing.dayEndTime = it
            dayAdapter.updateDay(day, dayIndex)
        }
    }

    /**
     * Unticking the day's box fires its listener, which takes the day out of the list.
     */
    override fun onDayRemoved(dayNumber: Int, dayText: String) {
        (weekDays.getChildAt(dayNumber - Calendar.SUNDAY) as CheckBox).isChecked = false
    }

    override fun onClassesAdded() {
        showToast(getString(R.string.classes_added))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Left empty; this screen only adds classes.
     */
    override fun onClassUpdated() {}
}
