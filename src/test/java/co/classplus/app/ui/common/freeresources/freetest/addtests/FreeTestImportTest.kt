/*
 * Drives the free-test import flow end to end under Robolectric against a fake backend. The flow
 * has a picker screen that pages, searches and selects a library test, and a timeline screen that
 * sets the start and end times and the attempts, then saves. Each test instance starts its own
 * backend in a field initializer, logs in as a tutor in setUp and closes the backend in tearDown.
 * The private helpers locate the fragment's list, rows, bottom sheets and picker dialogs and wait
 * with idleUntil, so a test reads the screen only after the view it needs exists. Results are
 * checked three ways: on screen, in the requests the backend recorded, and in its free-test store.
 */
package co.classplus.app.ui.common.freeresources.freetest.addtests

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.ui.utils.pickers.DatePickerFragment
import app.ui.utils.pickers.TimePickerFragment
import app.utils.AppConstants
import app.utils.DateFormatter
import co.alicia.hutmk.R
import co.classplus.app.data.model.freeresources.TestFolderListItem
import co.classplus.app.ui.common.deeplink.DeepLinkActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.freeTests
import java.time.Duration
import java.util.Calendar

/**
 * JUnit builds a new instance for every test, so each test gets a fresh backend and store from the
 * fields below.
 */
@RunWith(RobolectricTestRunner::class)
class FreeTestImportTest {

    /**
     * The backend starts when the test object is constructed, before setUp runs, so the login in
     * setUp already talks to it.
     */
    private val backend = startBackend()
    /**
     * The backend's free-test store. Tests seed library items through addToLibrary and read saved
     * tests back through sharedTests.
     */
    private val store = backend.freeTests
    /**
     * Supplies the current access token and a direct createFreeTest call, which lets a test create
     * a shared test without going through the UI.
     */
    private val dataManager = app.baseComponent.dataManager()

    @Before
    fun setUp() {
        // Every test starts logged in as a tutor through the home screen's view model.
        login(launchHome().baseViewModel, backend, AppConstants.UserType.TUTOR)
    }

    @After
    fun tearDown() = backend.close()

    /**
     * setup() takes the activity through create, start and resume, so its fragment and first
     * request are already under way on return.
     */
    private fun launchImport() = Robolectric.buildActivity(ImportFreeTestActivity::class.java).setup().get()

    /**
     * The extras carry the item and the edit flag under the keys the timeline screen is started
     * with. With edit left false, the save is a new import. The edit test passes true and expects
     * the edited message instead.
     */
    private fun launchTimeline(item: TestFolderListItem, edit: Boolean = false) = Robolectric.buildActivity(
        ImportTestTimelineActivity::class.java,
        Intent(app, ImportTestTimelineActivity::class.java).putExtra("param_test_folder_list_item", item).putExtra("param_test_edit_type", edit)
    ).setup().get()

    /**
     * The list is looked up again on every call because opening a folder puts a new fragment in
     * R.id.container. A RecyclerView kept from before would then belong to the old fragment.
     */
    private fun list(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<RecyclerView>(R.id.rv_tests)!!

    /**
     * findViewHolderForAdapterPosition returns null until the position has been laid out, so the
     * helper scrolls first and then waits for the holder.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        idleUntil { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Waits until the fragment with this tag has a view, so callers can read a bottom sheet
     * straight after the click that opens it.
     */
    private fun sheet(activity: FragmentActivity, tag: String): View {
        idleUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        // Every caller reads the click's results on return, so the click is followed by idleUntil
        // with a condition that already holds.
        idleUntil { true }
    }

    /** Picks a date, then a time, in the pickers that a date-range field opens. */
    private fun pick(activity: FragmentActivity, field: Int, at: Calendar) {
        // The field opens its pickers as child fragments of the date-range sheet, so they are
        // found through that sheet's child fragment manager rather than the activity's.
        click(sheet(activity, "date_range"), field)
        val pickers = activity.supportFragmentManager.findFragmentByTag("date_range")!!.childFragmentManager
        // Waits until the picker fragment's dialog is actually showing, then casts it to the
        // dialog type the caller names. The cast is unchecked, so a wrong type parameter fails
        // only when the result is used.
        fun <D> dialog(tag: String): D {
            idleUntil { (pickers.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
            @Suppress("UNCHECKED_CAST") return (pickers.findFragmentByTag(tag) as DialogFragment).dialog as D
        }
        // The date is set and confirmed first. Only after that is the time picker looked up, so
        // the time dialog is expected to follow the confirmed date.
        dialog<DatePickerDialog>(DatePickerFragment.TAG).apply {
            updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        dialog<TimePickerDialog>(TimePickerFragment.TAG).apply {
            updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idleUntil { true }
    }

    /**
     * Takes the current moment, moves it one day ahead and sets only the hour and minute. Seconds
     * and milliseconds keep their current values: at 14:05:37 on the 10th, tomorrowAt(10, 30)
     * gives 10:30:37 on the 11th. This is why the tests compare times through minutes().
     */
    private fun tomorrowAt(hour: Int, minute: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
    }

    /**
     * Integer division truncates to whole minutes: 90_000 ms gives 1 and 179_999 ms gives 2.
     */
    private fun minutes(millis: Long) = millis / 60_000

    /**
     * Adds a test to the library and builds the list item with the id the store returned, so later
     * requests refer to a real library entry.
     */
    private fun libraryItem(name: String) = TestFolderListItem().apply { id = store.addToLibrary(name); this.name = name; type = "test" }

    /**
     * A null text taps the unlimited option. Any other text is typed into the field as is. Both
     * paths then tap save on the attempts sheet.
     */
    private fun setAttempts(activity: FragmentActivity, text: String?) {
        click(activity.window.decorView, R.id.tv_attempts)
        val attempts = sheet(activity, "attempts")
        if (text == null) click(attempts, R.id.unlimited) else attempts.findViewById<EditText>(R.id.attempts).setText(text)
        click(attempts, R.id.save)
    }

    @Test
    fun pickATestToImport() {
        // The seed is a folder holding two tests and a subfolder, plus 21 top-level tests. That
        // gives 22 top-level rows, of which the first page shows 20.
        val algebra = store.addToLibrary("Algebra", "folder")
        store.addToLibrary("Quadratics", parentId = algebra)
        store.addToLibrary("Linear equations", parentId = algebra)
        store.addToLibrary("Sets", "folder", parentId = algebra)
        (1..21).forEach { store.addToLibrary("Test $it") }
        val activity = launchImport()
        var rv = list(activity)
        idleUntil { rv.adapter!!.itemCount == 20 }
        // The count shown for row 0 comes from the folder's contents: one subfolder and two tests.
        assertEquals("1 folders, 2 tests", text(row(rv, 0), R.id.tv_count))

        // Paging: the last row, at rest, loads the next page, whose rows are told to the list as added after the others.
        val inserted = mutableListOf<Pair<Int, Int>>()
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart to itemCount)
            }
        })
        // The smooth scroll runs on the clock, so the main looper is advanced two seconds to let
        // it finish and leave the list at rest on its last row.
        rv.smoothScrollToPosition(19)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idleUntil { rv.adapter!!.itemCount == 22 }
        // The second page starts where the first one ended, at offset 20, and brings the remaining
        // 2 of the 22 rows.
        assertEquals("20", backend.requests.last { it.path.contains("shareable-list") }.query["offset"])
        assertEquals("Test 21", text(row(rv, 21), R.id.tv_name))
        // A single insertion of 2 rows at position 20 shows that the page was appended, not that
        // the whole list was redrawn.
        assertEquals(listOf(20 to 2), inserted)

        // A folder row opens that folder's list.
        row(rv, 0).performClick()
        // Waits on identity, not count, because the old list is still attached until the folder's
        // fragment replaces it.
        idleUntil { list(activity) !== rv }
        rv = list(activity)
        idleUntil { rv.adapter!!.itemCount == 3 }
        assertEquals("/tutor/api/v2/diy/shared-test/shareable-list/$algebra", backend.requests.last().path)

        // Typing is debounced: one request for what was typed last.
        val search = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<SearchView>(R.id.search_view)
        // Two queries are set in a row, but only the last one, "quad", should produce a request.
        search.setQuery("qu", false)
        search.setQuery("quad", false)
        idleUntil { rv.adapter!!.itemCount == 1 && backend.requests.last().query["search"] == "quad" }
        // Empty search values are filtered out because the earlier, unsearched requests may carry
        // an empty search parameter.
        assertEquals(listOf("quad"), backend.requests.mapNotNull { it.query["search"] }.filter { it.isNotEmpty() })

        // A tap on a test's row opens its preview.
        row(rv, 0).performClick()
        // The preview is opened through DeepLinkActivity, with the screen named in its extra.
        assertEquals("TEST_PREVIEW", shadowOf(activity).nextStartedActivity.getStringExtra(DeepLinkActivity.PARAM_SCREEN))

        // Import does nothing until a test is selected; then the timeline opens with the test.
        click(activity.window.decorView, R.id.btn_import)
        // With nothing selected, tapping import starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        click(row(rv, 0), R.id.rb_selected)
        click(activity.window.decorView, R.id.btn_import)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ImportTestTimelineActivity::class.java.name, started.component!!.className)
        assertEquals("Quadratics", started.getParcelableExtra<TestFolderListItem>("param_test_folder_list_item")!!.name)

        // The test saved there closes the picker too.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun setTheTimingAndAttemptsThenSave() {
        val item = libraryItem("Quadratics")
        val activity = launchTimeline(item)
        val screen = activity.window.decorView
        // A new import starts with no start time and unlimited attempts.
        assertEquals(app.getString(R.string.anytime), text(screen, R.id.tv_start_time))
        assertEquals(app.getString(R.string.unlimited), text(screen, R.id.tv_attempts))

        click(screen, R.id.tv_start_time)
        val range = sheet(activity, "date_range")
        click(range, R.id.start_check)
        // A time before now is refused: the side is switched off and the error shows.
        pick(activity, R.id.tv_start_date_and_time, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) })
        assertFalse(range.findViewById<CheckBox>(R.id.start_check).isChecked)
        assertEquals(app.getString(R.string.event_time_after_current_time), text(range, R.id.tv_start_time_error))
        assertEquals(View.VISIBLE, range.findViewById<View>(R.id.tv_start_time_error).visibility)

        click(range, R.id.start_check)
        val start = tomorrowAt(10, 30)
        pick(activity, R.id.tv_start_date_and_time, start)
        assertEquals(DateFormatter.formatDateTime(start.timeInMillis), text(range, R.id.tv_start_date_and_time))
        // Ticking the end without picking one leaves its default, which the stored end at start
        // plus 180 minutes confirms below.
        click(range, R.id.end_check) // the end defaults to three hours after the start
        click(range, R.id.confirm)
        // The main screen shows the same formatted time as the sheet, but in upper case.
        assertEquals(DateFormatter.formatDateTime(start.timeInMillis).uppercase(), text(screen, R.id.tv_start_time))
        setAttempts(activity, "3")
        assertEquals("3", text(screen, R.id.tv_attempts))

        click(screen, R.id.btn_save)
        val saved = sheet(activity, "test_save")
        assertEquals(app.getString(R.string.test_saved_successfully), text(saved, R.id.message))
        // The save goes through the multi/move request, whose testIds hold the library item's id.
        val body = JsonParser.parseString(backend.lastRequest("/tutor/api/v2/diy/shared-test/multi/move")!!.body).asJsonObject
        assertEquals(item.id, body.getAsJsonArray("testIds")[0].asString)
        val test = store.sharedTests().single()
        assertEquals("Quadratics", test.get("name").asString)
        assertEquals(3, test.get("noOfAttempts").asInt)
        // Compared in whole minutes because the stored epoch and the calendar can differ in
        // seconds.
        assertEquals(minutes(start.timeInMillis), minutes(test.get("epochStartTime").asLong))
        assertEquals(minutes(start.timeInMillis) + 180, minutes(test.get("epochEndTime").asLong))

        // Confirming the saved sheet finishes the timeline screen with RESULT_OK, which the picker
        // screen then receives.
        click(saved, R.id.save)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aRefusedStartIsNotSentWhenTheStartIsTickedAgain() {
        val activity = launchTimeline(libraryItem("Quadratics"))
        click(activity.window.decorView, R.id.tv_start_time)
        val range = sheet(activity, "date_range")
        click(range, R.id.start_check)
        // The midnight pick is refused and switches the start off. Ticking it again must not bring
        // that refused time back.
        pick(activity, R.id.tv_start_date_and_time, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) })
        click(range, R.id.start_check)
        click(range, R.id.confirm)
        click(activity.window.decorView, R.id.btn_save)
        sheet(activity, "test_save")
        // The stored start lies in the future, so the refused midnight was not sent.
        assertTrue(store.sharedTests().single().get("epochStartTime").asLong > System.currentTimeMillis())
    }

    @Test
    fun theSheetsOpenAcrossARotationStillSetTheTimeAndAttempts() {
        val intent = Intent(app, ImportTestTimelineActivity::class.java).putExtra("param_test_folder_list_item", libraryItem("Quadratics"))
        // The controller is kept so that recreate() can rotate the activity while a sheet is open.
        val controller = Robolectric.buildActivity(ImportTestTimelineActivity::class.java, intent).setup()
        click(controller.get().window.decorView, R.id.tv_start_time)
        sheet(controller.get(), "date_range")
        controller.recreate()
        // After recreate() the sheet has to be found again in the new activity's fragment manager.
        val range = sheet(controller.get(), "date_range")
        click(range, R.id.start_check)
        // Whatever start the restored sheet shows after ticking is what the screen must show after
        // confirm, in upper case.
        val shown = text(range, R.id.tv_start_date_and_time)
        click(range, R.id.confirm)
        assertEquals(shown.uppercase(), text(controller.get().window.decorView, R.id.tv_start_time))

        click(controller.get().window.decorView, R.id.tv_attempts)
        sheet(controller.get(), "attempts").findViewById<EditText>(R.id.attempts).setText("4")
        // The attempts typed before the rotation must survive it and be saved from the restored
        // sheet.
        controller.recreate()
        click(sheet(controller.get(), "attempts"), R.id.save)
        assertEquals("4", text(controller.get().window.decorView, R.id.tv_attempts))
    }

    @Test
    fun editATestKeepingTheTimeOfTheUntouchedSide() {
        val source = store.addToLibrary("Sets")
        // The existing test runs from tomorrow at 9:00 for one hour, since 3_600_000 ms is 60
        // minutes.
        val start = tomorrowAt(9, 0).timeInMillis
        val end = start + 3_600_000
        val body = JsonParser.parseString("""{"noOfAttempts":2,"epochStartTime":$start,"epochEndTime":$end,"testIds":["$source"]}""").asJsonObject
        // blockingFirst waits for the create call, so the store holds the shared test before the
        // screen opens.
        dataManager.createFreeTest(dataManager.accessToken, body).blockingFirst()
        val shared = store.sharedTests().single()
        // The item carries the shared test's id and its current values, the way the edit screen
        // receives an existing test.
        val item = TestFolderListItem().apply {
            id = shared.get("id").asString; name = "Sets"; type = "test"; noOfAttempts = 2; epochStartTime = start; epochEndTime = end
        }
        val activity = launchTimeline(item, edit = true)
        val screen = activity.window.decorView
        assertEquals(DateFormatter.formatDateTime(start).uppercase(), text(screen, R.id.tv_start_time))
        assertEquals("2", text(screen, R.id.tv_attempts))

        click(screen, R.id.tv_end_time)
        // The new end is the day after tomorrow at 18:00. Only the end side is changed.
        val newEnd = tomorrowAt(18, 0).apply { add(Calendar.DAY_OF_MONTH, 1) }
        pick(activity, R.id.tv_end_date_and_time, newEnd)
        click(sheet(activity, "date_range"), R.id.confirm)
        setAttempts(activity, null)
        assertEquals(app.getString(R.string.unlimited), text(screen, R.id.tv_attempts))
        click(screen, R.id.btn_save)

        assertEquals(app.getString(R.string.test_edited_successfully), text(sheet(activity, "test_save"), R.id.message))
        val test = store.sharedTests().single()
        // The untouched start is compared exactly, to the millisecond, because it must be sent
        // back unchanged.
        assertEquals(start, test.get("epochStartTime").asLong)
        assertEquals(minutes(newEnd.timeInMillis), minutes(test.get("epochEndTime").asLong))
        // Choosing unlimited is stored as -1.
        assertEquals(-1, test.get("noOfAttempts").asInt)
    }

    @Test
    fun expiredSessionIsRefreshedAndTheListLoadedAgain() {
        store.addToLibrary("Quadratics")
        // The token is expired before the screen opens, so its first list request is rejected.
        backend.expireToken(dataManager.accessToken)
        val activity = launchImport()
        val rv = list(activity)
        idleUntil { rv.adapter!!.itemCount == 1 }
        // Two list requests show the rejected one followed by a single retry after the refresh.
        assertEquals(2, backend.requests.count { it.path.contains("shareable-list") })
        assertEquals("Quadratics", text(row(rv, 0), R.id.tv_name))
    }

    @Test
    fun expiredSessionIsRefreshedAndTheSaveMadeAgain() {
        val activity = launchTimeline(libraryItem("Quadratics"))
        backend.expireToken(dataManager.accessToken)
        click(activity.window.decorView, R.id.btn_save)
        sheet(activity, "test_save")
        // Two move requests but only one stored test: the rejected save made no change, and the
        // retry saved once.
        assertEquals(2, backend.requests.count { it.path.endsWith("multi/move") })
        assertEquals(1, store.sharedTests().size)
    }

    @Test
    fun refusedSaveShowsTheServerMessageAndCanBeSavedAgain() {
        val activity = launchTimeline(libraryItem("Quadratics"))
        // Zero attempts are sent as typed and refused by the backend.
        setAttempts(activity, "0")
        click(activity.window.decorView, R.id.btn_save)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // The backend's own refusal message is shown as the toast.
        assertEquals("noOfAttempts must be -1 (unlimited) or a positive number", ShadowToast.getTextOfLatestToast())
        // After the refusal no saved sheet opens and nothing is stored.
        assertNull(activity.supportFragmentManager.findFragmentByTag("test_save"))
        assertTrue(store.sharedTests().isEmpty())

        // The same screen can save again once the attempts are valid.
        setAttempts(activity, "1")
        click(activity.window.decorView, R.id.btn_save)
        sheet(activity, "test_save")
        assertEquals(1, store.sharedTests().single().get("noOfAttempts").asInt)
    }
}
