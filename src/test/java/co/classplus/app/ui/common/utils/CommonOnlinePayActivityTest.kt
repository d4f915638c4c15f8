/*
 * Drives the online payment screen for one course through Robolectric against a backend started
 * per test, checking the shown price, order creation, checkout through a picked gateway and the
 * retry dialogs. Each test calls seed first, which fills me and course, and then open, which adds
 * the course id to the launch intent and waits until price and name are on screen. The helpers
 * read views of whichever activity open last built. Assertions read the backend's store and
 * purchases directly, and subscribes lists the cart subscribe requests the screen sent.
 */
package co.classplus.app.ui.common.utils

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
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
import payment.gateway.PaymentGateway
import server.StoreRoutes

@RunWith(RobolectricTestRunner::class)
class CommonOnlinePayActivityTest {

    /**
     * A fresh backend is started for every test instance and closed in tearDown, so orders,
     * purchases and redeems never carry over between tests.
     */
    private val backend = startBackend()
    private val store = backend.store
    private val purchases = backend.purchases
    private lateinit var activity: CommonOnlinePayActivity
    private var me = 0
    private var course = 0

    @After
    fun tearDown() = backend.close()

    /** A student, and another tutor's course of 1000 with a claimed coupon of 200 off. */
    private fun seed() {
        me = loginAs(backend, UserType.STUDENT)
        val tutor = backend.addUser("Ravi Sen", "ravi@example.com", "919800000002", UserType.TUTOR.value)
        course = store.addCourse(tutor, "Algebra I", 1000.0)
        // Redeem 900 ties the coupon to this student and course in state CLAIMED, so the screen
        // prices 1000 minus 200, which is 800, and later orders carry redeem id 900.
        store.redeems.add(StoreRoutes.Redeem(900, store.addCoupon(tutor, "FLAT200", 200.0, listOf(course)), me, course, "CLAIMED"))
    }

    private fun open(intent: Intent = Intent(app, CommonOnlinePayActivity::class.java)): CommonOnlinePayActivity {
        // The course id is added to whatever intent is passed in, so callers that bring instalment
        // extras still open the seeded course.
        activity = Robolectric.buildActivity(CommonOnlinePayActivity::class.java, intent.putExtra(CommonOnlinePayActivity.EXTRA_COURSE_ID, course))
            .setup().get()
        idleUntil { text(R.id.tv_price).isNotEmpty() && text(R.id.tv_course_name).isNotEmpty() }
        return activity
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = activity.findViewById<Button>(id).performClick()
    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog
    private fun alertText() = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * Matches the path exactly, so only cart subscribe calls are counted, in the order the backend
     * received them.
     */
    private fun subscribes() = backend.requests.filter { it.path == "/v2/course/cart/subscribe" }
    private fun owned() = purchases.owns(me, course)

    @Test
    fun overviewShowsThePriceWithTheClaimedCoupon() {
        seed()
        open()
        assertEquals("Algebra I", text(R.id.tv_course_name))
        assertEquals(app.getString(R.string.course_price, "1000.00", "800.00"), text(R.id.tv_price))
        assertEquals(app.getString(R.string.coupon_applied, "FLAT200"), text(R.id.tv_claimed_coupon))
    }

    @Test
    fun buyNowCreatesAnOrderAndACancelledPaymentGrantsNothing() {
        seed()
        open()
        click(R.id.btn_buy)
        idleUntil { text(R.id.tv_status) == app.getString(R.string.payment_cancelled) }
        val order = purchases.orders.values.single()
        // No payNext call precedes the purchase, and the status shows payment_cancelled; the order
        // is still created for the discounted 800 with the claimed redeem, but no subscribe is
        // sent and nothing is owned.
        assertEquals(800L, order.amount)
        assertEquals(900, order.redeemId)
        assertTrue(subscribes().isEmpty())
        assertFalse(owned())
    }

    @Test
    fun checkoutThroughAPickedGatewayPaysAndGrantsTheCourse() {
        seed()
        purchases.gateways["upi"] = "UPI"
        purchases.gateways["card"] = "Card"
        open()
        // Two gateways were registered, so two buttons are expected; the button at index 1 is the
        // one picked as UPI.
        idleUntil { activity.findViewById<LinearLayout>(R.id.ll_gateways).childCount == 2 }
        activity.findViewById<TextView>(R.id.et_state).text = "Kerala"
        // The default-state box is ticked here, and the screen reopened at the end is expected to
        // prefill Kerala.
        activity.findViewById<CheckBox>(R.id.cb_default_state).isChecked = true
        (activity.findViewById<LinearLayout>(R.id.ll_gateways).getChildAt(1) as Button).performClick()   // UPI
        idleUntil { text(R.id.tv_checkout).isNotEmpty() }
        val order = purchases.orders.values.single()
        assertEquals("upi", order.gatewayCode)
        // The summary uses the new order's id and the discounted amount of 800.
        assertEquals(app.getString(R.string.checkout_summary, order.id, 800), text(R.id.tv_checkout))

        // After payNext, paying the checkout must record the state on the purchase, mark the
        // redeem REDEEMED and grant the course.
        PaymentGateway.payNext()
        click(R.id.btn_pay_checkout)
        idleUntil { text(R.id.tv_status) == app.getString(R.string.course_purchased) }
        assertTrue(owned())
        assertEquals("Kerala", purchases.purchases.single().state)
        assertEquals("REDEEMED", store.redeems.single().state)
        // open builds a second activity and replaces activity, so this reads the new screen's
        // state field.
        assertEquals("Kerala", open().findViewById<TextView>(R.id.et_state).text.toString())
    }

    @Test
    fun unpaidSubscribeIsRefusedAndSoIsItsRetry() {
        seed()
        open()
        click(R.id.btn_buy)
        idleUntil { text(R.id.tv_status).isNotEmpty() }
        val order = purchases.orders.values.single()
        // Calls the presenter directly with a payment id the backend has no record of; 900 and
        // FLAT200 are the seeded redeem id and coupon code.
        activity.presenter.subscribeToCart(order.id, "pay_unknown", 800, false, "Kerala", null, 1, "900", "FLAT200")
        idleUntil { alertText() == "The payment was not completed" }
        // The positive button retries the same subscribe, which the backend refuses again, giving
        // two subscribe requests, no ownership and an order left in CREATED.
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { subscribes().size == 2 && alertText() == "The payment was not completed" }
        assertFalse(owned())
        assertEquals("CREATED", order.state)
    }

    @Test
    fun failedInstalmentPurchaseIsRetriedWithItsInstalments() {
        seed()
        // Plan 5 splits 1000 into two payments of 500 and is made active; the intent asks for
        // instalment 1 only.
        store.courses[course]!!.installments[5] = listOf(500.0, 500.0)
        store.courses[course]!!.activeInstallmentId = 5
        purchases.gateways["upi"] = "UPI"
        open(Intent(app, CommonOnlinePayActivity::class.java).putExtra(CommonOnlinePayActivity.EXTRA_INSTALLMENT_ID, 5)
            .putIntegerArrayListExtra(CommonOnlinePayActivity.EXTRA_INSTALLMENT_NUMBERS, arrayListOf(1)))
        idleUntil { activity.findViewById<LinearLayout>(R.id.ll_gateways).childCount == 1 }
        PaymentGateway.payNext()
        click(R.id.btn_buy)
        // The main looper waits, so the paid checkout can't reach the backend before the order is gone.
        val end = System.currentTimeMillis() + 5000
        // Polls from the test thread in 10 ms sleeps, failing with "timed out" after 5000 ms,
        // without calling idleUntil.
        while (purchases.orders.isEmpty()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
        val order = purchases.orders.values.single()
        // Removing the order makes the paid subscribe fail with "Order not found"; putting it back
        // before pressing retry lets the second subscribe succeed.
        purchases.orders.remove(order.id)
        idleUntil { alertText() == "Order not found" }
        purchases.orders[order.id] = order
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(R.id.tv_status) == app.getString(R.string.course_purchased) }
        // The retried subscribe must still carry instalment 1 and plan id 5.
        assertEquals(listOf(1), purchases.purchases.single().installmentNumbers)
        assertTrue(subscribes().last().body.contains("\"installmentId\":5"))
    }

    @Test
    fun failedOverviewIsRetried() {
        seed()
        val saved = store.courses.remove(course)!!
        // Built directly instead of through open, since open waits for a price that a missing
        // course never shows.
        activity = Robolectric.buildActivity(CommonOnlinePayActivity::class.java,
            Intent(app, CommonOnlinePayActivity::class.java).putExtra(CommonOnlinePayActivity.EXTRA_COURSE_ID, course)).setup().get()
        idleUntil { alertText() == "Course not found" }
        store.courses[course] = saved
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(R.id.tv_course_name) == "Algebra I" }
    }
}
