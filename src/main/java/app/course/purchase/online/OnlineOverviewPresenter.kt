/*
 * Declares both presenters' members in one interface, and every member has an empty default body.
 * Each implementation therefore overrides only its own set, and a call to a member that the
 * attached version does not override returns without doing anything. Both versions take the coupon
 * state as a String code plus an Int flag, and the installment choice as an id and an optional
 * list of numbers.
 */
package app.course.purchase.online

import android.os.Bundle
import app.client.core.ui.base.MvpPresenter
import app.ui.base.BaseView
import co.classplus.app.data.model.videostore.overview.ResellPermissionModel

/**
 * A course's online purchase, in two versions: CommonOnlinePayPresenter (the online-payment screen's:
 * overview, price, order, gateways, checkout, subscribe) and OnlineOverviewPresenterImpl (the same
 * purchase under other names, and a tutor's course admin). Each version overrides its own members;
 * the other version's do nothing.
 */
interface OnlineOverviewPresenter<V : BaseView> : MvpPresenter<V> {
    // CommonOnlinePayPresenter
    fun fetchOverview(courseId: Int, showLoader: Boolean) {}
    fun fetchCoupons(courseId: Int) {}
    fun createCart(courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int,
                   deliveryAddressId: Int?, installmentId: Int?) {}
    fun getSignedPayload(courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int,
                         orderId: String?, deliveryAddressId: Int?, installmentId: Int?, installmentNumbers: ArrayList<Int>?) {}
    fun fetchGateways(deliveryAddressId: Int?, couponCode: String?) {}
    fun submitCheckout(gatewayCode: String?, courseId: Int, redemptionId: String?, currentAmount: Long?, couponCode: String?,
                       isCouponApplied: Int, deliveryAddressId: Int?, state: String?, installmentId: Int?,
                       installmentNumbers: ArrayList<Int>?) {}
    /**
     * The installment arguments default to null, so a caller from Kotlin can leave them out when
     * no installment is chosen.
     */
    fun subscribeToCart(orderId: String, razorpayTransactionId: String, amount: Long, setDefault: Boolean, selectedState: String,
                        selectedStateKey: String?, isCouponApplied: Int, redemptionId: String?, couponCode: String?,
                        installmentNumbers: ArrayList<Int>? = null, installmentId: Int? = null) {}
    /**
     * The retry entry point for a CommonOnlinePayPresenter request; restoreRequest is the same for
     * OnlineOverviewPresenterImpl.
     */
    fun handleRetryResult(bundle: Bundle?, tag: String?) {}

    // OnlineOverviewPresenterImpl
    fun updateFeaturedStatus(courseId: Int, status: Int) {}
    fun updateCourseStatus(courseId: Int, status: Int) {}
    fun deleteCourse(courseId: Int) {}
    fun updateSharedPermissions(resellCourseID: Int, sharedPermissions: ArrayList<ResellPermissionModel>) {}
    fun fetchBatchTabs(courseId: Int) {}
    fun activateInstallment(courseId: Int, installmentId: Int) {}
    /**
     * Takes the same kinds of argument in the same order as createCart, apart from the second one,
     * which is a state here and a redemption id there.
     */
    fun createOrder(courseId: Int, state: String?, amount: Long?, coupon: String?, couponApplied: Int, addressId: Int?,
                    installmentId: Int?) {}
    /**
     * Takes the same kinds of argument in the same order as getSignedPayload, with the order id
     * and the installment list.
     */
    fun addToCart(courseId: Int, state: String?, amount: Long?, coupon: String?, couponApplied: Int, orderId: String?,
                  addressId: Int?, installmentId: Int?, installmentNumbers: ArrayList<Int>?) {}
    /**
     * Unlike the other members, this one takes the order id as an Int and not as a String.
     */
    fun fetchGatewayPayload(orderId: Int?, gatewayCode: String?) {}
    fun requestCartSummary(orderId: String?, subId: Int, stateKey: String?, amount: Long?, coupon: String?, dateTime: Int,
                           addressId: Int?, state: String?, installmentId: Int?, installmentNumbers: ArrayList<Int>?) {}
    /**
     * The counterpart of subscribeToCart, with its installment arguments likewise defaulting to
     * null, though the id comes before the list here.
     */
    fun purchaseCourse(orderId: String, paymentId: String, finalAmount: Long, setDefault: Boolean, name: String, key: String?,
                       isCouponApplied: Int, redemptionId: String?, couponCode: String?, installmentId: Int? = null,
                       selectedInstallmentNumbers: ArrayList<Int>? = null) {}
    fun restoreRequest(bundle: Bundle?, request: String?) {}
}
