/*
 * Exercises TutorAttendanceFragment inside BatchDetailsActivity against the in-process backend.
 * Each test seeds classes, students and a batch, then opens the activity and waits for the first
 * load of the attendance tab. The tests then drive the date strip, date picker, filter, search,
 * paging, refresh and row taps. Assertions read the backend's recorded requests, the rows as the
 * adapter binds them, toasts, dialogs and the started activities. Because loads finish
 * asynchronously, the tests wait on the count of recorded loads and on the presenter's loading
 * flag.
 */
package app.ui.tutor.attendance.list

import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity
import server.BatchStore
import server.batches
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.app
import app.idleUntil
import app.loginAs
import app.startBackend
import app.ui.utils.pickers.DatePickerFragment
import app.utils.AppConstants.UserType
import app.utils.events.BatchEvent
import app.utils.events.RefreshEvent
import co.alicia.hutmk.R
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.tutor.attendance.AttendanceActivity
import co.classplus.app.ui.tutor.batchdetails.students.StudentsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.attendance
import server.batchClasses
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class TutorAttendanceFragmentTest {

    /**
     * Property initialisers run in order for each test: backend first, then the batch, subjects
     * and faculty, and finally the tutor login.
     */
    private val backend = startBackend()
    private val classes = backend.batchClasses
    private val attendance = backend.attendance
    private val today = LocalDate.now()
    private val batchId = classes.addBatch("B-1")
    private val physics = classes.addSubject(batchId, "Physics")
    private val chemistry = classes.addSubject(batchId, "Chemistry")
    private val ravi = classes.addFaculty(batchId, "Ravi Kumar")
    private val meera = classes.addFaculty(batchId, "Meera Iyer")
    private val me = loginAs(backend, UserType.TUTOR)
    private lateinit var controller: ActivityController<BatchDetailsActivity>
    private lateinit var batch: BatchStore.Batch

    @After
    fun tearDown() = backend.close()

    /**
     * Maps DayOfWeek (Monday 1 to Sunday 7) to a scheme where Sunday is 1. For example, Monday
     * gives 1 % 7 + 1 = 2, and Sunday gives 7 % 7 + 1 = 1.
     */
    private fun day(date: LocalDate) = date.dayOfWeek.value % 7 + 1

    private fun addClass(date: LocalDate, start: String, end: String, subject: Int = physics, faculty: Int = ravi) =
        classes.addClass(batchId, day(date), start, end, subject, faculty)

    /**
     * Registers the batch with a created date, by default three days back, and the attendance tab.
     * When the owner is not the logged-in tutor, it grants that tutor only the given co-owner
     * permissions. It then starts the activity and waits until the first load is done.
     */
    private fun open(owner: Int = me, created: LocalDate = today.minusDays(3), settings: BatchCoownerSettings = BatchCoownerSettings()): BatchDetailsActivity {
        batch = backend.batches.addBatch("B-1", "Physics 11", owner).apply {
            createdDate = "${created}T00:00:00.000Z"
            tabs.add(BatchDetailsActivity.TAB_ATTENDANCE)
            if (owner != me) coownerPermissions[me] = mapOf("attendancePermission" to settings.attendancePermission,
                "studentManagementPermission" to settings.studentManagementPermission)
        }
        val intent = Intent(app, BatchDetailsActivity::class.java).putExtra(BatchDetailsActivity.PARAM_BATCH_CODE, "B-1")
        controller = Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup()
        idleUntil { loads().isNotEmpty() && shownFragment()?.presenter?.isLoading() == false }
        return controller.get()
    }

    private fun shownFragment() = controller.get().supportFragmentManager.findFragmentByTag(BatchDetailsActivity.TAB_ATTENDANCE) as? TutorAttendanceFragment

    private fun fragment() = shownFragment()!!

    private fun <T : View> view(id: Int): T = fragment().requireView().findViewById(id)

    private fun list() = view<RecyclerView>(R.id.rv_events)

    /** The rows as the list binds them, shown or not. */
    private fun rows(): List<String> = list().let { rv ->
        val adapter = rv.adapter as EventsAdapter
        // A hidden list counts as empty, even if its adapter still holds items from an earlier
        // load.
        if (rv.visibility != View.VISIBLE) return emptyList()
        (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.tv_event_time).text.toString()
        }
    }

    /**
     * Every attendance-tab request for this batch in the order sent, so the size of the list is
     * the running count of loads.
     */
    private fun loads() = backend.requests.filter { it.path == "/v2/attendance/tab/${batch.id}" }

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * The count is cumulative across the test, so waitForLoad(3) means the third load has been
     * recorded and the presenter has stopped loading.
     */
    private fun waitForLoad(count: Int) = idleUntil { loads().size >= count && !fragment().presenter.isLoading() }

    private fun tapRow(position: Int) {
        // The looper is idled first so the list has laid out holders to click, and afterwards so
        // the work posted by the click runs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Only an activity started for a result that is AttendanceActivity counts as marking; anything
     * else gives null.
     */
    private fun startedMarking(): Intent? = shadowOf(controller.get()).nextStartedActivityForResult?.intent
        ?.takeIf { it.component?.className == AttendanceActivity::class.java.name }

    @Test
    fun theClassesOfTheChosenDayAreListed() {
        addClass(today, "11:00", "12:00")
        addClass(today, "09:00", "10:00", chemistry, meera)
        addClass(today.minusDays(1), "15:00", "16:00")
        open()
        // Rows are ordered by start time even though the classes were added out of order, and
        // yesterday's class is left out.
        assertEquals(listOf("09:00 AM – 10:00 AM", "11:00 AM – 12:00 PM"), rows())
        assertEquals(mapOf("attDate" to "$today", "myClasses" to "0", "limit" to "20", "offset" to "0", "search" to ""), loads().single().query)
        val strip = view<RecyclerView>(R.id.rv_date_select)
        // The strip runs from the batch's created date to today, oldest first. Created three days
        // back, it has four days, so positions 0 to 3 are three days ago through today.
        assertEquals(4, strip.adapter!!.itemCount)

        // Position 2 is yesterday.
        strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitForLoad(2)
        assertEquals("${today.minusDays(1)}", loads().last().query["attDate"])
        assertEquals(listOf("03:00 PM – 04:00 PM"), rows())

        view<View>(R.id.ll_date).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val picker = fragment().childFragmentManager.findFragmentByTag(DatePickerFragment.TAG) as DatePickerFragment
        val dialog = picker.dialog as DatePickerDialog
        val pick = today.minusDays(3)
        // Months are zero-based in DatePickerDialog, so one is subtracted from monthValue.
        dialog.updateDate(pick.year, pick.monthValue - 1, pick.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForLoad(3)
        assertEquals("$pick", loads().last().query["attDate"])
        // Three days back is the first day of the strip, so the selected index becomes 0.
        assertEquals(0, fragment().presenter.getSelectedIndex())
    }

    private fun chooseFilter(position: Int) {
        view<View>(R.id.ll_filter).performClick()
        val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_categories)
        // The dialog's list is measured and laid out by hand so that it has view holders to click.
        options.measure(0, 0); options.layout(0, 0, 1000, 1000)
        options.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theFilterAndTheSearchNarrowTheClasses() {
        // Links this faculty to the logged-in tutor, so the "my classes" filter matches only that
        // faculty's class.
        attendance.facultyUsers[ravi] = me
        addClass(today, "09:00", "10:00")
        addClass(today, "11:00", "12:00", chemistry, meera)
        open()
        chooseFilter(0)
        waitForLoad(2)
        // Option 0 sets myClasses to 1, and option 1 sets it back to 0.
        assertEquals("1", loads().last().query["myClasses"])
        assertEquals("MY CLASSES", text(R.id.tv_filter))
        assertEquals(listOf("09:00 AM – 10:00 AM"), rows())

        chooseFilter(1)
        waitForLoad(3)
        view<SearchView>(R.id.search_view).setQuery("chem", false)
        view<SearchView>(R.id.search_view).setQuery("meera", false)
        // Two quick queries lead to a single load that uses only the later text. That load is the
        // fourth, after the initial load and the two filter changes.
        waitForLoad(4)
        assertEquals(mapOf("myClasses" to "0", "search" to "meera"), loads().last().query.filterKeys { it == "myClasses" || it == "search" })
        assertEquals(4, loads().size)
        assertEquals(listOf("11:00 AM – 12:00 PM"), rows())
    }

    @Test
    fun pullingRefreshesAndScrollingLoadsTheNextPage() {
        (0 until 25).forEach { addClass(today, "10:%02d".format(it + 10), "11:00") }
        open()
        assertEquals(20, rows().size)
        // Scrolling to the last row of the first page requests the next page at offset 20, which
        // brings in the remaining five.
        list().scrollToPosition(19)
        waitForLoad(2)
        assertEquals("20", loads().last().query["offset"])
        assertEquals(25, rows().size)

        addClass(today, "08:00", "09:00")
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(view(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitForLoad(3)
        assertEquals("0", loads().last().query["offset"])
        // A refresh starts over at offset 0 with one page of 20. The newly added 08:00 class now
        // sorts first.
        assertEquals(20, rows().size)
        assertEquals("08:00 AM – 09:00 AM", rows().first())
        assertFalse(view<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    @Test
    fun aClassOpensMarkingAndAConfirmedMarkingReloads() {
        // The student joined ten days ago, before the class, so the class can be marked.
        attendance.addStudent(batchId, "${today.minusDays(10)}")
        addClass(today, "09:00", "10:00")
        val host = open()
        tapRow(0)
        val intent = startedMarking()!!
        assertEquals("$today", intent.getStringExtra("PARAM_DATE"))
        assertTrue(intent.getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false))
        assertEquals(batch.id, intent.getParcelableExtra<BatchList>("param_batch_details")!!.batchId)

        val marking = Robolectric.buildActivity(AttendanceActivity::class.java, intent).setup().get()
        assertTrue(marking.findViewById<TextView>(R.id.tv_attendance_details).text.contains("09:00 AM – 10:00 AM"))
        marking.findViewById<View>(R.id.btn_confirm_attendance).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(marking).resultCode)
        // The confirmed result is handed back to the host, which must then reload the tab.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, null)
        waitForLoad(2)
    }

    @Test
    fun anEmptyDayOffersMarkingWithTheDaysOwnCounts() {
        // The student joined yesterday. Today has no class, so the empty view offers marking
        // without an event.
        attendance.addStudent(batchId, "${today.minusDays(1)}")
        addClass(today.minusDays(2), "09:00", "10:00")
        open()
        assertTrue(shown(R.id.empty_view))
        assertEquals(app.getString(R.string.mark_attendance), text(R.id.empty_button))
        view<View>(R.id.empty_button).performClick()
        val intent = startedMarking()!!
        assertTrue(intent.getBooleanExtra("PARAM_NO_EVENT_ATTENDANCE", false))
        assertNull(intent.getSerializableExtra("PARAM_EVENT"))

        // Two days ago the batch's only student hadn't joined: its class can't be marked.
        view<RecyclerView>(R.id.rv_date_select).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitForLoad(2)
        tapRow(0)
        assertNull(startedMarking())
        assertEquals(app.getString(R.string.you_added_students_after_this_class), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun markingNeedsAnActiveBatchAndThePermission() {
        attendance.addStudent(batchId, "${today.minusDays(10)}")
        addClass(today, "09:00", "10:00")
        val other = backend.addUser("Ravi Sen", "ravi@example.com", "919800000002", UserType.TUTOR.value)
        // A co-owner with default settings lacks the attendance permission, so a tap shows a toast
        // and does not start marking.
        open(owner = other)
        tapRow(0)
        assertNull(startedMarking())
        assertEquals(app.getString(R.string.you_dont_have_attendance_permission), ShadowToast.getTextOfLatestToast())

        // Once the batch is archived, a tap neither starts marking nor shows a toast. The toast
        // record is reset first so that the earlier toast is not counted.
        controller.get().getBatch()!!.isArchive = 1
        ShadowToast.reset()
        tapRow(0)
        assertNull(startedMarking())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBatchWithoutStudentsOffersToAddThem() {
        addClass(today, "09:00", "10:00")
        val host = open()
        tapRow(0)
        // With no students in the batch, a tap shows a dialog whose positive button opens
        // AddStudentsActivity.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.there_are_no_students_in_batch_please_add), shadowOf(dialog).let {
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString() })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(AddStudentsActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCoownerMayAddStudentsOnlyWithThatPermission() {
        addClass(today, "09:00", "10:00")
        val other = backend.addUser("Ravi Sen", "ravi@example.com", "919800000002", UserType.TUTOR.value)
        // The attendance permission alone is not enough: with no student-management permission,
        // the co-owner is told to ask the owner.
        open(owner = other, settings = BatchCoownerSettings().apply { attendancePermission = 1 })
        tapRow(0)
        assertEquals(app.getString(R.string.you_dont_have_permission_to_add_students_ask_owner), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun theAppsRefreshAndBatchEventsTakeEffectOnResume() {
        open()
        app.rxBus.post(RefreshEvent())
        app.rxBus.post(BatchEvent())
        controller.get().getBatch()!!.createdDate = "${today.minusDays(5)}T00:00:00.000Z"
        // The posted events do not cause a load while the screen stays resumed.
        assertEquals(1, loads().size)
        controller.pause().resume()
        waitForLoad(2)
        // On resume, the tab reloads and rebuilds the strip from the changed created date. Five
        // days back plus today gives six days.
        assertEquals(6, view<RecyclerView>(R.id.rv_date_select).adapter!!.itemCount)
    }

    @Test
    fun aFailedLoadLeavesNoClassesOfAnotherDay() {
        addClass(today, "09:00", "10:00")
        open()
        // With the batch's classes cleared, the backend answers "Batch not found". The rows of the
        // previously shown day must not stay on screen, and the empty view appears without its
        // button.
        classes.batches.clear()
        view<RecyclerView>(R.id.rv_date_select).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitForLoad(2)
        assertEquals("Batch not found", ShadowToast.getTextOfLatestToast())
        assertTrue(shown(R.id.empty_view))
        assertFalse(shown(R.id.empty_button))
        assertEquals(emptyList<String>(), rows())
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheLoadRunsAgain() {
        addClass(today, "09:00", "10:00")
        open()
        // The token used by the last load is expired. The reload is rejected and then retried
        // after a single refresh, which makes three loads in total.
        backend.expireToken(loads().last().headers.getValue("x-access-token"))
        fragment().reloadEvents()
        idleUntil { loads().size == 3 && rows().size == 1 }
        assertEquals(1, backend.requests.count { it.path == "/users/refreshAccessToken" })
    }

    @Test
    fun aSearchTypedAsTheViewGoesIsDropped() {
        open()
        view<SearchView>(R.id.search_view).setQuery("chem", false)
        // The fragment is detached right after the query is typed. Even after a wait, no load
        // beyond the first is sent.
        controller.get().supportFragmentManager.beginTransaction().detach(fragment()).commitNow()
        Thread.sleep(1000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, loads().size)
    }
}
