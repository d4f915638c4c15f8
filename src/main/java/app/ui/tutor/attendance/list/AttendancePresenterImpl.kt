/*
 * Holds the attendance tab's state: the chosen day, the filter, the loaded classes and the paging
 * flags. It fetches a batch's timings one page at a time through DataManager, working on the io
 * scheduler and delivering on the ui scheduler. loadEvents asks from offset 0 or from the number
 * already loaded. onEventsLoaded fills the single events list the view reads, and onEventsError
 * packs the load's arguments under a tag that onRetry reads back to repeat the load. getDateList
 * builds the day strip and keeps it for getSelectedIndex.
 */
package app.ui.tutor.attendance.list

import android.os.Bundle
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/** Loads a batch's classes of the chosen day from the attendance tab's endpoint, a page at a time. */
class AttendancePresenterImpl<V : AttendanceView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AttendancePresenter<V> {

    /**
     * The one list getEvents hands to the view. It is changed in place and never replaced, so the
     * view's reference stays current.
     */
    private val events = ArrayList<Timing>()
    private var selectedDay: VerticalDayModelSelected? = null
    /**
     * The list last built by getDateList. It is empty before that call, so getSelectedIndex
     * returns -1 until then.
     */
    private var dates: List<VerticalDayModelSelected> = emptyList()
    private var filterId = ALL_CLASSES
    /**
     * Set true when a load starts. A successful load clears it only when the whole list is empty;
     * otherwise it stays true until the view calls setLoading(false).
     */
    private var loading = false
    /**
     * True only when the last page came back full. A full final page therefore costs one more
     * request, which returns empty.
     */
    private var hasMore = false
    private var loadCall: Disposable? = null
    /**
     * Locale.US keeps yyyy-MM-dd in ASCII digits whatever the device locale, so formatted days
     * match and compare as plain strings.
     */
    private val dayFormat = SimpleDateFormat(DAY_PATTERN, Locale.US)

    override fun getEvents(): ArrayList<Timing> = events

    override fun getSelectedDay(): VerticalDayModelSelected? = selectedDay

    override fun setSelectedDay(day: VerticalDayModelSelected?) {
        selectedDay = day
    }

    override fun isOwner(ownerId: Int): Boolean = ownerId == dataManager.userId

    override fun setFilterId(id: String) {
        filterId = id
    }

    override fun loadEvents(batchId: Int, showLoader: Boolean, reset: Boolean, search: String?) {
        // With no attached view nothing is requested and no state changes.
        if (!isViewAttached) return
        // A new load replaces the one in flight, whose page may be of another day, filter or search.
        loadCall?.let { compositeDisposable.remove(it) }
        loading = true
        if (showLoader) mvpView.showLoading() else mvpView.showRefreshing()
        // Example: with 40 classes loaded, a next-page load asks for offset 40 and limit 20.
        val offset = if (reset) 0 else events.size
        // With no chosen day the request is for today. A null search is sent as an empty string.
        val day = selectedDay?.date ?: dayFormat.format(Date())
        val call = dataManager.getBatchTiming(dataManager.accessToken, batchId, day, filterId, PAGE_SIZE, offset, search ?: "")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ onEventsLoaded(it, reset) }, { onEventsError(it, batchId, showLoader, reset, search) })
        // Kept so the next loadEvents can take it out of compositeDisposable, which also disposes
        // it.
        loadCall = call
        compositeDisposable.add(call)
    }

    private fun onEventsLoaded(response: BatchTimingModel, reset: Boolean) {
        if (!isViewAttached) return
        // A missing data or timings field counts as an empty page.
        val page = response.data?.timings.orEmpty()
        // The old classes are cleared only when the first page arrives, so they stay on screen
        // while the request runs.
        if (reset) events.clear()
        events.addAll(page)
        // Example: 20 timings make hasMore true, and 7 make it false.
        hasMore = page.size == PAGE_SIZE
        mvpView.hideLoading()
        mvpView.hideRefreshing()
        val eligible = response.data?.eligibleStudents
        val students = response.data?.totalStudents
        // Emptiness is judged on the whole list. An empty next page after earlier pages still
        // calls showEvents, with reset false.
        if (events.isEmpty()) {
            loading = false
            mvpView.showEventsEmptyState(eligible, students, false)
        } else {
            mvpView.showEvents(reset, eligible, students)
        }
    }

    private fun onEventsError(throwable: Throwable, batchId: Int, showLoader: Boolean, reset: Boolean, search: String?) {
        if (!isViewAttached) return
        loading = false
        mvpView.hideLoading()
        mvpView.hideRefreshing()
        // A first page that failed leaves no classes of another day or search on screen.
        if (reset) {
            events.clear()
            hasMore = false
            mvpView.showEventsEmptyState(null, null, null)
        }
        val bundle = Bundle().apply {
            putInt(PARAM_BATCH_ID, batchId)
            putBoolean(PARAM_SHOW_LOADER, showLoader)
            putBoolean(PARAM_RESET, reset)
            putString(PARAM_SEARCH, search)
        }
        // A throwable that isn't a RetrofitException is passed on as null.
        handleApiError(throwable as? RetrofitException, bundle, API_LOAD_EVENTS)
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        if (tag == API_LOAD_EVENTS && bundle != null) {
            // Repeats the failed load with its own arguments. A next-page retry asks from the
            // count loaded at retry time.
            loadEvents(bundle.getInt(PARAM_BATCH_ID), bundle.getBoolean(PARAM_SHOW_LOADER), bundle.getBoolean(PARAM_RESET),
                bundle.getString(PARAM_SEARCH))
        }
    }

    override fun parseCalendar(date: String?, pattern: String): Calendar? {
        // A null or empty date, a date that doesn't fit the pattern, or a null parse result all
        // give null instead of throwing.
        if (date.isNullOrEmpty()) return null
        return try {
            val parsed = SimpleDateFormat(pattern, Locale.US).parse(date) ?: return null
            Calendar.getInstance().apply { time = parsed }
        } catch (e: ParseException) {
            null
        }
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun isLoading(): Boolean = loading

    override fun hasMore(): Boolean = hasMore

    override fun getSelectedIndex(): Int = dates.indexOfFirst { it.date == selectedDay?.date }

    override fun formatDate(date: String): String {
        // A date that doesn't parse comes back unchanged. Otherwise yyyy-MM-dd becomes dd MMM
        // yyyy, with the month name in the device locale.
        val day = parseCalendar(date, DAY_PATTERN) ?: return date
        return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.time)
    }

    override fun getDateList(from: Date): ArrayList<VerticalDayModelSelected> {
        val today = dayFormat.format(Date())
        val day = Calendar.getInstance().apply { time = from }
        val list = ArrayList<VerticalDayModelSelected>()
        val names = SimpleDateFormat("EEE", Locale.getDefault())
        // yyyy-MM-dd strings sort in the same order as the days they name, so the loop stops on
        // reaching today. A from date of today or later adds nothing here.
        while (dayFormat.format(day.time) < today) {
            list.add(dayOf(day, names))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Today is always added last, from a fresh Calendar, so the list is never empty and ends
        // on today.
        list.add(dayOf(Calendar.getInstance(), names))
        // Kept for getSelectedIndex, which searches this list.
        dates = list
        return list
    }

    private fun dayOf(day: Calendar, names: SimpleDateFormat): VerticalDayModelSelected {
        val date = dayFormat.format(day.time)
        // The short day name uses the device locale. A day is marked selected when its yyyy-MM-dd
        // string equals the chosen day's date.
        return VerticalDayModelSelected(names.format(day.time), day.get(Calendar.DAY_OF_MONTH), date, date == selectedDay?.date)
    }

    override fun findSelectedIndex(dates: ArrayList<VerticalDayModelSelected>): Int? =
        dates.indexOfFirst { it.date == selectedDay?.date }.takeIf { it >= 0 }

    companion object {
        /**
         * Used both as the request's limit and as the full-page test for hasMore.
         */
        const val PAGE_SIZE = 20
        private const val ALL_CLASSES = "0"
        private const val DAY_PATTERN = "yyyy-MM-dd"
        private const val API_LOAD_EVENTS = "API_LOAD_EVENTS"
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_SHOW_LOADER = "PARAM_SHOW_LOADER"
        private const val PARAM_RESET = "PARAM_RESET"
        private const val PARAM_SEARCH = "PARAM_SEARCH"
    }
}
