package co.classplus.app.ui.common.recommendcourse

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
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
import payment.gateway.PaymentGateway
import server.StoreRoutes

@RunWith(RobolectricTestRunner::class)
class RecommendBundleCourseActivityTest {

    private val backend = startBackend()
    private val store = backend.store
    /**
     * Set by open(), and replaced each time open() is called again within a test.
     */
    private lateinit var activity: RecommendBundleCourseActivity
    private var me = 0
    private var tutor = 0

    @After
    fun tearDown() = backend.close()

    /**
     * Logs in as a student and adds a tutor who owns the seeded courses. Both ids feed bundle().
     */
    private fun login() {
        me = loginAs(backend, UserType.STUDENT)
        tutor = backend.addUser("Ravi Sen", "ravi@example.com", "919800000002", UserType.TUTOR.value)
    }

    private fun open(courseId: Int): RecommendBundleCourseActivity {
        // The course id is passed as a string extra.
        val intent = Intent(app, RecommendBundleCourseActivity::class.java).putExtra(RecommendBundleCourseActivity.EXTRA_COURSE_ID, courseId.toString())
        activity = Robolectric.buildActivity(RecommendBundleCourseActivity::class.java, intent).setup().get()
        return activity
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Reads each child of the bundle's layout as a TextView, in display order.
     */
    private fun rows() = activity.findViewById<LinearLayout>(R.id.ll_bundle_courses).let { l -> (0 until l.childCount).map { (l.getChildAt(it) as TextView).text.toString() } }
    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog
    private fun alertText() = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Algebra I (1000) with Geometry (500) and Calculus (300) recommended; a coupon of 100 off Geometry is claimed. */
    private fun bundle(): Int {
        val algebra = store.addCourse(tutor, "Algebra I", 1000.0, category = "maths")
        val geometry = store.addCourse(tutor, "Geometry", 500.0, category = "maths")
        store.addCourse(tutor, "Calculus", 300.0, category = "maths")
        store.addCourse(tutor, "Poetry", 200.0, category = "english")
        // The redeem is stored as CLAIMED for this student on Geometry, so the screen finds an
        // already-claimed coupon.
        store.redeems.add(StoreRoutes.Redeem(900, store.addCoupon(tutor, "GEO100", 100.0, listOf(geometry)), me, geometry, "CLAIMED"))
        return algebra
    }

    @Test
    fun bundleShowsItsCoursesAndItsPriceWithTheClaimedCoupon() {
        login()
        // The saved state is expected to prefill the state field.
        app.baseComponent.dataManager().saveSelectedState("KL", "Kerala")
        open(bundle())
        idleUntil { text(R.id.tv_price).isNotEmpty() }
        // Poetry is in another category and is not recommended, so only Geometry and Calculus are
        // listed.
        assertEquals(listOf("Geometry · 500.00", "Calculus · 300.00"), rows())
        // 1000 + 500 + 300 = 1800 before the coupon, and 1800 - 100 = 1700 after it.
        assertEquals(app.getString(R.string.course_price, "1800.00", "1700.00"), text(R.id.tv_price))
        assertEquals(app.getString(R.string.coupon_applied, "GEO100"), text(R.id.tv_claimed_coupon))
        assertEquals("Kerala", activity.findViewById<EditText>(R.id.et_state).text.toString())
    }

    @Test
    fun bundleIsBoughtOnlyWithAPaidPayment() {
        login()
        val algebra = bundle()
        open(algebra)
        idleUntil { activity.findViewById<TextView>(R.id.btn_buy_bundle).isEnabled }
        // Without payNext the gateway cancels, so nothing is owned.
        activity.findViewById<TextView>(R.id.btn_buy_bundle).performClick()
        idleUntil { text(R.id.tv_status) == app.getString(R.string.payment_cancelled) }
        assertFalse(backend.purchases.owns(me, algebra))

        // Makes the next payment succeed.
        PaymentGateway.payNext()
        activity.findViewById<TextView>(R.id.btn_buy_bundle).performClick()
        idleUntil { text(R.id.tv_status) == app.getString(R.string.bundle_purchased) }
        val order = backend.purchases.orders.values.single()
        // The order is charged the coupon price of 1700.
        assertEquals(1700L, order.amount)
        // Every maths course is bought: the main course and both recommended ones.
        assertEquals(store.courses.values.filter { it.category == "maths" }.map { it.id }.toSet(),
            backend.purchases.purchases.map { it.courseId }.toSet())
        // A completed purchase turns the claimed coupon into REDEEMED.
        assertEquals("REDEEMED", store.redeems.single().state)
    }

    @Test
    fun noRecommendationsOrAnUnavailableCourse() {
        login()
        open(store.addCourse(tutor, "Poetry", 200.0, category = "english"))
        idleUntil { activity.findViewById<TextView>(R.id.tv_empty_bundle).isShown }
        // An unpublished course is refused with a toast.
        open(store.addCourse(tutor, "Draft", 200.0, category = "english", published = false))
        idleUntil { ShadowToast.getTextOfLatestToast() == "This course is not available any more" }
    }

    @Test
    fun failedRecommendationsAreRetried() {
        login()
        val algebra = bundle()
        // The course is removed so the first load fails with "Course not found", then put back
        // before the retry.
        val saved = store.courses.remove(algebra)!!
        open(algebra)
        idleUntil { alertText() == "Course not found" }
        store.courses[algebra] = saved
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { rows().size == 2 }
    }

    @Test
    fun refusedPurchaseIsRefusedAgainOnRetryWithoutAnEmptyCoupon() {
        login()
        open(store.addCourse(tutor, "Poetry", 200.0, category = "english"))
        idleUntil { activity.findViewById<TextView>(R.id.tv_empty_bundle).isShown }
        // The presenter is called directly with no coupon, which creates an order for 200.
        activity.presenter.addBundleToCart(hashSetOf(store.courses.keys.single()), null, null, 200, null, 0)
        idleUntil { backend.purchases.orders.isNotEmpty() }
        // "pay_unknown" is a payment id the backend does not accept, so the verification fails.
        activity.presenter.confirmPurchase(backend.purchases.orders.keys.single(), "pay_unknown", 200, "Kerala", 0, null, null)
        idleUntil { alertText() == "The payment was not completed" }
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val verifies = { backend.requests.filter { it.path == "/v2/course/cart/subscribe" } }
        // The retry sends a second verification request, which is refused in the same way.
        idleUntil { verifies().size == 2 && alertText() == "The payment was not completed" }
        // The retried request must not carry an empty redemptionId.
        assertFalse(verifies().last().body.contains("\"redemptionId\":\"\""))
        assertTrue(backend.purchases.purchases.isEmpty())
    }
}
