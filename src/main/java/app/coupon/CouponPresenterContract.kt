package app.coupon

import app.client.core.ui.base.MvpPresenter

/** The tutor's coupon-code check: looks a code up and shows the coupon or the code's error. */
interface CouponPresenterContract<V : CouponView> : MvpPresenter<V> {
    /**
     * Returns nothing; the coupon or the code's error reaches the view instead.
     */
    fun checkCoupon(code: String)
}
