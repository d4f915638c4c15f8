/*
 * Robolectric tests of the coupon-code check on the CreateCoupon screen: each test types a code
 * and waits until the status line shows the expected message, while a fake backend holds the
 * coupons and can expire the token or shut down. Property initializers run in declaration order,
 * so the backend exists before the tutor logs in, and the login is done before CreateCoupon is set
 * up.
 */
package co.classplus.app.ui.tutor.couponManagement.createCoupon

import android.widget.EditText
import android.widget.TextView
import app.app
import app.idleUntil
import app.login
import app.startBackend
import app.utils.AppConstants.UserType
import co.alicia.hutmk.R
import co.classplus.app.ui.tutor.home.HomeActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateCouponTest {

    private val backend = startBackend()
    private val tutor = login(Robolectric.buildActivity(HomeActivity::class.java).create().get().baseViewModel, backend, UserType.TUTOR)
    private val activity = Robolectric.buildActivity(CreateCoupon::class.java).setup().get()

    @After
    fun tearDown() = backend.close()

    private fun type(code: String) = activity.findViewById<EditText>(R.id.et_coupon_code).setText(code)
    private fun status() = activity.findViewById<TextView>(R.id.tv_coupon_status).text.toString()

    @Test
    fun typedCodeIsCheckedAgainstTheCoupons() {
        // The coupon is stored in upper case, yet the lowercase entry below must be reported as
        // taken, so this pins a case-insensitive match; the status message repeats the code as
        // typed.
        backend.store.addCoupon(tutor, "SAVE10", 10.0, listOf(backend.store.addCourse(tutor, "Algebra I", 1000.0)))
        type("save10")
        idleUntil { status() == app.getString(R.string.coupon_code_taken, "save10") }
        type("NEW20")
        idleUntil { status() == app.getString(R.string.coupon_code_available, "NEW20") }
    }

    @Test
    fun failedChecksAreShown() {
        backend.expireToken(app.baseComponent.dataManager().accessToken)
        type("SAVE10")
        idleUntil { status() == "Your session has expired" }
        // With the backend closed, the check cannot complete, and the status must name the new
        // code as not checked.
        backend.close()
        type("SAVE20")
        idleUntil { status() == app.getString(R.string.coupon_code_not_checked, "SAVE20") }
    }
}
