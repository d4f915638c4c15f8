/*
 * Checks a tutor's new coupon code as it is typed. Each edit clears the status line and sends a
 * non-blank trimmed code to the presenter. The presenter answers through showCoupon, showError or
 * showMessage, and all three write the same line. The presenter is injected, then attached in
 * onCreate, and detached in onDestroy.
 */
package co.classplus.app.ui.tutor.couponManagement.createCoupon

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.coupon.CouponPresenter
import app.coupon.CouponView
import co.alicia.hutmk.R
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import javax.inject.Inject

/** The tutor's new coupon: the code is checked against the existing coupons as it is typed. */
class CreateCoupon : BaseActivity(), CouponView {

    @Inject
    lateinit var presenter: CouponPresenter<CouponView>

    /**
     * Looked up on first use, which comes after setContentView.
     */
    private val status by lazy { findViewById<TextView>(R.id.tv_coupon_status) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the presenter is attached below.
        mActivityComponent.inject(this)
        setContentView(R.layout.activity_create_coupon)
        presenter.attachView(this)
        findViewById<EditText>(R.id.et_coupon_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s.toString().trim()
                // The old answer is cleared at once; a blank code leaves the line empty and sends
                // nothing.
                status.text = null
                if (code.isNotEmpty()) presenter.checkCoupon(code)
            }
        })
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /** A coupon that has the code is in data.coupon; an empty list there means the code is free. */
    override fun showCoupon(couponModel: CouponBaseModel?) {
        // The code is read from the field at answer time, so an answer that arrives after further
        // typing is reported under the current text.
        val code = findViewById<EditText>(R.id.et_coupon_code).text.toString().trim()
        val coupon = couponModel?.data?.coupon
        // A null value or [] means the code is free; an object such as {id: 5}, or a non-empty
        // list, means it is taken.
        val taken = coupon != null && !(coupon.isJsonArray && coupon.asJsonArray.size() == 0)
        status.text = getString(if (taken) R.string.coupon_code_taken else R.string.coupon_code_available, code)
    }

    override fun showError(code: String) {
        status.text = getString(R.string.coupon_code_not_checked, code)
    }

    override fun showMessage(message: String?) {
        status.text = message
    }

    override fun getContext(): Context = this

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()
}
