/*
 * Driven by a presenter through a chain of callbacks. onCreate asks for the overview and the
 * bundle. showBundleData records the recommended course ids and asks for coupons on them, and
 * showCourseCoupons stores the amount, redemption id and code and enables buying. Buying sends the
 * bundle ids plus the course's own id to addBundleToCart. onCartAdded then opens the payment
 * gateway, and a returned payment id is confirmed with the presenter along with the state the user
 * typed. The fields carry the coupon and the order between these steps, so they rely on that
 * order.
 */
package co.classplus.app.ui.common.recommendcourse

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.data.model.bundlerecommendation.BaseBundleModel
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.ui.base.BaseActivity
import e.a.a.w.c.overview.CourseOverviewPresenter
import e.a.a.w.c.overview.OverviewView
import payment.gateway.PaymentGateway
import javax.inject.Inject
import kotlin.math.roundToLong

/**
 * The courses recommended to buy together with a course ([EXTRA_COURSE_ID]), the bundle's price with
 * the claimed coupon, and the bundle's purchase, paid at the payment gateway.
 */
class RecommendBundleCourseActivity : BaseActivity(), OverviewView {

    @Inject
    lateinit var presenter: CourseOverviewPresenter<OverviewView>

    private var courseId: String? = null
    /**
     * Cleared and refilled on every showBundleData.
     */
    private val bundleIds = HashSet<Int>()
    /**
     * The redeemable amount rounded to a whole number, so 499.5 becomes 500. It stays null until
     * coupons arrive.
     */
    private var amount: Long? = null
    private var redemptionId: String? = null
    private var couponCode: String? = null
    private var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityComponent.inject(this)
        setContentView(R.layout.activity_recommend_bundle_course)
        presenter.attachView(this)
        courseId = intent.getStringExtra(EXTRA_COURSE_ID)
        findViewById<View>(R.id.btn_buy_bundle).setOnClickListener {
            // A copy, so adding the main course's id leaves bundleIds unchanged. A null or
            // non-numeric course id is left out.
            val courses = HashSet(bundleIds).apply { courseId?.toIntOrNull()?.let { add(it) } }
            presenter.addBundleToCart(courses, orderId, redemptionId, amount, couponCode, couponApplied())
        }
        presenter.loadOverview()
        presenter.fetchBundleCourse(courseId)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * The YES value when a coupon redemption id exists, otherwise 0.
     */
    private fun couponApplied() = if (redemptionId != null) AppConstants.YesNo.YES.value else 0

    override fun showOverview(state: GetOverviewModel.States) = findViewById<EditText>(R.id.et_state).setText(state.name)

    override fun showBundleData(data: BaseBundleModel) {
        val list = findViewById<LinearLayout>(R.id.ll_bundle_courses)
        list.removeAllViews()
        bundleIds.clear()
        data.data?.values?.forEach { course ->
            bundleIds.add(course.id)
            list.addView(TextView(this).apply { text = getString(R.string.bundle_course, course.name, "%.2f".format(course.price)) })
        }
        // Coupons are requested only after the bundle is known, and not at all when courseId is
        // null.
        presenter.fetchCourseCoupons(courseId ?: return, bundleIds)
    }

    override fun showEmptyBundle() {
        findViewById<LinearLayout>(R.id.ll_bundle_courses).removeAllViews()
        findViewById<View>(R.id.tv_empty_bundle).visibility = View.VISIBLE
    }

    override fun showCourseCoupons(couponsModel: CourseCouponsModel?) {
        val data = couponsModel?.data ?: return
        amount = data.redeemableAmount?.roundToLong()
        redemptionId = data.label?.redeemId
        couponCode = data.label?.code
        findViewById<TextView>(R.id.tv_price).text =
            getString(R.string.course_price, "%.2f".format(data.price ?: 0.0), "%.2f".format(data.redeemableAmount ?: 0.0))
        findViewById<TextView>(R.id.tv_claimed_coupon).text = couponCode?.let { getString(R.string.coupon_applied, it) }
        // The buy button is enabled here, once a coupon response with data has arrived.
        findViewById<View>(R.id.btn_buy_bundle).isEnabled = true
    }

    /** Pays the bundle's order at the gateway; a paid checkout completes the purchase. */
    override fun onCartAdded(orderId: String?, string: String) {
        // A null order id shows the generic error and stops. Otherwise the id is kept for the
        // checkout.
        this.orderId = orderId ?: return showError(null)
        // Falls back to 0 when no coupon amount was received.
        val total = amount ?: 0
        PaymentGateway.open(this, orderId, total) { paymentId ->
            if (paymentId == null) findViewById<TextView>(R.id.tv_status).setText(R.string.payment_cancelled)
            else presenter.confirmPurchase(orderId, paymentId, total, findViewById<EditText>(R.id.et_state).text.toString().trim(),
                couponApplied(), redemptionId, couponCode)
        }
    }

    /**
     * Disabling the button stops a second purchase of the same bundle.
     */
    override fun onPurchaseSuccess() {
        findViewById<TextView>(R.id.tv_status).setText(R.string.bundle_purchased)
        findViewById<View>(R.id.btn_buy_bundle).isEnabled = false
    }

    override fun showError(message: String?) = showToast(message ?: getString(R.string.some_error))

    override fun showMessage(message: String?) = showToast(message)

    /**
     * Retry hands the failed request's bundle and tag back to the presenter.
     */
    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        AlertDialog.Builder(this).setMessage(message ?: getString(R.string.some_error))
            .setPositiveButton(R.string.retry) { _, _ -> presenter.retryRequest(bundle, tag) }
            .setNegativeButton(R.string.cancel, null).show()
    }

    override fun getContext(): Context = this

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()

    companion object {
        const val EXTRA_COURSE_ID = "PARAM_COURSE_ID"
    }
}
