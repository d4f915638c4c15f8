/*
 * Covers what the course detail screen shows and does for students and tutors. This includes the
 * overview, the paged coupon and live class lists, applying and removing a coupon, the best
 * coupon, starting, joining and ending live classes, likes, the library, downloads, related
 * courses and error dialogs. Each test logs in through the local loginAs, seeds the backend store,
 * launches the screen with open and waits on the views it checks. List sections are LinearLayouts
 * whose rows keep their text at child 0 and action buttons from child 1 on, which rows and
 * rowTexts read. Outcomes are checked both on screen and in the backend's store and request log.
 */
package co.classplus.app.ui.common.videostore.coursedetail

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.app
import app.data.content.ContentStore
import app.idleUntil
import app.login
import app.startBackend
import app.utils.AppConstants
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import co.classplus.app.ui.tutor.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StoreRoutes
import java.time.Instant
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class CourseDetailActivityTest {

    /**
     * Each test instance gets its own backend, closed in tearDown.
     */
    private val backend = startBackend()
    private val store = backend.store
    private var me = 0
    private lateinit var activity: CourseDetailActivity

    @After
    fun tearDown() = backend.close()

    /** Saves a session of a new user of [type] as a login would; returns the user's id. */
    private fun loginAs(type: UserType): Int {
        // A HomeActivity is created only to obtain its baseViewModel for login; the returned user
        // id is kept in me.
        me = login(Robolectric.buildActivity(HomeActivity::class.java).create().get().baseViewModel, backend, type)
        return me
    }

    /**
     * Every call adds another user with the same details; tests that need the id keep the result.
     */
    private fun otherTutor() = backend.addUser("Ravi Sen", "ravi@example.com", "919800000002", UserType.TUTOR.value)

    private fun open(courseId: Int, fromStore: Boolean = false): CourseDetailActivity {
        val intent = Intent(app, CourseDetailActivity::class.java).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, courseId)
            .putExtra(CourseDetailActivity.EXTRA_FROM_STORE, fromStore)
        // open does not wait for anything, so each test waits on the views it needs.
        activity = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
        return activity
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun rows(id: Int) = activity.findViewById<LinearLayout>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) as LinearLayout } }
    private fun rowTexts(id: Int) = rows(id).map { (it.getChildAt(0) as TextView).text.toString() }
    private fun click(id: Int) = activity.findViewById<Button>(id).performClick()
    private fun lastAlert() = ShadowDialog.getLatestDialog() as? AlertDialog
    private fun alertText() = lastAlert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun overviewShowsTheCourse() {
        loginAs(UserType.STUDENT)
        val course = store.addCourse(otherTutor(), "Algebra I", 1000.0, description = "Equations and graphs")
        open(course, fromStore = true)
        idleUntil { text(R.id.tv_course_name) == "Algebra I" }
        assertEquals("Equations and graphs", text(R.id.tv_course_description))
        // Opening with fromStore true counts exactly one store view.
        assertEquals(1, store.courses[course]!!.storeViews)
    }

    @Test
    fun tutorPagesThroughTheCourseCoupons() {
        val tutor = loginAs(UserType.TUTOR)
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        // 21 coupons come from the course's tutor against a page of 20, plus one from another
        // tutor on the same course that must never be listed.
        repeat(21) { store.addCoupon(tutor, "SAVE$it", 10.0, listOf(course)) }
        store.addCoupon(otherTutor(), "OTHER", 10.0, listOf(course))
        open(course)
        idleUntil { rows(R.id.ll_coupons).size == 20 }
        click(R.id.btn_more_coupons)
        // The more button brings the 21st coupon and then hides, since nothing is left to load.
        idleUntil { rows(R.id.ll_coupons).size == 21 }
        assertTrue(rowTexts(R.id.ll_coupons).none { it.startsWith("OTHER") })
        assertFalse(activity.findViewById<Button>(R.id.btn_more_coupons).isShown)
    }

    @Test
    fun studentSeesTheVisibleCouponsAndTheClaimedPrice() {
        val student = loginAs(UserType.STUDENT)
        val tutor = otherTutor()
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        val claimed = store.addCoupon(tutor, "HALF", 50.0, listOf(course), discountType = "PERCENT")
        // SECRET is not visible, so only HALF is listed.
        store.addCoupon(tutor, "SECRET", 100.0, listOf(course), visible = false)
        store.redeems.add(StoreRoutes.Redeem(900, claimed, student, course, "CLAIMED"))
        open(course)
        idleUntil { text(R.id.tv_price).isNotEmpty() && rows(R.id.ll_coupons).isNotEmpty() }
        assertEquals(listOf("HALF · HALF"), rowTexts(R.id.ll_coupons))
        // HALF is 50 percent, so the claimed price is 1000.00 reduced to 500.00.
        assertEquals(app.getString(R.string.course_price, "1000.00", "500.00"), text(R.id.tv_price))
        assertEquals(app.getString(R.string.coupon_applied, "HALF"), text(R.id.tv_claimed_coupon))
    }

    @Test
    fun studentAppliesAndRemovesACoupon() {
        val student = loginAs(UserType.STUDENT)
        val tutor = otherTutor()
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        store.addCoupon(tutor, "FLAT200", 200.0, listOf(course))
        open(course)
        idleUntil { text(R.id.tv_price).isNotEmpty() }
        // Lower-case input still claims FLAT200, taking 1000.00 to 800.00.
        activity.findViewById<EditText>(R.id.et_coupon_code).setText("flat200")
        click(R.id.btn_apply_coupon)
        idleUntil { text(R.id.tv_price) == app.getString(R.string.course_price, "1000.00", "800.00") }
        val redeem = store.redeems.single { it.userId == student }
        assertEquals("CLAIMED", redeem.state)

        click(R.id.btn_remove_coupon)
        idleUntil { text(R.id.tv_price) == app.getString(R.string.course_price, "1000.00", "1000.00") }
        // Removing flips the same redeem record to REVERSED, restores the full price and hides the
        // claimed-coupon row.
        assertEquals("REVERSED", redeem.state)
        assertFalse(activity.findViewById<LinearLayout>(R.id.ll_claimed_coupon).isShown)
    }

    @Test
    fun studentSeesTheBestCoupon() {
        loginAs(UserType.STUDENT)
        val tutor = otherTutor()
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        store.addCoupon(tutor, "FLAT200", 200.0, listOf(course))
        store.addCoupon(tutor, "PCT30", 30.0, listOf(course), discountType = "PERCENT")
        // FLAT200 saves 200 and PCT30 saves 30 percent of 1000, which is 300; OLD would save 900
        // but ended a day ago, so PCT30 with 300.00 is expected.
        store.addCoupon(tutor, "OLD", 900.0, listOf(course), endDateTime = Instant.now().minus(1, ChronoUnit.DAYS))
        open(course)
        idleUntil { text(R.id.tv_best_coupon).isNotEmpty() }
        assertEquals(app.getString(R.string.best_coupon, "PCT30", "300.00"), text(R.id.tv_best_coupon))
    }

    @Test
    fun upcomingLiveClassesPageApartFromTheCoupons() {
        val tutor = loginAs(UserType.TUTOR)
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        // A full page of coupons as well: the two lists must not share one offset.
        repeat(20) { store.addCoupon(tutor, "SAVE$it", 10.0, listOf(course)) }
        val start = Instant.now().plus(1, ChronoUnit.DAYS)
        // Classes start a day ahead, one hour apart, so Class 0 to Class 20 are in start order and
        // the 21st lands on the second page.
        repeat(21) { store.addLiveClass(course, tutor, "Class $it", start.plus(it.toLong(), ChronoUnit.HOURS), 2) }
        open(course)
        idleUntil { rows(R.id.ll_live_classes).size == 20 && rows(R.id.ll_coupons).size == 20 }
        click(R.id.btn_more_live)
        idleUntil { rows(R.id.ll_live_classes).size == 21 }
        // The last row must be Class 20, the one the second live page brought.
        assertTrue(rowTexts(R.id.ll_live_classes).last().startsWith("Class 20 · "))
    }

    @Test
    fun studentJoinsALiveClass() {
        loginAs(UserType.STUDENT)
        val tutor = otherTutor()
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        // The class is already LIVE, so tapping its first button opens the live session view.
        val live = store.addLiveClass(course, tutor, "Revision", Instant.now(), AppConstants.LiveClassType.AGORA.liveClassType)
        store.liveClasses[live]!!.status = "LIVE"
        open(course)
        idleUntil { rows(R.id.ll_live_classes).isNotEmpty() }
        rows(R.id.ll_live_classes)[0].getChildAt(1).performClick()
        idleUntil { text(R.id.tv_live_session) == app.getString(R.string.live_session, "Revision", "LIVE") }
    }

    @Test
    fun tutorStartsAndEndsLiveClasses() {
        val tutor = loginAs(UserType.TUTOR)
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        val agora = store.addLiveClass(course, tutor, "Agora class", Instant.now(), AppConstants.LiveClassType.AGORA.liveClassType)
        val other = store.addLiveClass(course, tutor, "Other class", Instant.now().plusSeconds(60), 2)
        open(course)
        idleUntil { rows(R.id.ll_live_classes).size == 2 }
        // The first button starts the class that begins now; the session view then shows it as
        // LIVE.
        rows(R.id.ll_live_classes)[0].getChildAt(1).performClick()
        idleUntil { text(R.id.tv_live_session) == app.getString(R.string.live_session, "Agora class", "LIVE") }

        // The second button ends it; ended classes drop out of the list, leaving the other class
        // at row 0.
        rows(R.id.ll_live_classes)[0].getChildAt(2).performClick()
        idleUntil { rows(R.id.ll_live_classes).size == 1 }
        assertEquals("ENDED", store.liveClasses[agora]!!.status)
        assertEquals("Agora class has ended", ShadowToast.getTextOfLatestToast())
        // The Agora-type class is ended through the session end path.
        assertTrue(backend.lastRequest("/v2/live/classes/session/end/$agora") != null)

        rows(R.id.ll_live_classes)[0].getChildAt(2).performClick()
        idleUntil { rows(R.id.ll_live_classes).isEmpty() }
        assertEquals("ENDED", store.liveClasses[other]!!.status)
        // The class of type 2 is ended through the plain end path, with its type sent as isAgora.
        assertEquals("{\"isAgora\":2}", backend.lastRequest("/v2/live/end/$other")!!.body)
    }

    @Test
    fun likeTogglesTheCourse() {
        val student = loginAs(UserType.STUDENT)
        val course = store.addCourse(otherTutor(), "Algebra I", 1000.0)
        open(course)
        idleUntil { text(R.id.tv_course_name).isNotEmpty() }
        click(R.id.btn_like)
        idleUntil { text(R.id.btn_like) == app.getString(R.string.unlike) }
        // The like is keyed by the pair of student and course.
        assertEquals(1, store.likes[student to course])
        assertEquals("You liked Algebra I", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tutorAddsTheCourseToTheLibrary() {
        val tutor = loginAs(UserType.TUTOR)
        val course = store.addCourse(otherTutor(), "Algebra I", 1000.0)
        open(course)
        click(R.id.btn_add_to_library)
        idleUntil { text(R.id.btn_add_to_library) == app.getString(R.string.added_to_library) }
        // The stored pair is the logged-in tutor and another tutor's course.
        assertTrue((tutor to course) in store.library)
    }

    @Test
    fun downloadReportsTheDeviceAndKeepsTheContentOffline() {
        loginAs(UserType.STUDENT)
        val notes = mapOf("id" to 7, "name" to "Notes", "contentType" to AppConstants.ContentType.DOCUMENT.value, "url" to "https://example.com/notes.pdf")
        val course = store.addCourse(otherTutor(), "Algebra I", 1000.0, contents = listOf(notes))
        open(course)
        idleUntil { rows(R.id.ll_contents).isNotEmpty() }
        // The row's first button downloads the Notes document with content id 7.
        rows(R.id.ll_contents)[0].getChildAt(1).performClick()
        idleUntil { store.deviceReports.isNotEmpty() }
        assertEquals(7, store.deviceReports[0].get("contentId").asInt)
        assertEquals(android.os.Build.MODEL, store.deviceReports[0].get("deviceName").asString)
        val saved = ContentStore(app).get("7")!!
        assertEquals(AppConstants.ContentType.DOCUMENT.value.toString(), saved.contentType)
        assertEquals("https://example.com/notes.pdf", saved.documentUrl)
        // The expected status for the saved content is -1.
        assertEquals(-1, activity.presenter.getDownloadStatus("7"))
    }

    @Test
    fun relatedCoursesAreListed() {
        loginAs(UserType.STUDENT)
        val tutor = otherTutor()
        val course = store.addCourse(tutor, "Algebra I", 1000.0, category = "maths")
        store.addCourse(tutor, "Geometry", 800.0, category = "maths")
        store.addCourse(tutor, "Poetry", 500.0, category = "english")
        open(course)
        idleUntil { rows(R.id.ll_related_courses).isNotEmpty() }
        // Only courses of the same category are related, and the course itself is left out.
        assertEquals(listOf("Geometry"), rowTexts(R.id.ll_related_courses))
    }

    @Test
    fun failedOverviewIsRetriedFromTheStore() {
        loginAs(UserType.STUDENT)
        val course = store.addCourse(otherTutor(), "Algebra I", 1000.0)
        val saved = store.courses.remove(course)!!
        // The course is removed from the store first, so the overview load fails with the generic
        // error.
        open(course, fromStore = true)
        idleUntil { alertText() == app.getString(R.string.some_error) }
        store.courses[course] = saved
        lastAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(R.id.tv_course_name) == "Algebra I" }
        // The retried overview request still carries storeEvent true, as the first load from the
        // store did.
        assertEquals("true", backend.requests.last { it.path == "/v2/course/$course" }.query["storeEvent"])
    }

    @Test
    fun refusedCallsShowTheirMessageInADialog() {
        loginAs(UserType.STUDENT)
        val tutor = otherTutor()
        val hidden = store.addCourse(tutor, "Draft", 1000.0, published = false)
        open(hidden)
        // An unpublished course is refused, and the server's message is shown in a dialog.
        idleUntil { alertText() == "This course is not available any more" }

        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        store.addLiveClass(course, tutor, "Revision", Instant.now().plusSeconds(3600), 2)
        open(course)
        idleUntil { rows(R.id.ll_live_classes).isNotEmpty() }
        rows(R.id.ll_live_classes)[0].getChildAt(1).performClick()
        // A class starting in an hour can't be joined yet, and that refusal also appears as a
        // dialog.
        idleUntil { alertText() == "This live class has not started yet" }
    }

    @Test
    fun invalidCouponShowsTheServersMessage() {
        loginAs(UserType.STUDENT)
        val tutor = otherTutor()
        val course = store.addCourse(tutor, "Algebra I", 1000.0)
        // totalLimit 0 leaves ONCE with no uses, while NOPE matches no coupon at all.
        store.addCoupon(tutor, "ONCE", 100.0, listOf(course), totalLimit = 0)
        open(course)
        idleUntil { text(R.id.tv_price).isNotEmpty() }
        activity.findViewById<EditText>(R.id.et_coupon_code).setText("NOPE")
        click(R.id.btn_apply_coupon)
        idleUntil { ShadowToast.getTextOfLatestToast() == "This coupon code is not valid" }
        activity.findViewById<EditText>(R.id.et_coupon_code).setText("ONCE")
        click(R.id.btn_apply_coupon)
        idleUntil { ShadowToast.getTextOfLatestToast() == "This coupon has been used up" }
        assertTrue(store.redeems.isEmpty())
        // Neither attempt creates a redeem or fills the claimed coupon text.
        assertNull(activity.findViewById<TextView>(R.id.tv_claimed_coupon).text.takeIf { it.isNotEmpty() })
    }
}
