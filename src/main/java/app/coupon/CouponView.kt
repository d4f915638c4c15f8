/*
 * View callbacks for a found coupon and for a code that failed.
 */
package app.coupon

import app.ui.base.BaseView
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

interface CouponView : BaseView {
    fun showCoupon(couponModel: CouponBaseModel?)
    fun showError(code: String)
}
