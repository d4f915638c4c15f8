package app.ui.tutor.attendance.list

import app.client.core.ui.base.MvpPresenter
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected
import java.util.Calendar
import java.util.Date

/** The attendance tab's state: the chosen day, the filter, and the day's classes loaded a page at a time. */
interface AttendancePresenter<V : AttendanceView> : MvpPresenter<V> {
    /** The classes loaded so far, one list for the presenter's life. */
    fun getEvents(): ArrayList<Timing>

    /**
     * Null until a day is chosen; until then loads ask for today.
     */
    fun getSelectedDay(): VerticalDayModelSelected?

    fun setSelectedDay(day: VerticalDayModelSelected?)

    /**
     * True when [ownerId] is the logged-in user's id.
     */
    fun isOwner(ownerId: Int): Boolean

    /** "1": the user's own classes; "0": all classes. */
    fun setFilterId(id: String)

    /** Loads the chosen day's classes: the first page when [reset], else the next one. */
    fun loadEvents(batchId: Int, showLoader: Boolean, reset: Boolean, search: String?)

    /**
     * [date] read with [pattern]; null when the text is null, empty or can't be read.
     */
    fun parseCalendar(date: String?, pattern: String): Calendar?

    fun setLoading(loading: Boolean)

    /**
     * Set when a load starts. A failure or an empty day clears it; otherwise it stays set until
     * setLoading.
     */
    fun isLoading(): Boolean

    /**
     * True when the last page came back full, so another page may follow.
     */
    fun hasMore(): Boolean

    /** The chosen day's place in the last list of days that getDateList gave, or -1. */
    fun getSelectedIndex(): Int

    /** A "yyyy-MM-dd" date as the screen shows it. */
    fun formatDate(date: String): String

    /** The days from [from] to today, oldest first. */
    fun getDateList(from: Date): ArrayList<VerticalDayModelSelected>

    /** The chosen day's place in [dates], or null. */
    fun findSelectedIndex(dates: ArrayList<VerticalDayModelSelected>): Int?
}
