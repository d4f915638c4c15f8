/*
 * Exercises a tutor's admin controls on the course detail screen: featuring, unpublishing,
 * deleting, switching the active instalment plan, toggling reseller permissions, and the refusals
 * once a learner has bought the course. open logs in as a tutor and creates a course with two
 * instalment plans, plan 3 active, canEdit off, canSell on and three tabs. It then launches the
 * screen and waits for the tabs line. Rows in the instalment and permission lists hold their label
 * at child 0 and their action button at child 1, which row and rowText rely on.
 */
package co.classplus.app.ui.common.videostore.coursedetail

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.app
import app.idleUntil
import app.loginAs
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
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
import server.PurchaseRoutes

/** A tutor's admin of their course, on the course screen. */
@RunWith(RobolectricTestRunner::class)
class CourseAdminTest {

    /**
     * Started per test instance and closed in tearDown, so each test sees only the course open
     * creates.
     */
    private val backend = startBackend()
    private val store = backend.store
    private lateinit var activity: CourseDetailActivity
    private var course = 0

    @After
    fun tearDown() = backend.close()

    private fun open(): CourseDetailActivity {
        // course is set here, so bought and the assertions on course only make sense after open
        // has run.
        course = store.addCourse(loginAs(backend, UserType.TUTOR), "Algebra I", 1000.0)
        store.courses[course]!!.apply {
            installments[3] = listOf(500.0, 500.0)
            installments[4] = listOf(250.0, 250.0, 250.0, 250.0)
            activeInstallmentId = 3
            permissions["canEdit"] = 0
            permissions["canSell"] = 1
            tabs.addAll(listOf("Overview", "Contents", "Live classes"))
        }
        val intent = Intent(app, CourseDetailActivity::class.java).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, course)
        activity = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
        idleUntil { text(R.id.tv_course_tabs).isNotEmpty() }
        return activity
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = activity.findViewById<Button>(id).performClick()
    private fun row(list: Int, index: Int) = activity.findViewById<LinearLayout>(list).getChildAt(index) as LinearLayout
    private fun rowText(list: Int, index: Int) = (row(list, index).getChildAt(0) as TextView).text.toString()
    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog
    private fun alertText() = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * Adds a purchase of the course with id 99, which is enough for the screen to treat the course
     * as having learners.
     */
    private fun bought() = backend.purchases.purchases.add(PurchaseRoutes.Purchase(99, course, "order_0", "pay_0", null, null))

    @Test
    fun tutorFeaturesUnpublishesAndDeletesTheCourse() {
        open()
        // The three tabs are joined with " · " in their stored order.
        assertEquals("Overview · Contents · Live classes", text(R.id.tv_course_tabs))
        click(R.id.btn_feature)
        idleUntil { text(R.id.btn_feature) == app.getString(R.string.unfeature) }
        assertEquals("Algebra I is featured", ShadowToast.getTextOfLatestToast())
        click(R.id.btn_publish)
        idleUntil { text(R.id.btn_publish) == app.getString(R.string.publish) }
        // After the publish button is clicked, its label reads publish and the stored course is
        // unpublished.
        assertFalse(store.courses[course]!!.published)
        click(R.id.btn_delete)
        // A successful delete finishes the activity and removes the course from the store.
        idleUntil { activity.isFinishing }
        assertFalse(store.courses.containsKey(course))
    }

    @Test
    fun tutorActivatesAnInstalmentPlanAndSetsResellersPermissions() {
        open()
        // Row 0 is plan 3, the active one, shown as two payments of 500.00.
        assertEquals(app.getString(R.string.active_plan, app.getString(R.string.installment_plan, 3, "500.00 + 500.00")), rowText(R.id.ll_installments, 0))
        row(R.id.ll_installments, 1).getChildAt(1).performClick()
        idleUntil { rowText(R.id.ll_installments, 1).endsWith("(active)") }
        // Activating row 1 switches the active plan to 4, the one with four payments of 250.
        assertEquals(4, store.courses[course]!!.activeInstallmentId)

        row(R.id.ll_permissions, 0).getChildAt(1).performClick()   // canEdit: off -> on
        idleUntil { (row(R.id.ll_permissions, 0).getChildAt(1) as Button).text == app.getString(R.string.on) }
        // Only canEdit changes, from 0 to 1; canSell stays 1.
        assertEquals(mapOf("canEdit" to 1, "canSell" to 1), store.courses[course]!!.permissions.toMap())
    }

    @Test
    fun failedInstalmentActivationIsRetriedAsItself() {
        open()
        // With plan 4 gone, activation fails; the server's message appears as a toast and an error
        // dialog opens.
        val plan = store.courses[course]!!.installments.remove(4)!!
        row(R.id.ll_installments, 1).getChildAt(1).performClick()
        idleUntil { alert() != null }
        assertEquals("Instalment plan not found", ShadowToast.getTextOfLatestToast())
        store.courses[course]!!.installments[4] = plan
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { store.courses[course]!!.activeInstallmentId == 4 }
        // Two activate requests show that the retry resent the plan 4 activation rather than some
        // other call.
        assertEquals(2, backend.requests.count { it.path == "/v2/course/installment/activate" })
    }

    @Test
    fun aBoughtCourseIsUnpublishedForItsLearnersAndNotDeleted() {
        open()
        bought()
        click(R.id.btn_publish)
        // With a purchase on record, publishing instead shows the learners_keep_course message in
        // a dialog.
        idleUntil { alertText() == app.getString(R.string.learners_keep_course) }
        click(R.id.btn_delete)
        idleUntil { ShadowToast.getTextOfLatestToast() == "Learners have bought Algebra I; it can't be deleted" }
        assertTrue(store.courses.containsKey(course))
        // The refused delete leaves the course stored and the screen open.
        assertFalse(activity.isFinishing)
    }
}
