/*
 * Drives the course overview screen. Each network call reads the user token from dataManager and
 * builds a JSON body with the builder methods below. The request runs on the io scheduler, its
 * outcome reaches the view on the ui scheduler, and showLoading and hideLoading bracket the call.
 * Every subscription is added to compositeDisposable, and most callbacks first check
 * isViewAttached. When the purchase or bundle fetch fails, handleError gets a Bundle of the call's
 * arguments plus a request code, and retryRequest later reads both back to repeat the same call.
 */
package e.a.a.w.c.overview

import android.os.Bundle
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.HashSet
import javax.inject.Inject

class CourseOverviewPresenter<V : OverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), OverviewPresenterContract<V> {

    override fun loadOverview() {
        // Reads the overview synchronously from dataManager, with no loading state and no
        // scheduler hop.
        mvpView.showOverview(dataManager.loadOverview())
    }

    override fun addBundleToCart(
        courseId: HashSet<Int>,
        orderId: String?,
        redemptionId: String?,
        selectedAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int
    ) {
        // Returns before showing loading when no view is attached, so no request is sent.
        if (!isViewAttached)
            return
        getMvpView().showLoading()

        compositeDisposable.add(
            dataManager
                .addBundleToCart(
                    dataManager.currentUserToken,
                    buildCartRequest(courseId, orderId,
                        redemptionId, selectedAmount, couponCode, isCouponApplied)
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    // Passes the response's data.orderId and top-level status straight to the
                    // view; this local orderId shadows the parameter of the same name.
                    val orderId = it.data.orderId
                    val status = it.status
                    mvpView.onCartAdded(orderId, status)
                }) {
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    // A failure that is not a RetrofitException reaches showError as a null
                    // message.
                    mvpView.showError((it as? RetrofitException)?.getErrorMessage())
                }
        )
    }

    override fun confirmPurchase(orderId: String?,
        razorpayTransactionId: String,
        mTotalAmount: Long,
        mSelectedStateName: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?
    ) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager
                .verifyPurchase(
                    dataManager.currentUserToken,
                    buildPurchaseRequest(orderId, razorpayTransactionId, mTotalAmount,
                        mSelectedStateName, isCouponApplied, redemptionId, couponCode)
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    mvpView.onPurchaseSuccess()
                }) {

                    if (!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    // The keys written here must match those read in retryRequest's
                    // "API_PURCHASE_COURSE" branch, which rebuilds the purchase call from this
                    // Bundle.
                    val bundle = Bundle()
                    bundle.putString("PARAM_ORDER_ID", orderId)
                    bundle.putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
                    bundle.putLong("PARAM_AMOUNT", mTotalAmount)
                    bundle.putString("PARAM_SELECTED_STATE_NAME", mSelectedStateName)
                    bundle.putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
                    bundle.putString("PARAM_REDEMPTION_ID", redemptionId)
                    bundle.putString("PARAM_COUPON_CODE", couponCode)

                   // Hands over the Bundle and request code so that a retry can replay this
                   // purchase with the same arguments.
                   handleError(it as? RetrofitException, bundle, "API_PURCHASE_COURSE")
                }
        )

    }


    override fun fetchBundleCourse(courseId: String?) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getBundleProfiles(
                dataManager.currentUserToken, courseId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    // Checks the cases in order: a non-null errors list shows its first message,
                    // absent or empty data shows the empty state, and anything else is shown as
                    // bundle data. For example, a response carrying both errors and data shows
                    // only the error.
                    when {
                        it?.errors != null -> mvpView.showError(it.errors[0].getMessage())
                        it?.data?.keys.isNullOrEmpty() -> {
                            mvpView.hideLoading()
                            mvpView.showEmptyBundle()
                        }
                        else -> mvpView.showBundleData(it)
                    }
                }) {
                    mvpView.hideLoading()
                    val bundle = Bundle()
                    // Stored under the same string as the request code, which retryRequest uses
                    // both to pick its branch and to read the course ID back.
                    bundle.putSerializable("FETCH_BUNDLE_COURSE", courseId)
                    handleError(it as? RetrofitException, bundle, "FETCH_BUNDLE_COURSE")
                }
        )
    }

    /**
     * Holds GraphQL query text whose $ signs are escaped for Kotlin, followed by a mapper section
     * with a script. The script passes the response through courseOverview, keeps only the first
     * claimed redeem's coupon and id, and when that id exists copies it into data.label and the
     * first coupon. The variable names in the query must match the keys set in
     * buildCouponVariables.
     */
    private val overviewQuery = """query (${'$'}token: String!, ${'$'}courseIds:[String], ${'$'}primaryCourseId: String, ${'$'}isBundlingCourse: Boolean) {
 withAuth(token:${'$'}token) {
user {
  region
  language
  coursePrice(courseIds: ${'$'}courseIds , primaryCourseId:${'$'}primaryCourseId, isBundlingCourse: ${'$'}isBundlingCourse){
   id
   handlingFactor
   ifFeeHandledByTutor
   redeemableAmount
   discount
   price
   name
  }
  student{
     hashCoupons : coupons(limit:1,offset: 0){
       id
      }
   }
  redeems(courseIds: ${'$'}courseIds, state: CLAIMED){ 
    id
   coupon{
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     userLimit
     startDateTime
     endDateTime
     courseIds
     totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
     redeemCount(notInState: REVERSED,isTotalCount: false)
     isApplicableToAllCourses
    }
   }
 }}}
mapper<safejs-  
const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;
const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;
const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;
data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, 0, data.withAuth.user.region, data.withAuth.user.language);
if (redeemId) {
data.label.redeemId = redeemId ;
data.coupons[0].coupon.redeemId = redeemId }
-js>
"""

    /**
     * Pairs the query text with its variables to form the body sent by getCourseCoupons.
     */
    fun buildCouponQuery(courseId: String, courseIds: HashSet<Int>?) = JsonObject().apply {
        addProperty("query", overviewQuery)
        add("variables", buildCouponVariables(courseId, courseIds))
    }

    /**
     * Puts the primary course ID first in courseIds, then each extra ID as a string, skipping null
     * entries. For example, courseId "12" with {5, 7} gives ["12", "5", "7"], and set iteration
     * order decides the tail. isBundlingCourse is always sent as true.
     */
    fun buildCouponVariables(
        courseId: String?,
        courseIds: HashSet<Int>?
    ): JsonObject? {
        return JsonObject().apply {
            addProperty(PARAM_TOKEN, dataManager.currentUserToken)
            addProperty(PARAM_PRIMARY_COURSE_ID, courseId)
            addProperty(PARAM_IS_BUNDLING_COURSE, true)
            val courses = JsonArray()
            courses.add(courseId)
            courseIds?.forEach { if (it != null) courses.add(it.toString()) }
            add(COURSE_IDS, courses)
        }
    }

    override fun fetchCourseCoupons(courseId: String, courseIds: HashSet<Int>?) {
        if (!isViewAttached)
            return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager
                .getCourseCoupons(buildCouponQuery(courseId, courseIds))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    // Shows only the first error; when there are no errors, the whole model,
                    // possibly null, goes to showCourseCoupons.
                    if (it?.errors != null)
                        mvpView.showError(it.errors[0].getMessage())
                    else
                        mvpView.showCourseCoupons(it)
                }) {
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    mvpView.showError((it as? RetrofitException)?.getErrorMessage())
                })
    }

    /**
     * Builds the add-to-cart body from the course ID list and the coupon, amount and order fields.
     */
    fun buildCartRequest(
        courseIds: HashSet<Int>, orderId: String?,
        redemptionId: String?, selectedAmount: Long?,
        couponCode: String?, isCouponApplied: Int
    ) = JsonObject().apply {
        add(PARAM_COURSE_LIST, buildCourseList(courseIds))
        addProperty(PARAM_REDEMPTION_ID, redemptionId)
        addProperty(PARAM_CURRENT_AMOUNT, selectedAmount)
        addProperty(PARAM_COUPON_CODE, couponCode)
        addProperty(PARAM_IS_COUPON_APPLIED, isCouponApplied)
        addProperty(PARAM_ORDER_ID, orderId)
    }

    /**
     * Unlike buildCouponVariables, keeps the IDs as JSON numbers and skips nulls; an empty set
     * yields an empty array.
     */
    fun buildCourseList(
        courseIds: HashSet<Int>
    ) = JsonArray().apply { courseIds.forEach { if (it != null) add(it) } }


    /**
     * Builds the purchase verification body, sending transactionId as paymentTransactionId
     * alongside the order, state, amount and coupon details.
     */
    fun buildPurchaseRequest(
        orderId: String?,
        transactionId: String?,
        totalAmount: Long,
        mSelectedStateName: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?
    ) = JsonObject().apply {
        addProperty(PARAM_ORDER_ID, orderId)
        addProperty(PARAM_STATE, mSelectedStateName)
        addProperty(PARAM_PAYMENT_TRANSACTION_ID, transactionId)
        addProperty(PARAM_TOTAL_AMOUNT, totalAmount)
        addProperty(PARAM_IS_COUPON_APPLIED, isCouponApplied)
        addProperty(PARAM_REDEMPTION_ID, redemptionId)
        addProperty(PARAM_COUPON_CODE, couponCode)
    }


    /**
     * Runs the base retry first, then replays only the two request codes stored by the error
     * handlers; any other code does nothing further here.
     */
    override fun retryRequest(bundle: Bundle?, requestCode: String?) {
        super.retryRequest(bundle, requestCode)
        when (requestCode) {
            "FETCH_BUNDLE_COURSE" -> fetchBundleCourse(bundle?.getSerializable("FETCH_BUNDLE_COURSE") as String?)
            "API_PURCHASE_COURSE" -> {
                // A purchase retry needs the stored arguments, so a null Bundle skips it.
                if (bundle != null)
                    // The transaction ID is read with a default because confirmPurchase takes it
                    // as non-null; missing amount or coupon flag keys read as 0.
                    confirmPurchase(
                        bundle.getString("PARAM_ORDER_ID"),
                        bundle.getString("PARAM_TRANSACTION_ID", ""),
                        bundle.getLong("PARAM_AMOUNT"),
                        bundle.getString("PARAM_SELECTED_STATE_NAME"),
                        bundle.getInt("PARAM_IS_COUPON_APPLIED"),
                        bundle.getString("PARAM_REDEMPTION_ID"),
                        bundle.getString("PARAM_COUPON_CODE")
                    )
            }
        }
    }

    /**
     * Holds the JSON property names shared by the request builders; changing one changes the field
     * name sent to the server.
     */
    companion object {
        private const val PARAM_TOKEN = "token"
        private const val PARAM_PRIMARY_COURSE_ID = "primaryCourseId"
        private const val PARAM_IS_BUNDLING_COURSE = "isBundlingCourse"
        private const val COURSE_IDS = "courseIds"
        private const val PARAM_COURSE_LIST = "courseList"
        private const val PARAM_REDEMPTION_ID = "redemptionId"
        private const val PARAM_CURRENT_AMOUNT = "currentAmount"
        private const val PARAM_COUPON_CODE = "couponCode"
        private const val PARAM_IS_COUPON_APPLIED = "isCouponApplied"
        private const val PARAM_ORDER_ID = "orderId"
        private const val PARAM_STATE = "state"
        private const val PARAM_PAYMENT_TRANSACTION_ID = "paymentTransactionId"
        private const val PARAM_TOTAL_AMOUNT = "totalAmount"
    }

}
