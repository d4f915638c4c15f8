/*
 * Lists a batch's classes for one weekday and lets the user switch days or delete a class.
 * Selecting a day stores its number in day and asks the presenter to fetch timings. The presenter
 * answers with showTimings, which reads presenter.getTimings, or with showEmptyState. After a
 * delete succeeds, the same day is fetched again. Retryable errors become the base activity's
 * retry event, and the listener set in onCreate sends the retry back to the presenter.
 */
package co.classplus.app.ui.tutor.batchTimings

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.batch.ixdetia.BatchTimingPresenter
import app.batch.ixdetia.BatchTimingView
import app.ui.base.BaseViewModel.Companion.ViewEvent
import app.ui.base.SessionCallbacks
import app.utils.AppConstants
import app.utils.DateUtils
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import java.text.DateFormatSymbols
import java.util.Calendar
import javax.inject.Inject

/**
 * A batch's classes on one day of the week (PARAM_BATCH_ID, PARAM_DAY: 1 Sunday … 7 Saturday, today
 * when not given). Another day is chosen from the week above the list; a class is deleted from its row.
 */
class BatchTimingActivity : BaseActivity(), BatchTimingView {

    @Inject
    lateinit var presenter: BatchTimingPresenter<BatchTimingView>

    /**
     * Stays -1 when the intent has no batch id; it is still sent to every fetch.
     */
    private var batchId = -1
    /**
     * The Calendar weekday number, 1 to 7, last passed to selectDay; fetches after a delete reuse
     * it.
     */
    private var day = 0
    private lateinit var weekDays: LinearLayout
    private lateinit var timingsView: LinearLayout
    private lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_timing)
        mActivityComponent.inject(this)
        // attachView comes after injection and before the first selectDay, so the first fetch has
        // a view to answer.
        presenter.attachView(this)
        // The retry of the error dialog reaches this screen's presenter.
        baseViewModel.setListener(object : SessionCallbacks {
            override fun retryRequest(bundle: Bundle?, key: String?) = presenter.retryRequest(bundle, key)
        })
        weekDays = findViewById(R.id.ll_days)
        timingsView = findViewById(R.id.ll_timings)
        emptyView = findViewById(R.id.tv_empty)
        batchId = intent.getIntExtra(PARAM_BATCH_ID, -1)
        // This array is indexed by the Calendar numbers themselves, so names[number] needs no
        // offset.
        val names = DateFormatSymbols.getInstance().shortWeekdays
        // Adds seven children in order, so child i is the day numbered i + 1 (Calendar.SUNDAY is
        // 1).
        for (number in Calendar.SUNDAY..Calendar.SATURDAY) {
            weekDays.addView(TextView(this).apply {
                text = names[number]
                gravity = Gravity.CENTER
                setPadding(0, 16, 0, 16)
                // Each label captures its own number; a tap refetches even if that day is already
                // shown.
                setOnClickListener { selectDay(number) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Without PARAM_DAY the first day shown is today's weekday from the device calendar.
        selectDay(intent.getIntExtra(PARAM_DAY, Calendar.getInstance().get(Calendar.DAY_OF_WEEK)))
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    private fun selectDay(number: Int) {
        day = number
        for (i in 0 until weekDays.childCount) {
            val dayView = weekDays.getChildAt(i) as TextView
            // Child i matches when i + 1 equals number; day 3 marks child 2 only. A number outside
            // 1..7 marks no child but is still fetched.
            dayView.isSelected = i + Calendar.SUNDAY == number
            dayView.setBackgroundColor(ContextCompat.getColor(this, if (dayView.isSelected) R.color.day_selected else R.color.day_unselected))
            dayView.setTextColor(if (dayView.isSelected) Color.WHITE else Color.BLACK)
        }
        // Fetches on every call, with no cache, and the answer arrives through showTimings,
        // showEmptyState or an error callback.
        presenter.fetchTimings(day, batchId)
    }

    override fun showTimings() {
        timingsView.removeAllViews()
        // Depends on the presenter having stored the timings before calling this.
        for (timing in presenter.getTimings()) {
            val row = layoutInflater.inflate(R.layout.item_batch_class, timingsView, false)
            row.findViewById<TextView>(R.id.tv_class_time).text =
                "${DateUtils.formatTime(timing.dayStartTime ?: "")} – ${DateUtils.formatTime(timing.dayEndTime ?: "")}"
            // Deleting sends the class id, and the list is only rebuilt after onDeleteSuccess
            // refetches.
            row.findViewById<Button>(R.id.btn_delete_class).setOnClickListener { presenter.deleteClass(timing.id) }
            timingsView.addView(row)
        }
        emptyView.visibility = View.GONE
    }

    override fun showEmptyState() {
        timingsView.removeAllViews()
        emptyView.visibility = View.VISIBLE
    }

    override fun onDeleteSuccess() {
        showToast(getString(R.string.class_deleted))
        // The same day and batch are fetched again, so the deleted row disappears.
        presenter.fetchTimings(day, batchId)
    }

    override fun showDayError(errorId: Int) = showToast(getString(errorId))

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun getContext(): Context = this

    override fun showMessage(message: String?) = showToast(message)

    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        showToast(message)
        // The bundle and tag travel with the event, the same pair that retryRequest in onCreate
        // takes.
        onViewEvent(ViewEvent.RetryableErrorEvent(bundle, tag, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
    }

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()

    companion object {
        const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        const val PARAM_DAY = "PARAM_DAY"
    }
}
