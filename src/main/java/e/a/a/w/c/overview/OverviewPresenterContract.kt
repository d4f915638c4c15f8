/*
 * Declares the presenter operations the overview screen calls: loading the overview, adding
 * courses to the cart, fetching bundle data and coupons, and confirming a purchase. In
 * CourseOverviewPresenter, each reports back through an OverviewView callback.
 */
package e.a.a.w.c.overview

import app.client.core.ui.base.MvpPresenter
import java.util.HashSet

interface OverviewPresenterContract<V : OverviewView> : MvpPresenter<V> {
    fun loadOverview()
    fun addBundleToCart(courseId: HashSet<Int>, orderId: String?,
                        redemptionId: String?, selectedAmount: Long?,
                        couponCode: String?, isCouponApplied: Int)

    fun fetchBundleCourse(courseId: String?)
    /**
     * Each entry of courseIds is added as an extra course ID to the coupon query.
     */
    fun fetchCourseCoupons(courseId: String, courseIds: HashSet<Int>?)
    fun confirmPurchase(orderId: String?, razorpayTransactionId: String, mTotalAmount: Long,
                        mSelectedStateName: String?, isCouponApplied: Int,
                        redemptionId: String?, couponCode: String?)
}
