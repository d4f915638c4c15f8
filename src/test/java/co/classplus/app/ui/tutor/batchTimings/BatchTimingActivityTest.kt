/*
 * Tests the batch timing screen, which lists one batch's classes for a chosen day and lets a tutor
 * delete them, against a backend started per test. Property initialisers create the backend and a
 * batch with one subject and one faculty. Then init logs in as a tutor, so every test starts
 * signed in with a timetable that holds no classes yet. open launches the screen for a given day,
 * rows reads the rendered timing rows, and classRequests picks out the list loads so tests can
 * check their query values and headers.
 */
package co.classplus.app.ui.tutor.batchTimings

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants
import co.alicia.hutmk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.batchClasses

@RunWith(RobolectricTestRunner::class)
class BatchTimingActivityTest {

    private val backend = startBackend()
    private val store = backend.batchClasses
    private val batchId = store.addBatch("B-1")
    private val subject = store.addSubject(batchId, "Physics")
    private val faculty = store.addFaculty(batchId, "Ravi Kumar")

    /**
     * Runs after the property initialisers above, so the backend exists before login.
     */
    init {
        login(launchHome().baseViewModel, backend, AppConstants.UserType.TUTOR)
    }

    @After
    fun tearDown() = backend.close()

    private fun open(day: Int): BatchTimingActivity {
        val intent = Intent(app, BatchTimingActivity::class.java)
            .putExtra(BatchTimingActivity.PARAM_BATCH_ID, batchId).putExtra(BatchTimingActivity.PARAM_DAY, day)
        return Robolectric.buildActivity(BatchTimingActivity::class.java, intent).setup().get()
    }

    private fun BatchTimingActivity.rows(): List<View> =
        findViewById<LinearLayout>(R.id.ll_timings).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.time() = findViewById<TextView>(R.id.tv_class_time).text.toString()

    /**
     * An exact path match, so class deletions at /v2/batch/class/ followed by an id are not
     * counted as loads.
     */
    private fun classRequests() = backend.requests.filter { it.path == "/v2/batch/class/" }

    @Test
    fun aDaysClassesAreListedAndAnEmptyDaySaysSo() {
        store.addClass(batchId, 2, "11:00", "12:30", subject, faculty)
        store.addClass(batchId, 2, "09:00", "10:00", subject, faculty)
        store.addClass(batchId, 3, "15:00", "16:00", subject, faculty)
        val activity = open(2)
        idleUntil { activity.rows().size == 2 }
        // The 11:00 class was added before the 09:00 one, but rows come sorted by start time, and
        // the class on day 3 is left out.
        assertEquals(listOf("09:00 AM – 10:00 AM", "11:00 AM – 12:30 PM"), activity.rows().map { it.time() })
        // The load sends the batch id and the day as query values.
        assertEquals(mapOf("batchId" to "$batchId", "day" to "2"), classRequests().last().query)

        activity.findViewById<LinearLayout>(R.id.ll_days).getChildAt(4).performClick()  // Thursday
        // Tapping the fifth day chip loads day 5; with no classes that day the list empties, the
        // empty text shows and the chip is selected.
        idleUntil { classRequests().size == 2 && activity.rows().isEmpty() }
        assertEquals("5", classRequests().last().query["day"])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_empty).visibility)
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll_days).getChildAt(4).isSelected)
    }

    @Test
    fun aDeletedClassLeavesTheBackendAndTheList() {
        val first = store.addClass(batchId, 2, "09:00", "10:00", subject, faculty)
        store.addClass(batchId, 2, "11:00", "12:00", subject, faculty)
        val activity = open(2)
        idleUntil { activity.rows().size == 2 }
        activity.rows()[0].findViewById<View>(R.id.btn_delete_class).performClick()
        idleUntil { activity.rows().size == 1 }
        // The first row is the 09:00 class, so the DELETE goes to its id.
        assertEquals("/v2/batch/class/$first", backend.requests.last { it.method == "DELETE" }.path)
        assertEquals(listOf("11:00 AM – 12:00 PM"), activity.rows().map { it.time() })
        assertEquals(listOf("11:00"), store.classesOf(batchId).map { it.start })
        assertEquals(app.getString(R.string.class_deleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deletingAClassThatIsGoneShowsTheServersMessage() {
        store.addClass(batchId, 2, "09:00", "10:00", subject, faculty)
        val activity = open(2)
        idleUntil { activity.rows().size == 1 }
        // Clearing the store after the list is shown makes the delete fail on the server.
        store.classes.clear()
        activity.rows()[0].findViewById<View>(R.id.btn_delete_class).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Class not found" }
        // The failed delete keeps the row on screen.
        assertEquals(1, activity.rows().size)
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheDayLoadedAgain() {
        store.addClass(batchId, 6, "09:00", "10:00", subject, faculty)
        val token = app.baseComponent.dataManager().accessToken
        // The token is expired before the screen opens, so the first day load is refused.
        backend.expireToken(token)
        val activity = open(6)
        idleUntil { activity.rows().size == 1 }
        // The first load went out with the old token and the repeat with the token the refresh
        // stored.
        assertEquals(listOf(token, app.baseComponent.dataManager().accessToken), classRequests().map { it.headers["x-access-token"] })
        assertTrue(backend.lastRequest("/users/refreshAccessToken") != null)
    }

    @Test
    fun aDaysFailedLoadIsRetriedFromTheErrorDialog() {
        store.addClass(batchId, 4, "09:00", "10:00", subject, faculty)
        var failed = false
        // The regex matches the path with or without the trailing slash; the first load gets 503
        // and later ones are passed on to the normal route.
        backend.route("GET", Regex("/v2/batch/class/?")) { if (failed) throw BackendServer.PassOn else { failed = true; 503 to null } }
        val activity = open(4)
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(activity.rows().isEmpty())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.rows().size == 1 }
        // Both loads, the failed one and the retry, asked for day 4.
        assertEquals(listOf("4", "4"), classRequests().map { it.query["day"] })
    }
}
