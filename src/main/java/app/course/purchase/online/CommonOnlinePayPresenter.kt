/*
 * Runs the steps of an online course purchase against the data manager: loading the course
 * overview, loading coupons through a GraphQL query, listing payment gateways, creating a cart or
 * a checkout, getting a signed payload, and finally subscribing the paid cart. Each request shows
 * the loader, runs on the io scheduler, delivers on the ui scheduler, and adds its subscription to
 * the shared CompositeDisposable. The matching private success and error handlers pass data or a
 * message to the view. A failed overview or subscribe call goes to handleError with a tagged
 * Bundle holding its arguments, which handleRetryResult later reads to send the same call again.
 */
package app.course.purchase.online

import android.os.Bundle
import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import app.data.DataManager
import app.ui.common.utils.CommonUtils
import app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CommonOnlinePayPresenter<V : CommonOnlinePayView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OnlineOverviewPresenter<V> {

    /**
     * GraphQL document sent under the "query" key by buildOverviewQuery. It has no initializer, so
     * the init block must assign it before any coupon request is built.
     */
    private var overviewQuery: String
    /**
     * Handles the createCart response by passing the order id, gateway order id and gateway
     * timeout from the response data to the view.
     */
    private fun onCartSuccess(it: CartResponseModel) {
        // A response can arrive after the view has detached, so the handler returns before
        // touching the view; handlers below use the same guard.
        if (!isViewAttached)
            return
        view.hideLoading()
        view.showGatewayOrder(it.data.orderId, it.data.gatewayOrderId, it.data.gatewayTimeout)
    }

    private fun onCartError(it: Throwable) {
        if (!isViewAttached)
            return
        view.hideLoading()
        // Errors that are not RetrofitException become null here, so the view gets a null message.
        val throwable = it as? RetrofitException
        view.showMessage(throwable?.getErrorMessage())
    }

    /**
     * The showLoader flag is passed to the data manager, but the view's loader is shown in every
     * case. The course id is handed to onError so a retry can request the same course.
     */
    override fun fetchOverview(courseId: Int, showLoader: Boolean) {
        view.showLoading()
        compositeDisposable.add(dataManager.getOverview(dataManager.accessToken,
            courseId, showLoader)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onSuccess(it)
            }, { error ->
                onError(error, courseId)
            }))
    }

    /**
     * Sends a checkout body built by buildCheckoutParams; the response data goes to
     * showCheckoutData, and a failure shows the server's error message.
     */
    override fun submitCheckout(gatewayCode: String?, courseId: Int,
                                redemptionId: String?, currentAmount: Long?,
                                couponCode: String?, isCouponApplied: Int,
                                deliveryAddressId: Int?, state: String?,
                                installmentId: Int?, installmentNumbers: ArrayList<Int>?) {
        if (!isViewAttached)
            return

        view.showLoading()

        compositeDisposable.add(dataManager
            .checkout(dataManager.accessToken, buildCheckoutParams(courseId, redemptionId, currentAmount, couponCode, isCouponApplied,
                deliveryAddressId, installmentId, installmentNumbers, gatewayCode, state))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onCheckoutSuccess(it)
            }, {
                onCheckoutError(it)
            }))
    }

    /**
     * Passes true to buildCartParams, so the body also carries orderId and paymentType "orderId";
     * a response with no data shows a generic error.
     */
    override fun getSignedPayload(
        courseId: Int, redemptionId: String?,
        currentAmount: Long?, couponCode: String?,
        isCouponApplied: Int, orderId: String?,
        deliveryAddressId: Int?, installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager
                .getSignedPayload(
                    dataManager.accessToken,
                    buildCartParams(
                        true, courseId,
                        redemptionId, currentAmount,
                        couponCode, isCouponApplied,
                        orderId, deliveryAddressId,
                        installmentId, installmentNumbers
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onSignedPayloadSuccess(it)
                }, {
                    onSignedPayloadError(it)
                })
        )
    }

    /**
     * Delivery address and coupon code go to the data manager as plain arguments rather than in a
     * JSON body.
     */
    override fun fetchGateways(deliveryAddressId: Int?, couponCode: String?) {
        if (!isViewAttached) return
        view.showLoading()
        compositeDisposable.add(
            dataManager
                .getGateways(dataManager.accessToken, deliveryAddressId, couponCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onGatewaysSuccess(it)
                }, {
                    onGatewaysError(it)
                })
        )
    }

    /**
     * Passes false and null for the order id and installment numbers, so the cart body has neither
     * orderId, paymentType nor an installmentNumbers array.
     */
    override fun createCart(
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        deliveryAddressId: Int?,
        installmentId: Int?
    ) {
        if (!isViewAttached) return

        view.showLoading()

        compositeDisposable.add(
            dataManager
                .createCart(
                    dataManager.accessToken,
                    buildCartParams(
                        false, courseId,
                        redemptionId, currentAmount,
                        couponCode, isCouponApplied, null,
                        deliveryAddressId, installmentId, null
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCartSuccess(it)
                }, {
                    onCartError(it)
                })
        )
    }

    /**
     * Passes the overview along with the states that the data manager holds.
     */
    private fun onSuccess(overviewModel: GetOverviewModel) {
        if (!isViewAttached)
            return
        view.hideLoading()
        view.showOverview(overviewModel.overviewModel, dataManager.states)
    }

    /**
     * Non-Retrofit errors reach handleError as null, with the same bundle and tag.
     */
    private fun onError(error: Throwable, courseId: Int) {
        if (!isViewAttached)
            return

        view.hideLoading()
        val throwable = error as? RetrofitException
        // A 406 response is not passed on to the error handler
        if (throwable?.statusCode == 406) return
        // The key must match the one handleRetryResult reads back.
        val bundle = Bundle()
        bundle.putInt("PARAM_COURSE_ID", courseId)
        handleError(throwable, bundle, "API_GET_OVERVIEW")
    }

    /**
     * Unlike the other calls, no access token argument is passed; the token travels inside the
     * query variables.
     */
    override fun fetchCoupons(courseId: Int) {
        if (!isViewAttached)
            return

        view.showLoading()
        compositeDisposable.add(
            dataManager.getCoupons(buildOverviewQuery(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onCouponsSuccess(it)
                }, {
                    onCouponsError(it)
                })
        )
    }

    /**
     * Final step after payment. setDefault and selectedStateKey are not sent to the server; they
     * are used only on success to decide whether to save the state.
     */
    override fun subscribeToCart(
        orderId: String,
        razorpayTransactionId: String, amount: Long,
        setDefault: Boolean, selectedState: String,
        selectedStateKey: String?, isCouponApplied: Int,
        redemptionId: String?, couponCode: String?,
        installmentNumbers: ArrayList<Int>?,
        installmentId: Int?
    ) {
        view.showLoading()
        compositeDisposable.add(
            dataManager
                .subscribeCart(
                    dataManager.accessToken,
                    buildSubscribeParams(
                        orderId, razorpayTransactionId,
                        amount, selectedState, isCouponApplied,
                        redemptionId, couponCode, installmentNumbers, installmentId
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onSubscribeCartSuccess(setDefault, selectedStateKey, selectedState, it)
                }, {
                    // Every request argument is saved to the bundle so that handleRetryResult can
                    // send the request again.
                    showPurchaseCourseError(
                        orderId,
                        razorpayTransactionId, amount, setDefault, selectedState,
                        selectedStateKey, isCouponApplied, redemptionId, couponCode, installmentNumbers, installmentId, it
                    )
                })
        )
    }

    private fun onSubscribeCartSuccess(
        setDefault: Boolean,
        selectedStateKey: String?,
        selectedState: String,
        it: SubscribeCartResponseModel
    ) {
        if (!isViewAttached)
            return

        view.hideLoading()

        // The chosen state pair is stored only when the caller asked for it to become the default.
        if (setDefault)
            dataManager.saveSelectedState(selectedStateKey, selectedState)
        // A server message, when flagged to be shown, replaces the generic subscribe success
        // callback.
        if (CommonUtils.isTrue(it.subscribeCartDataModel?.showMessage))
            view.showMessage(it.subscribeCartDataModel?.messageText)
        else
            view.showSubscribeSuccess()
    }

    private fun showPurchaseCourseError(
        orderId: String,
        razorpayTransactionId: String,
        amount: Long,
        setDefault: Boolean,
        selectedState: String,
        selectedStateKey: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentNumbers: ArrayList<Int>?,
        installmentId: Int?,
        it: Throwable
    ) {
        if (!isViewAttached)
            return
        view.hideLoading()
        // Each key here is read back in handleRetryResult, so a renamed key must change in both
        // places.
        val bundle = Bundle()
        bundle.putString("PARAM_ORDER_ID", orderId)
        bundle.putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
        bundle.putLong("PARAM_AMOUNT", amount)
        bundle.putBoolean("PARAM_SET_DEF", setDefault)
        bundle.putString("PARAM_SELECTED_STATE_NAME", selectedState)
        bundle.putString("PARAM_SELECTED_STATE_KEY", selectedStateKey)
        bundle.putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
        bundle.putString("PARAM_REDEMPTION_ID", redemptionId)
        bundle.putString("PARAM_COUPON_CODE", couponCode)
        bundle.putIntegerArrayList("PARAM_INSTALLMENT_NUMBERS", installmentNumbers)
        // Bundle.putInt takes a primitive, so a null installment id is stored by leaving the key
        // out; the retry path turns a missing key back into null.
        installmentId?.let { bundle.putInt("PARAM_INSTALLMENT_ID", it) }
        handleError(it as? RetrofitException, bundle, "API_PURCHASE_COURSE")
    }

    /**
     * Builds the subscribe body; orderId, redemptionId and couponCode are added even when null,
     * which Gson stores as a JSON null value.
     */
    private fun buildSubscribeParams(
        orderId: String?,
        razorpayTransactionId: String,
        amount: Long,
        state: String,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentNumbers: ArrayList<Int>?,
        installmentId: Int?
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("orderId", orderId)
        jsonObject.addProperty("paymentTransactionId", razorpayTransactionId)
        jsonObject.addProperty("totalAmount", amount)
        jsonObject.addProperty("state", state)
        jsonObject.addProperty("isCouponApplied", isCouponApplied)
        jsonObject.addProperty("redemptionId", redemptionId)
        jsonObject.addProperty("couponCode", couponCode)

        // Installment fields are sent only as a pair: id 7 with numbers [1, 2] adds
        // "installmentId":7 and "installmentNumbers":[1,2], while id 7 with null numbers adds
        // neither.
        if (installmentId != null && installmentNumbers != null) {
            jsonObject.addProperty("installmentId", installmentId)

            val installmentNumbersArray = JsonArray()
            installmentNumbers.let {
                for (number in it) {
                    installmentNumbersArray.add(number)
                }
            }
            jsonObject.add("installmentNumbers", installmentNumbersArray)
        }

        return jsonObject
    }

    /**
     * Shared by createCart and getSignedPayload. Course 42 with order id "A1" and isOrderIdPayment
     * true gives courseList [42], the amount and coupon fields, and orderId "A1" with paymentType
     * "orderId".
     */
    private fun buildCartParams(
        isOrderIdPayment: Boolean,
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        orderId: String?,
        deliveryAddressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ): JsonObject {
        val params = JsonObject()
        params.add("courseList", buildCourseList(courseId))
        params.addProperty("redemptionId", redemptionId)
        params.addProperty("currentAmount", currentAmount)
        params.addProperty("couponCode", couponCode)
        params.addProperty("isCouponApplied", isCouponApplied)

        // Delivery address and installment id are left out when null, unlike redemptionId,
        // currentAmount and couponCode, which are always present.
        if (CommonUtils.isNotNull(deliveryAddressId)) {
            params.addProperty("deliveryAddressId", deliveryAddressId)
        }

        if (CommonUtils.isNotNull(installmentId)) {
            params.addProperty("installmentId", installmentId)
        }

        // A null list leaves the key out, while an empty list sends an empty array.
        installmentNumbers?.let {
            val installmentNumbersArray = JsonArray()
            for (number in it) {
                installmentNumbersArray.add(number)
            }
            params.add("installmentNumbers", installmentNumbersArray)
        }

        if (isOrderIdPayment) {
            params.addProperty("orderId", orderId)
            params.addProperty("paymentType", "orderId")
        }
        return params
    }

    /**
     * Same fields as buildCartParams, plus gatewayCode only when it is non-null and non-empty, the
     * checkoutPayload flag 1, and state, which is always added.
     */
    private fun buildCheckoutParams(
        courseId: Int,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        deliveryAddressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?,
        gatewayCode: String?,
        state: String?
    ): JsonObject {
        val params = JsonObject()
        params.add("courseList", buildCourseList(courseId))
        params.addProperty("redemptionId", redemptionId)
        params.addProperty("currentAmount", currentAmount)
        params.addProperty("couponCode", couponCode)
        params.addProperty("isCouponApplied", isCouponApplied)

        if (CommonUtils.isNotNullOrEmpty(gatewayCode)) {
            params.addProperty("gatewayCode", gatewayCode)
        }

        if (CommonUtils.isNotNull(deliveryAddressId)) {
            params.addProperty("deliveryAddressId", deliveryAddressId)
        }

        if (CommonUtils.isNotNull(installmentId)) {
            params.addProperty("installmentId", installmentId)
        }
        installmentNumbers?.let {
            val installmentNumbersArray = JsonArray()
            for (number in it) {
                installmentNumbersArray.add(number)
            }
            params.add("installmentNumbers", installmentNumbersArray)
        }
        params.addProperty("checkoutPayload", 1)
        params.addProperty("state", state)

        return params
    }

    /**
     * Wraps the single course id in an array, e.g. 42 becomes [42].
     */
    private fun buildCourseList(courseId: Int): JsonArray {
        val courseList = JsonArray()
        courseList.add(courseId)
        return courseList
    }

    private fun onCheckoutSuccess(it: CartResponseModel) {
        if (!isViewAttached)
            return

        view.hideLoading()

        view.showCheckoutData(it.data)
    }

    private fun onCheckoutError(it: Throwable) {
        if (!isViewAttached)
            return

        view.hideLoading()
        val throwable = it as? RetrofitException
        view.showMessage(throwable?.getErrorMessage())
    }

    /**
     * Body shape is {"query": overviewQuery, "variables": {...}}.
     */
    private fun buildOverviewQuery(courseId: Int): JsonObject {
        val params = JsonObject()
        params.addProperty("query", overviewQuery)
        params.add("variables", buildOverviewVariables(courseId))
        return params
    }

    /**
     * The ids are sent as strings because the query declares them as String, e.g. course 42 sets
     * both courseId and primaryCourseId to "42"; isBundlingCourse is always false here.
     */
    private fun buildOverviewVariables(courseId: Int): JsonObject {
        val variables = JsonObject()
        variables.addProperty("token", dataManager.accessToken)
        variables.addProperty("courseId", courseId.toString())
        variables.addProperty("primaryCourseId", courseId.toString())
        variables.addProperty("isBundlingCourse", false)
        return variables
    }

    // GraphQL query for the course price and the claimed coupon, followed by a JS mapper block
    init {
        // ${'$'} puts a literal dollar sign into the raw string, since a bare dollar would start a
        // Kotlin template; the mapper block after the query is sent as part of the same string.
        overviewQuery = """query (${'$'}token: String!, ${'$'}courseId:String!, ${'$'}primaryCourseId: String, ${'$'}isBundlingCourse: Boolean) {
 withAuth(token:${'$'}token) {
user {
  region
  language
  coursePrice(courseIds: [${'$'}courseId], primaryCourseId: ${'$'}primaryCourseId, isBundlingCourse: ${'$'}isBundlingCourse){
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
  redeems(courseIds: [${'$'}courseId], state: CLAIMED){ 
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
    }
    /**
     * The throwable is not inspected; every failure shows the same resource string.
     */
    private fun onCouponsError(throwable: Throwable) {
        if (!isViewAttached)
            return

        view.hideLoading()
        view.showToast(ClassplusApplication.instance.getString(R.string.something_went_wrong))
    }

    /**
     * With no errors the model goes to showCoupons, including a null model. Otherwise only the
     * first error's message is used, and a null message or the text "null" in any letter case
     * shows nothing.
     */
    private fun onCouponsSuccess(courseCouponsModel: CourseCouponsModel?) {
        if (!isViewAttached)
            return

        view.hideLoading()
        val errors = courseCouponsModel?.errors
        if (errors == null) {
            view.showCoupons(courseCouponsModel)
        } else {
            val message = errors[0].message ?: "null"
            if (!message.equals("null", true)) {
                view.showMessage(message)
            }
        }
    }

    /**
     * Sends again the overview or the purchase request that onError or showPurchaseCourseError
     * saved under its tag.
     */
    override fun handleRetryResult(bundle: Bundle?, tag: String?) {
        // Unknown tags and a null bundle do nothing.
        when (tag) {
            "API_GET_OVERVIEW" -> bundle?.let { fetchOverview(it.getInt("PARAM_COURSE_ID"), true) }
            "API_PURCHASE_COURSE" -> bundle?.let {
                // The order id, transaction id and state name default to empty strings because the
                // parameters are non-null; the installment fields are restored with the rest.
                subscribeToCart(
                    it.getString("PARAM_ORDER_ID",""),
                    it.getString("PARAM_TRANSACTION_ID",""),
                    it.getLong("PARAM_AMOUNT"),
                    it.getBoolean("PARAM_SET_DEF"),
                    it.getString("PARAM_SELECTED_STATE_NAME", ""),
                    it.getString("PARAM_SELECTED_STATE_KEY"),
                    it.getInt("PARAM_IS_COUPON_APPLIED"),
                    it.getString("PARAM_REDEMPTION_ID"),
                    it.getString("PARAM_COUPON_CODE"),
                    it.getIntegerArrayList("PARAM_INSTALLMENT_NUMBERS"),
                    if (it.containsKey("PARAM_INSTALLMENT_ID")) it.getInt("PARAM_INSTALLMENT_ID") else null
                )
            }
        }
    }

    /**
     * A response without data shows a generic error string taken from the view's context.
     */
    private fun onSignedPayloadSuccess(response: SignedPayloadResponse) {
        if (!isViewAttached) return

        view.hideLoading()

        response.data?.let {
            view.showSignedPayload(it)
        } ?: run {
            view.showError(view.getContext().getString(R.string.some_error))
        }
    }

    private fun onSignedPayloadError(it: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()

        val throwable = (it as? RetrofitException)
        view.showError(throwable?.errorMessage)
    }

    /**
     * The whole gateways response is passed to the view unchanged.
     */
    private fun onGatewaysSuccess(it: GatewaysPayloadResponse) {
        if (!isViewAttached) return

        view.hideLoading()

        view.showGateways(it)
    }

    private fun onGatewaysError(it: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()

        // Errors that are not RetrofitException become null here, so the view gets a null message.
        val throwable = (it as? RetrofitException)
        view.showMessage(throwable?.errorMessage)
    }
}
