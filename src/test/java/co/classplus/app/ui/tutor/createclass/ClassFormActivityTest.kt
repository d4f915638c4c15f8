/*
 * Robolectric tests of the class forms (CreateClassActivity and UpdateClassActivity) against a
 * fake backend seeded with batch B-1, one subject and one faculty, with a tutor logged in before
 * any form opens. Helpers click views and then drive the latest shown dialog (a time picker or a
 * list). They read day rows and time slots from the RecyclerViews' attached children. Each test
 * checks what the form shows, what the presenter holds, and what the backend stored or received.
 */
package co.classplus.app.ui.tutor.createclass

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.app
import app.idleUntil
import app.launchHome
import app.login
import app.startBackend
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.batchClasses

@RunWith(RobolectricTestRunner::class)
class ClassFormActivityTest {

    private val backend = startBackend()
    private val store = backend.batchClasses
    private val batchId = store.addBatch("B-1")
    private val physics = store.addSubject(batchId, "Physics")
    private val ravi = store.addFaculty(batchId, "Ravi Kumar")

    /**
     * The init block runs after the property initializers above it, so the batch, subject and
     * faculty already exist when the tutor logs in.
     */
    init {
        login(launchHome().baseViewModel, backend, AppConstants.UserType.TUTOR)
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Every form gets the seeded batch id and code. Extras may only be Int or String: any other
     * value fails the String cast with a ClassCastException.
     */
    private fun <T : BaseActivity> open(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, type).putExtra(ClassFormActivity.PARAM_BATCH_ID, batchId).putExtra(ClassFormActivity.PARAM_BATCH_CODE, "B-1")
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun BaseActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun clickAndIdle(view: View) {
        view.performClick()
        idleUntil { true }
    }

    private fun pickTime(view: View, hour: Int, minute: Int) {
        clickAndIdle(view)
        // The cast only works if the click opened a TimePickerDialog; the time is applied only
        // when the positive button is pressed.
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        clickAndIdle(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * The index is zero-based within the dialog's list, in the order the presenter loaded the
     * items. The row view passed to the click is built fresh from the adapter.
     */
    private fun chooseItem(view: View, index: Int) {
        clickAndIdle(view)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(index, null, list), index, 0)
        idleUntil { true }
    }

    /**
     * Only attached children are returned, in child order, so a row a RecyclerView has not laid
     * out would be missing.
     */
    private fun CreateClassActivity.dayRows(): List<View> =
        findViewById<RecyclerView>(R.id.rv_days).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun View.slots(): List<View> =
        findViewById<RecyclerView>(R.id.rv_timing).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * Each slot reads as "from-to" in the form's 12-hour format, e.g. "09:00 AM-10:00 AM".
     */
    private fun View.times() = slots().map {
        it.findViewById<TextView>(R.id.tv_day_from_time).text.toString() + "-" + it.findViewById<TextView>(R.id.tv_day_to_time).text
    }

    /**
     * dayNumber is 1-based over the week-day checkboxes: tick(2) opens the Monday row, and Monday
     * is saved as day 2.
     */
    private fun CreateClassActivity.tick(dayNumber: Int) = clickAndIdle(findViewById<LinearLayout>(R.id.ll_week_days).getChildAt(dayNumber - 1))

    @Test
    fun theOnlySubjectOfTheBatchIsChosenByItself() {
        val activity = open(CreateClassActivity::class.java)
        idleUntil { activity.text(R.id.tv_subject) == "Physics" }
        assertEquals(physics, activity.presenter.getSubject()!!.id)
        assertEquals("$batchId", backend.lastRequest("/v2/batch/subjects")!!.query["batchId"])
    }

    @Test
    fun facultiesAreOfferedAndTheOneChosenIsKept() {
        val asha = store.addFaculty(batchId, "Asha Rao")
        val activity = open(CreateClassActivity::class.java)
        idleUntil { activity.presenter.getFaculties().size == 2 }
        assertEquals(app.getString(R.string.choose_faculty), activity.text(R.id.tv_faculty))
        chooseItem(activity.findViewById(R.id.tv_faculty), 1)
        assertEquals("Asha Rao", activity.text(R.id.tv_faculty))
        assertEquals(asha, activity.presenter.getFaculty()!!.id)
    }

    @Test
    fun classesAreAddedForSeveralDays() {
        val activity = open(CreateClassActivity::class.java)
        idleUntil { activity.text(R.id.tv_faculty) == "Ravi Kumar" && activity.text(R.id.tv_subject) == "Physics" }
        activity.tick(2)
        val monday = activity.dayRows().single()
        assertEquals("Monday", monday.findViewById<TextView>(R.id.tv_day_name).text.toString())
        pickTime(monday.slots()[0].findViewById(R.id.rl_day_from), 9, 0)
        pickTime(activity.dayRows()[0].slots()[0].findViewById(R.id.rl_day_to), 10, 0)
        // A new slot starts where the last one ends and lasts one minute, so 09:00-10:00 is
        // followed by 10:00-10:01.
        clickAndIdle(activity.dayRows()[0].findViewById(R.id.tv_add_new))
        assertEquals(listOf("09:00 AM-10:00 AM", "10:00 AM-10:01 AM"), activity.dayRows()[0].times())
        pickTime(activity.dayRows()[0].slots()[1].findViewById(R.id.rl_day_to), 11, 0)

        // Ticking a sixth-day row and then removing it must also clear its checkbox (child index
        // 5).
        activity.tick(6)
        clickAndIdle(activity.dayRows()[1].findViewById(R.id.tv_remove_day))
        assertFalse((activity.findViewById<LinearLayout>(R.id.ll_week_days).getChildAt(5) as CheckBox).isChecked)
        // A newly ticked day starts with a copy of the first day's slots, here both of Monday's
        // slots.
        activity.tick(4)
        assertEquals(listOf("09:00 AM-10:00 AM", "10:00 AM-11:00 AM"), activity.dayRows()[1].times())
        // After one slot is cancelled, the remaining single slot hides its cancel icon, so a day
        // always keeps at least one slot.
        clickAndIdle(activity.dayRows()[1].slots()[1].findViewById(R.id.iv_cancel_class))
        pickTime(activity.dayRows()[1].slots()[0].findViewById(R.id.rl_day_from), 8, 30)
        assertEquals(listOf("08:30 AM-10:00 AM"), activity.dayRows()[1].times())
        assertEquals(View.GONE, activity.dayRows()[1].slots()[0].findViewById<View>(R.id.iv_cancel_class).visibility)

        clickAndIdle(activity.findViewById(R.id.btn_save))
        idleUntil { activity.isFinishing }
        // Saved classes use 24-hour times and day numbers, and they are ordered by day and then by
        // slot.
        assertEquals(listOf("2 09:00-10:00", "2 10:00-11:00", "4 08:30-10:00"),
            store.classesOf(batchId).map { "${it.day} ${it.start}-${it.end}" })
        // Every saved class gets the form's one subject and one faculty.
        assertTrue(store.classesOf(batchId).all { it.subjectId == physics && it.facultyId == ravi })
        assertEquals(app.getString(R.string.classes_added), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun oneClassIsUpdated() {
        val chemistry = store.addSubject(batchId, "Chemistry")
        val classId = store.addClass(batchId, 2, "09:00", "10:00", physics, ravi)
        val activity = open(UpdateClassActivity::class.java, UpdateClassActivity.PARAM_CLASS_ID to classId,
            UpdateClassActivity.PARAM_START_TIME to "09:00", UpdateClassActivity.PARAM_END_TIME to "10:00")
        assertEquals("09:00 AM", activity.text(R.id.tv_start_time))
        idleUntil { activity.presenter.getSubjects().size == 2 }
        chooseItem(activity.findViewById(R.id.tv_subject), 1)
        pickTime(activity.findViewById(R.id.tv_end_time), 11, 30)
        assertEquals("11:30 AM", activity.text(R.id.tv_end_time))
        clickAndIdle(activity.findViewById(R.id.btn_save))
        idleUntil { activity.isFinishing }
        val updated = store.classesOf(batchId).single()
        assertEquals(listOf("09:00", "11:30", "$chemistry", "$ravi"), listOf(updated.start, updated.end, "${updated.subjectId}", "${updated.facultyId}"))
        assertEquals(app.getString(R.string.class_updated), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun classesAddedAfterTheSessionExpiredAreSentAgainOnceRenewed() {
        val activity = open(CreateClassActivity::class.java)
        idleUntil { activity.text(R.id.tv_faculty) == "Ravi Kumar" && activity.text(R.id.tv_subject) == "Physics" }
        activity.tick(3)
        pickTime(activity.dayRows()[0].slots()[0].findViewById(R.id.rl_day_from), 7, 0)
        pickTime(activity.dayRows()[0].slots()[0].findViewById(R.id.rl_day_to), 8, 0)
        // The token expires after the form is filled, so the first POST is rejected. The test
        // expects exactly two POSTs and only one stored class, meaning the retry does not
        // duplicate the class.
        backend.expireToken(app.baseComponent.dataManager().accessToken)
        clickAndIdle(activity.findViewById(R.id.btn_save))
        idleUntil { activity.isFinishing }
        assertEquals(2, backend.requests.count { it.method == "POST" && it.path == "/v2/batch/class" })
        assertEquals(listOf("3 07:00-08:00"), store.classesOf(batchId).map { "${it.day} ${it.start}-${it.end}" })
    }

    @Test
    fun listsThatFailToLoadShowTheErrorAndNothingToChoose() {
        // Batch 999 is not in the store, so both list loads fail. The test waits for two toasts,
        // the latest being the backend's message, and expects empty lists with the subject label
        // still on its prompt.
        val activity = Robolectric.buildActivity(CreateClassActivity::class.java, Intent(app, CreateClassActivity::class.java)
            .putExtra(ClassFormActivity.PARAM_BATCH_ID, 999).putExtra(ClassFormActivity.PARAM_BATCH_CODE, "NONE")).setup().get()
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("Batch not found", ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.choose_subject), activity.text(R.id.tv_subject))
        assertTrue(activity.presenter.getSubjects().isEmpty() && activity.presenter.getFaculties().isEmpty())
    }
}
