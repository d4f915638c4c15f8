/*
 * Pays for one course in full or by instalments. On creation it asks the presenter for the
 * overview, the coupons and the gateways. Buy now creates a cart, and showGatewayOrder pays it
 * with the coupon amount. Picking a gateway submits a checkout instead: showCheckoutData stores
 * the cart and shows the pay button, that button asks for a signed payload, and showSignedPayload
 * pays with the payload's amount. Both routes end in pay, which opens the gateway and, given a
 * payment id, calls subscribeToCart. showSubscribeSuccess then closes both routes. The coupon
 * fields filled by showCoupons are shared by every request.
 */
package co.classplus.app.ui.common.utils

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.course.purchase.online.CommonOnlinePayPresenter
import app.course.purchase.online.CommonOnlinePayView
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.data.model.bundlerecommendation.DataCart
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadData
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.ui.base.BaseActivity
import payment.gateway.PaymentGateway
import javax.inject.Inject
import kotlin.math.roundToLong

/**
 * The online payment of one course ([EXTRA_COURSE_ID]), in full or by the instalments that
 * [EXTRA_INSTALLMENT_ID] and [EXTRA_INSTALLMENT_NUMBERS] name: its overview and price with the claimed
 * coupon, then an order paid at the payment gateway, directly ("Buy now") or through a gateway that the
 * user picks and its checkout summary.
 */
class CommonOnlinePayActivity : BaseActivity(), CommonOnlinePayView {

    @Inject
    lateinit var presenter: CommonOnlinePayPresenter<CommonOnlinePayView>

    /**
     * Stays -1 when the extra is missing.
     */
    private var courseId = -1
    /**
     * Null when the extra is absent, which is distinct from any instalment id, including -1.
     */
    private var installmentId: Int? = null
    private var installmentNumbers: ArrayList<Int>? = null
    /**
     * Kept so pay can tell whether the typed state is still the one from the overview.
     */
    private var states: GetOverviewModel.States? = null
    private var amount: Long? = null
    private var redemptionId: String? = null
    private var couponCode: String? = null
    /**
     * The cart from the gateway route. The pay button is ignored until it arrives.
     */
    private var checkout: DataCart? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityComponent.inject(this)
        setContentView(R.layout.activity_common_online_pay)
        presenter.attachView(this)
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        installmentId = if (intent.hasExtra(EXTRA_INSTALLMENT_ID)) intent.getIntExtra(EXTRA_INSTALLMENT_ID, -1) else null
        installmentNumbers = intent.getIntegerArrayListExtra(EXTRA_INSTALLMENT_NUMBERS)
        findViewById<Button>(R.id.btn_buy).setOnClickListener {
            // Sends the coupon fields as they stand, which are null until showCoupons has run.
            presenter.createCart(courseId, redemptionId, amount, couponCode, couponApplied(), null, installmentId)
        }
        findViewById<Button>(R.id.btn_pay_checkout).setOnClickListener {
            val order = checkout ?: return@setOnClickListener
            presenter.getSignedPayload(courseId, redemptionId, order.amount, couponCode, couponApplied(), order.orderId, null,
                installmentId, installmentNumbers)
        }
        presenter.fetchOverview(courseId, true)
        presenter.fetchCoupons(courseId)
        // null and PAYMENT_SOURCE pick the gateways offered for course payments.
        presenter.fetchGateways(null, PAYMENT_SOURCE)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * The YES value when a coupon redemption id exists, otherwise 0.
     */
    private fun couponApplied() = if (redemptionId != null) AppConstants.YesNo.YES.value else 0

    /**
     * Trimmed, so the text compared and sent has no surrounding spaces.
     */
    private fun stateName() = findViewById<EditText>(R.id.et_state).text.toString().trim()

    override fun showOverview(overviewModel: GetOverviewModel.OverViewModel?, states: GetOverviewModel.States?) {
        findViewById<TextView>(R.id.tv_course_name).text = overviewModel?.name
        this.states = states
        findViewById<EditText>(R.id.et_state).setText(states?.name)
    }

    override fun showCoupons(courseCouponsModel: CourseCouponsModel?) {
        val data = courseCouponsModel?.data ?: return
        // Rounded to a whole number, so 299.5 becomes 300.
        amount = data.redeemableAmount?.roundToLong()
        redemptionId = data.label?.redeemId
        couponCode = data.label?.code
        findViewById<TextView>(R.id.tv_price).text =
            getString(R.string.course_price, "%.2f".format(data.price ?: 0.0), "%.2f".format(data.redeemableAmount ?: 0.0))
        findViewById<TextView>(R.id.tv_claimed_coupon).text = couponCode?.let { getString(R.string.coupon_applied, it) }
    }

    override fun showGateways(batchesPayloadResponse: GatewaysPayloadResponse) {
        val list = findViewById<LinearLayout>(R.id.ll_gateways)
        list.removeAllViews()
        batchesPayloadResponse.data?.forEach { gateway ->
            list.addView(Button(this).apply {
                text = gateway.name
                setOnClickListener {
                    presenter.submitCheckout(gateway.code, courseId, redemptionId, amount, couponCode, couponApplied(), null, stateName(),
                        installmentId, installmentNumbers)
                }
            })
        }
    }

    override fun showCheckoutData(data: DataCart?) {
        checkout = data
        findViewById<TextView>(R.id.tv_checkout).text = data?.let { getString(R.string.checkout_summary, it.orderId, it.amount) }
        // The pay button shows only for a checkout that has an order id.
        findViewById<View>(R.id.btn_pay_checkout).visibility = if (data?.orderId != null) View.VISIBLE else View.GONE
    }

    /**
     * Pays with the coupon amount held here, not with an amount from the order.
     */
    override fun showGatewayOrder(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Int?) =
        pay(orderId, gatewayOrderId, amount)

    /**
     * Uses the stored checkout's order id. If no checkout is stored, pay shows the generic error.
     */
    override fun showSignedPayload(data: SignedPayloadData) = pay(checkout?.orderId, data.gatewayOrderId, data.amount)

    /** Pays the order at the gateway; a paid checkout completes the purchase. */
    private fun pay(orderId: String?, gatewayOrderId: String?, total: Long?) {
        orderId ?: return showError(null)
        // The gateway order id is used when present, otherwise this app's order id. A missing
        // total is paid as 0.
        PaymentGateway.open(this, gatewayOrderId ?: orderId, total ?: 0) { paymentId ->
            if (paymentId == null) {
                findViewById<TextView>(R.id.tv_status).setText(R.string.payment_cancelled)
                return@open
            }
            val state = stateName()
            presenter.subscribeToCart(orderId, paymentId, total ?: 0, findViewById<CheckBox>(R.id.cb_default_state).isChecked, state,
                states?.key?.takeIf { states?.name == state }, couponApplied(), redemptionId, couponCode, installmentNumbers, installmentId)
        }
    }

    override fun showSubscribeSuccess() {
        // Disables Buy now and hides the checkout pay button, so neither route can pay again.
        findViewById<TextView>(R.id.tv_status).setText(R.string.course_purchased)
        findViewById<View>(R.id.btn_buy).isEnabled = false
        findViewById<View>(R.id.btn_pay_checkout).visibility = View.GONE
    }

    override fun showError(errorMessage: String?) = showToast(errorMessage ?: getString(R.string.some_error))

    override fun showMessage(message: String?) = showToast(message)

    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        // Retry hands the failed request's bundle and tag back to the presenter.
        AlertDialog.Builder(this).setMessage(message ?: getString(R.string.some_error))
            .setPositiveButton(R.string.retry) { _, _ -> presenter.handleRetryResult(bundle, tag) }
            .setNegativeButton(R.string.cancel, null).show()
    }

    override fun getContext(): Context = this

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()

    companion object {
        const val EXTRA_COURSE_ID = "PARAM_COURSE_ID"
        const val EXTRA_INSTALLMENT_ID = "PARAM_INSTALLMENT_ID"
        const val EXTRA_INSTALLMENT_NUMBERS = "PARAM_INSTALLMENT_NUMBERS"
        /** Where the payment is taken, for the gateways the organisation offers there. */
        private const val PAYMENT_SOURCE = "course"
    }
}
