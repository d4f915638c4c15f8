/*
 * Drives the server calls behind a course overview screen: publish status, featured flag,
 * deletion, batch tabs, resell permissions, instalment activation, and the cart, order, gateway
 * and purchase steps of checkout. Each request method sends the access token, and where needed a
 * JSON body from the builders below or from RequestBodies, to a DataManager call. That call runs
 * on the io scheduler and reports back on the ui scheduler, and its subscription is added to the
 * shared compositeDisposable. Every callback returns early when no view is attached, then hides
 * the progress or loading indicator. Most error callbacks pack the request's arguments into a
 * Bundle under a fixed tag for handleError, and restoreRequest reads that same tag and Bundle to
 * call the public method again, so the keys and tags must match on both sides.
 */
package app.course.purchase.online

import android.os.Bundle
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.classplus.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.classplus.app.data.model.videostore.overview.ResellPermissionModel
import co.classplus.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import app.data.DataManager
import app.ui.common.utils.CommonUtils
import app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.net.HttpURLConnection
import javax.inject.Inject

class OnlineOverviewPresenterImpl<V : OnlineOverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    OnlineOverviewPresenter<V> {
    /**
     * Posts the same courseId/status body that updateCourseStatus uses, but to markFeatured. A
     * success goes to onMarkFeaturedSuccess. A failure goes to onMarkFeaturedError, which keeps
     * both arguments so a retry can send the same change again.
     */
    override fun updateFeaturedStatus(courseId: Int, status: Int) {
        compositeDisposable.add(
            dataManager.markFeatured(
                dataManager.accessToken,
                RequestBodies.buildCourseStatusBody(courseId, status)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onMarkFeaturedSuccess(it) }
                ) { onMarkFeaturedError(courseId, status, it) }
        )
    }

    /**
     * The callback for activateInstallment. It reports onInstallmentActivated(true) no matter what
     * the response contains.
     */
    private fun onActivateInstallmentSuccess(baseResponseModel: BaseResponseModel) {
        // The attachment check comes before any mvpView call because a response can arrive after
        // the view has detached. Every callback in this class starts the same way.
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.onInstallmentActivated(true)
    }

    /**
     * Uses the "API_ACTIVATE_INSTALLMENT" tag, so a retry through restoreRequest activates the
     * same instalment plan again.
     */
    private fun onActivateInstallmentError(courseId: Int, installmentId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        // A 406 status skips handleError, so the view only sees the progress hidden. A throwable
        // that is not a RetrofitException casts to null, and its null statusCode is not 406, so
        // handleError still runs with a null exception and the retry bundle.
        if ((throwable as? RetrofitException)?.statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            // The extras and the tag are exactly what restoreRequest reads back under
            // "API_ACTIVATE_INSTALLMENT", so the keys here must stay in step with that branch.
            val extras = Bundle().apply {
                putInt("PARAM_COURSE_ID", courseId)
                putInt("PARAM_INSTALLMENT_ID", installmentId)
            }
            handleError(
                throwable as? RetrofitException,
                extras,
                "API_ACTIVATE_INSTALLMENT"
            )
        }
    }

    /**
     * No progress is shown here, although both callbacks call hideProgress. The result arrives in
     * onBatchTabsSuccess, and failures keep courseId for a replay.
     */
    override fun fetchBatchTabs(courseId: Int) {
        if (!isViewAttached) return
        compositeDisposable.add(
            dataManager.fetchBatchTabs(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBatchTabsSuccess(it) }
                ) { onBatchTabsError(courseId, it) }
        )
    }

    /**
     * Stores courseId and the status value under PARAM_COURSE_ID and PARAM_STATUS.
     * restoreRequest's API_MARK_FEATURED branch reads those keys back and calls
     * updateFeaturedStatus with them.
     */
    private fun onMarkFeaturedError(courseId: Int, action: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        if ((throwable as? RetrofitException)?.statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            val extras = Bundle().apply {
                putInt("PARAM_COURSE_ID", courseId)
                putInt("PARAM_STATUS", action)
            }
            handleError(
                throwable as? RetrofitException,
                extras,
                "API_MARK_FEATURED"
            )
        }
    }

    /**
     * Shows the server's message text as a success message. Nothing is refreshed after it.
     */
    private fun onMarkFeaturedSuccess(baseResponseModel: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.showSuccessMessage(baseResponseModel.message)
    }

    /**
     * Progress is shown before subscribing and hidden by either callback. The body comes from
     * buildActiveInstallmentBody, so the installment id travels as activeInstallmentId.
     */
    override fun activateInstallment(courseId: Int, installmentId: Int) {
        if (!isViewAttached) return
        mvpView.showProgress()
        compositeDisposable.add(
            dataManager.activateInstallment(
                dataManager.accessToken,
                RequestBodies.buildActiveInstallmentBody(courseId, installmentId)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onActivateInstallmentSuccess(it) }
                ) { onActivateInstallmentError(courseId, installmentId, it) }
        )
    }

    /**
     * Only courseId is needed to repeat this request. restoreRequest maps API_GET_BATCH_TAB back
     * to fetchBatchTabs.
     */
    private fun onBatchTabsError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        if ((throwable as? RetrofitException)?.statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            val extras = Bundle().apply {
                putInt("PARAM_COURSE_ID", courseId)
            }
            handleError(
                throwable as? RetrofitException,
                extras,
                "API_GET_BATCH_TAB"
            )
        }
    }

    private fun onBatchTabsSuccess(batchTabsOrderSettings: BatchTabsOrderSettings) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.showBatchTabs(batchTabsOrderSettings)
    }

    /**
     * The success path is shared in name with publish and unpublish: onPublishSuccess decides
     * between opening a modal and refreshing the screen.
     */
    override fun updateCourseStatus(courseId: Int, status: Int) {
        if (!isViewAttached) return
        mvpView.showProgress()
        compositeDisposable.add(
            dataManager.updateCourseStatus(
                dataManager.accessToken,
                RequestBodies.buildCourseStatusBody(courseId, status)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onPublishSuccess(it) }
                ) { onUpdateCourseStatusError(courseId, status, it) }
        )
    }

    /**
     * The message is shown in both cases. When the response carries a publishUnpublishModel, the
     * view opens a modal with that model's isOpenModal flag and no refresh happens. Without one,
     * the screen refreshes instead.
     */
    private fun onPublishSuccess(it: PublishUnpublishResponseModel) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.showMessage(it.message)
        val publishUnpublishModel = it.publishUnpublishModel
        if (publishUnpublishModel != null) {
            mvpView.openModal(publishUnpublishModel.isOpenModal)
        } else {
            mvpView.refresh()
        }
    }

    /**
     * On success the view gets the message and then onCourseDeleted. On failure, courseId is kept
     * under API_DEL_COURSE for a retry.
     */
    override fun deleteCourse(courseId: Int) {
        if (!isViewAttached) return
        mvpView.showProgress()
        compositeDisposable.add(
            dataManager.deleteCourse(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onDeleteCourseSuccess(it) }
                ) { onDeleteCourseError(courseId, it) }
        )
    }

    /**
     * Keeps only courseId, which is all deleteCourse takes when restoreRequest replays it.
     */
    private fun onDeleteCourseError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        if ((throwable as? RetrofitException)?.statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            val extras = Bundle().apply {
                putInt("PARAM_COURSE_ID", courseId)
            }
            handleError(
                throwable as? RetrofitException,
                extras,
                "API_DEL_COURSE"
            )
        }
    }

    /**
     * Stores courseId and status under the same keys as the featured error, but under the tag
     * API_UPDATE_COURSE_STATUS, so a replay goes to updateCourseStatus.
     */
    private fun onUpdateCourseStatusError(courseId: Int, status: Int, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        if ((throwable as? RetrofitException)?.statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            val extras = Bundle().apply {
                putInt("PARAM_COURSE_ID", courseId)
                putInt("PARAM_STATUS", status)
            }
            handleError(
                throwable as? RetrofitException,
                extras,
                "API_UPDATE_COURSE_STATUS"
            )
        }
    }

    /**
     * Shows the message before onCourseDeleted, so the message is raised while the view still
     * exists to show it.
     */
    private fun onDeleteCourseSuccess(it: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.showMessage(it.message)
        mvpView.onCourseDeleted()
    }

    /**
     * The course id travels as its own argument, and the permission list is flattened into a
     * key-to-status object by buildSharedPermRequest. The original list, not the JSON, is kept for
     * a retry.
     */
    override fun updateSharedPermissions(
        resellCourseID: Int,
        sharedPermissions: ArrayList<ResellPermissionModel>
    ) {
        if (!isViewAttached) return
        mvpView.showProgress()
        compositeDisposable.add(
            dataManager.updateSharedPermission(
                dataManager.accessToken,
                resellCourseID,
                buildSharedPermRequest(sharedPermissions)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onUpdateSharedPermSuccess(it) }
                ) { onUpdateSharedPermError(resellCourseID, sharedPermissions, it) }
        )
    }

    /**
     * Refreshes the screen after showing the message, so the permissions shown are reloaded rather
     * than patched locally.
     */
    private fun onUpdateSharedPermSuccess(baseResponseModel: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.showMessage(baseResponseModel.message)
        mvpView.refresh()
    }

    /**
     * Looks up tab order by a batch code string instead of a course id. The result is shown with
     * showBatchTabsOrder, a different view method from the one fetchBatchTabs uses.
     */
    fun fetchBatchTabOrder(batchCode: String) {
        mvpView.showProgress()
        compositeDisposable.add(
            dataManager.fetchBatchTabOrder(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBatchTabsOrderSuccess(it) }
                ) { onBatchTabsOrderError(batchCode, it) }
        )
    }

    private fun onBatchTabsOrderSuccess(batchTabsOrderSettings: BatchTabsOrderSettings) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        mvpView.showBatchTabsOrder(batchTabsOrderSettings)
    }

    /**
     * The batch code is stored as a string under PARAM_BATCH_CODE. On replay, restoreRequest reads
     * it with an empty-string default.
     */
    private fun onBatchTabsOrderError(batchCode: String, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        if ((throwable as? RetrofitException)?.statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            val extras = Bundle().apply {
                putString("PARAM_BATCH_CODE", batchCode)
            }
            handleError(
                throwable as? RetrofitException,
                extras,
                "API_GET_BATCH_TAB_ORDER"
            )
        }
    }

    /**
     * Uses showLoading and hideLoading rather than the progress pair. The request body comes from
     * buildCheckoutRequest, which always marks it as a checkout payload.
     */
    override fun requestCartSummary(
        orderId: String?,
        subId: Int,
        stateKey: String?,
        amount: Long?,
        coupon: String?,
        dateTime: Int,
        addressId: Int?,
        state: String?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.requestCartSummary(
                dataManager.accessToken,
                buildCheckoutRequest(
                    subId,
                    stateKey,
                    amount,
                    coupon,
                    dateTime,
                    addressId,
                    installmentId,
                    installmentNumbers,
                    orderId,
                    state
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCartSuccess(it) }
                ) { onCartError(it) }
        )
    }

    /**
     * Passes only the data part of the response to the view.
     */
    private fun onCartSuccess(it: CartResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showCart(it.data)
    }

    /**
     * No retry bundle is built for cart errors. The view gets the RetrofitException's
     * errorMessage, or null for any other throwable.
     */
    private fun onCartError(it: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showMessage((it as? RetrofitException)?.errorMessage)
    }

    /**
     * Calls buildCartRequest with isPaymentFlow true, so the body also carries orderId and
     * paymentType. The reply is a signed payload handled by onSignedPayloadSuccess, not a cart
     * model.
     */
    override fun addToCart(
        courseId: Int,
        state: String?,
        amount: Long?,
        coupon: String?,
        couponApplied: Int,
        orderId: String?,
        addressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.addToCart(
                dataManager.accessToken,
                buildCartRequest(
                    true,
                    courseId,
                    state,
                    amount,
                    coupon,
                    couponApplied,
                    orderId,
                    addressId,
                    installmentId,
                    installmentNumbers
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onSignedPayloadSuccess(it) }
                ) { onSignedPayloadError(it) }
        )
    }

    /**
     * Calls buildCartRequest with isPaymentFlow false and null orderId and installmentNumbers, so
     * the body has no orderId, paymentType or installmentNumbers keys.
     */
    override fun createOrder(
        courseId: Int,
        state: String?,
        amount: Long?,
        coupon: String?,
        couponApplied: Int,
        addressId: Int?,
        installmentId: Int?
    ) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.createOrder(
                dataManager.accessToken,
                buildCartRequest(
                    false,
                    courseId,
                    state,
                    amount,
                    coupon,
                    couponApplied,
                    null,
                    addressId,
                    installmentId,
                    null
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCreateOrderSuccess(it) }
                ) { onCreateOrderError(it) }
        )
    }

    /**
     * Passes the server's orderId, gatewayOrderId and gatewayTimeout from the response data to the
     * view in that order.
     */
    private fun onCreateOrderSuccess(model: CartResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.onOrderCreated(model.data.orderId, model.data.gatewayOrderId, model.data.gatewayTimeout)
    }

    private fun onCreateOrderError(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showMessage((throwable as? RetrofitException)?.errorMessage)
    }

    /**
     * orderId and gatewayCode are both nullable and are handed to DataManager unchanged. Failures
     * only show a message and are not queued for a retry.
     */
    override fun fetchGatewayPayload(orderId: Int?, gatewayCode: String?) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.fetchGatewayPayload(dataManager.accessToken, orderId, gatewayCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onGatewaysLoaded(it) }
                ) { onGatewaysError(it) }
        )
    }

    /**
     * The name argument is sent as the body's state value. setDefault, key and name also go to
     * onSubscribeCartSuccess, so the chosen state can be saved only after the purchase succeeds.
     */
    override fun purchaseCourse(
        orderId: String,
        paymentId: String,
        finalAmount: Long,
        setDefault: Boolean,
        name: String,
        key: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentId: Int?,
        selectedInstallmentNumbers: ArrayList<Int>?
    ) {
        mvpView.showProgress()
        compositeDisposable.add(
            dataManager.purchaseCourse(
                dataManager.accessToken,
                buildPurchaseRequest(
                    orderId,
                    paymentId,
                    finalAmount,
                    name,
                    isCouponApplied,
                    redemptionId,
                    couponCode,
                    installmentId,
                    selectedInstallmentNumbers
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // key arrives as selectedAddressId and name as selectedState, which is the
                    // pair saveSelectedState receives when setDefault is true.
                    onSubscribeCartSuccess(
                        setDefault,
                        key,
                        name,
                        it
                    )
                }
                ) {
                    // All purchase arguments go into the retry bundle, so a replay through
                    // restoreRequest sends the same purchase.
                    onPurchaseFailure(
                        orderId,
                        paymentId,
                        finalAmount,
                        setDefault,
                        name,
                        key,
                        isCouponApplied,
                        redemptionId,
                        couponCode,
                        installmentId,
                        selectedInstallmentNumbers,
                        it
                    )
                }
        )
    }

    /**
     * A response whose data is null is treated as a failure: the view gets the generic some_error
     * string from resources instead of the payload.
     */
    private fun onSignedPayloadSuccess(it: SignedPayloadResponse) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val response = it.data
        if (response != null) {
            mvpView.openSignedPayload(response)
        } else {
            mvpView.showError(mvpView.context.getString(R.string.some_error))
        }
    }

    /**
     * Reports through showError, the same channel as the null-data case above, not through
     * showMessage.
     */
    private fun onSignedPayloadError(it: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showError((it as? RetrofitException)?.errorMessage)
    }

    /**
     * Hands the whole gateway response to the view.
     */
    private fun onGatewaysLoaded(payloadResponse: GatewaysPayloadResponse) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showGateways(payloadResponse)
    }

    private fun onGatewaysError(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showMessage((throwable as? RetrofitException)?.errorMessage)
    }

    /**
     * When setDefault is true, the selected state is saved first. Then the view gets exactly one
     * of two outcomes: the server's message text if CommonUtils.isEnabled accepts showMessage, or
     * onSubscribeSuccess otherwise.
     */
    private fun onSubscribeCartSuccess(
        setDefault: Boolean,
        selectedAddressId: String?,
        selectedState: String,
        model: SubscribeCartResponseModel
    ) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        if (setDefault) {
            dataManager.saveSelectedState(
                selectedAddressId,
                selectedState
            )
        }
        val subscribeCartDataModel = model.subscribeCartDataModel
        if (CommonUtils.isEnabled(subscribeCartDataModel?.showMessage)) {
            mvpView.showMessage(subscribeCartDataModel?.messageText)
        } else {
            mvpView.onSubscribeSuccess()
        }
    }

    /**
     * Unlike the other error callbacks with a retry bundle, this one has no 406 check, so
     * handleError runs for every failure.
     */
    private fun onPurchaseFailure(
        orderId: String,
        razorpayTransactionId: String,
        finalAmount: Long,
        setDefault: Boolean,
        selectedState: String,
        selectedStateKey: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentId: Int?,
        selectedInstallmentNumbers: ArrayList<Int>?,
        throwable: Throwable
    ) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        val extras = Bundle().apply {
            putString("PARAM_ORDER_ID", orderId)
            putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
            putLong("PARAM_AMOUNT", finalAmount)
            putBoolean("PARAM_SET_DEF", setDefault)
            putString("PARAM_SELECTED_STATE_NAME", selectedState)
            putString("PARAM_SELECTED_STATE_KEY", selectedStateKey)
            putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
            putString("PARAM_REDEMPTION_ID", redemptionId)
            putString("PARAM_COUPON_CODE", couponCode)
            // A Bundle cannot hold a null Int, so the key is written only when installmentId is
            // present. For example, 7 is stored and replayed as 7, while null leaves the key
            // absent and restoreRequest's containsKey check turns it back into null.
            installmentId?.let { putInt("PARAM_INSTALLMENT_ID", it) }
            // A null list is stored as null, and getIntegerArrayList returns null for it on
            // replay, so a purchase without instalments is repeated without them.
            putIntegerArrayList("PARAM_INSTALLMENT_NUMBERS", selectedInstallmentNumbers)
        }
        handleError(
            throwable as? RetrofitException,
            extras,
            "API_PURCHASE_COURSE"
        )
    }

    /**
     * Does nothing when either argument is null or when the tag matches no branch, because the
     * when has no else. Each branch calls the public method directly, so the replay shows progress
     * and subscribes exactly as the first attempt did.
     */
    override fun restoreRequest(bundle: Bundle?, request: String?) {
        if (bundle == null || request == null) return
        when (request) {
            "API_DEL_COURSE" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                deleteCourse(courseId)
            }
            "API_GET_BATCH_TAB" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                fetchBatchTabs(courseId)
            }
            "API_PURCHASE_COURSE" -> {
                // Missing string keys fall back to an empty string where purchaseCourse needs a
                // non-null value. getLong, getInt and getBoolean return 0 or false for missing
                // keys.
                val orderId = bundle.getString("PARAM_ORDER_ID", "")
                val razorpayPayId = bundle.getString("PARAM_TRANSACTION_ID", "")
                val finalAmount = bundle.getLong("PARAM_AMOUNT")
                val setDefault = bundle.getBoolean("PARAM_SET_DEF")
                val selectedState = bundle.getString("PARAM_SELECTED_STATE_NAME", "")
                val selectedStateKey = bundle.getString("PARAM_SELECTED_STATE_KEY")
                val isCouponApplied = bundle.getInt("PARAM_IS_COUPON_APPLIED")
                val redemptionId = bundle.getString("PARAM_REDEMPTION_ID")
                val couponCode = bundle.getString("PARAM_COUPON_CODE")
                purchaseCourse(
                    orderId,
                    razorpayPayId,
                    finalAmount,
                    setDefault,
                    selectedState,
                    selectedStateKey,
                    isCouponApplied,
                    redemptionId,
                    couponCode,
                    if (bundle.containsKey("PARAM_INSTALLMENT_ID")) bundle.getInt("PARAM_INSTALLMENT_ID") else null,
                    bundle.getIntegerArrayList("PARAM_INSTALLMENT_NUMBERS")
                )
            }
            "API_ACTIVATE_INSTALLMENT" -> activateInstallment(bundle.getInt("PARAM_COURSE_ID"), bundle.getInt("PARAM_INSTALLMENT_ID"))
            "API_UPDATE_COURSE_STATUS" -> {
                val courseID = bundle.getInt("PARAM_COURSE_ID")
                val action = bundle.getInt("PARAM_STATUS")
                updateCourseStatus(courseID, action)
            }
            "API_GET_BATCH_TAB_ORDER" -> {
                // An empty-string default keeps fetchBatchTabOrder's non-null parameter satisfied
                // if the key is missing.
                val batchCode = bundle.getString("PARAM_BATCH_CODE", "")
                fetchBatchTabOrder(batchCode)
            }
            "API_MARK_FEATURED" -> {
                val courseID = bundle.getInt("PARAM_COURSE_ID")
                val action = bundle.getInt("PARAM_STATUS")
                updateFeaturedStatus(courseID, action)
            }
            "API_UPDATE_SHARED_PERM" -> {
                val courseID = bundle.getInt("PARAM_COURSE_ID")
                // Reads back the parcelable list written by onUpdateSharedPermError and casts it
                // to the ArrayList type that updateSharedPermissions takes.
                val sharedPermissionList =
                    bundle.getParcelableArrayList<ResellPermissionModel>("PARAM_SHARED_PERM") as ArrayList<ResellPermissionModel>
                updateSharedPermissions(courseID, sharedPermissionList)
            }
        }
    }

    /**
     * putParcelableArrayList requires ResellPermissionModel to be Parcelable. The whole list is
     * stored so a replay sends every permission again, not only the one that changed.
     */
    private fun onUpdateSharedPermError(
        resellCourseID: Int,
        sharedPermissions: ArrayList<ResellPermissionModel>,
        throwable: Throwable
    ) {
        if (!isViewAttached) return
        mvpView.hideProgress()
        if ((throwable as? RetrofitException)?.statusCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            val extras = Bundle().apply {
                putInt("PARAM_COURSE_ID", resellCourseID)
                putParcelableArrayList("PARAM_SHARED_PERM", sharedPermissions)
            }
            handleError(
                throwable as? RetrofitException,
                extras,
                "API_UPDATE_SHARED_PERM"
            )
        }
    }

    /**
     * Holds body builders that need no presenter state; the course status and instalment calls
     * reach them through the RequestBodies name. For example, buildCourseStatusBody(12, 1) gives
     * {"courseId":12,"status":1}.
     */
    companion object RequestBodies {
        fun buildCourseStatusBody(courseId: Int, status: Int): JsonObject {
            return JsonObject().apply {
                addProperty("courseId", courseId)
                addProperty("status", status)
            }
        }

        /**
         * The installment id is written under activeInstallmentId, not installmentId.
         */
        fun buildActiveInstallmentBody(courseId: Int, installmentId: Int): JsonObject {
            return JsonObject().apply {
                addProperty("courseId", courseId)
                addProperty("activeInstallmentId", installmentId)
            }
        }
    }

    /**
     * Wraps one course id in a JSON array, for example 42 becomes [42]. This is the courseList
     * both cart builders send.
     */
    private fun buildCourseList(courseId: Int): JsonArray {
        val array = JsonArray()
        array.add(courseId)
        return array
    }

    /**
     * Writes each permission's key with its status as one property. An empty list gives {}, and
     * when two entries share a key, the later one replaces the earlier, because JsonObject keeps
     * one value per name.
     */
    private fun buildSharedPermRequest(sharedPermissions: ArrayList<ResellPermissionModel>): JsonObject {
        val jsonObject = JsonObject()
        for (permission in sharedPermissions) {
            jsonObject.addProperty(permission.key, permission.status)
        }
        return jsonObject
    }

    /**
     * The payment id is written as paymentTransactionId and name as state. Nullable strings are
     * added as they are, so those keys are present even when their value is null.
     */
    private fun buildPurchaseRequest(
        orderId: String,
        razorpayPayId: String?,
        finalAmount: Long,
        name: String,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        installmentId: Int?,
        selectedInstallmentNumbers: ArrayList<Int>?
    ): JsonObject {
        return JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("paymentTransactionId", razorpayPayId)
            addProperty("totalAmount", finalAmount)
            addProperty("state", name)
            addProperty("isCouponApplied", isCouponApplied)
            addProperty("redemptionId", redemptionId)
            addProperty("couponCode", couponCode)

            // The instalment fields are all or nothing: both values must be non-null. For example,
            // installmentId 7 with numbers [1, 2] adds "installmentId":7 and
            // "installmentNumbers":[1,2], while 7 with a null list adds neither.
            if (installmentId != null && selectedInstallmentNumbers != null) {
                addProperty("installmentId", installmentId)

                val selectedInstallmentNumbersArray = JsonArray()
                selectedInstallmentNumbers.forEach { number ->
                    selectedInstallmentNumbersArray.add(number)
                }

                add("installmentNumbers", selectedInstallmentNumbersArray)
            }
        }
    }

    /**
     * Builds the body for addToCart and createOrder around a one-element courseList. Optional ids
     * and lists are added only when present, and isPaymentFlow decides whether the order fields
     * are added.
     */
    private fun buildCartRequest(
        isPaymentFlow: Boolean,
        courseId: Int,
        state: String?,
        amount: Long?,
        coupon: String?,
        dateTime: Int,
        orderId: String?,
        addressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ): JsonObject {
        return JsonObject().apply {
            add("courseList", buildCourseList(courseId))
            // The key names differ from the parameter names: state is written as redemptionId and
            // dateTime as isCouponApplied. Both callers pass their couponApplied flag in dateTime.
            addProperty("redemptionId", state)
            addProperty("currentAmount", amount)
            addProperty("couponCode", coupon)
            addProperty("isCouponApplied", dateTime)

            // deliveryAddressId is added only when CommonUtils.isValidId accepts addressId.
            // installmentId below follows the same rule.
            if (CommonUtils.isValidId(addressId)) {
                addProperty("deliveryAddressId", addressId)
            }

            if (CommonUtils.isValidId(installmentId)) {
                addProperty("installmentId", installmentId)
            }

            // A non-null list is always written, even when empty: an empty list becomes
            // "installmentNumbers":[]. A null list leaves the key out.
            installmentNumbers?.let { it ->
                val selectedNumberArray = JsonArray()
                it.forEach { number ->
                    selectedNumberArray.add(number)
                }

                add("installmentNumbers", selectedNumberArray)
            }

            // Only the addToCart path sets this. It adds orderId, which may be null, and the fixed
            // paymentType value "orderId".
            if (isPaymentFlow) {
                addProperty("orderId", orderId)
                addProperty("paymentType", "orderId")
            }
        }
    }

    /**
     * Shares courseList, redemptionId, currentAmount, couponCode and isCouponApplied with
     * buildCartRequest, but adds gatewayCode when present and always adds checkoutPayload and
     * state. Its addressId parameter is written under state.
     */
    private fun buildCheckoutRequest(
        courseId: Int,
        state: String?,
        amount: Long?,
        coupon: String?,
        dateTime: Int,
        orderId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?,
        gatewayCode: String?,
        addressId: String?
    ): JsonObject {
        return JsonObject().apply {
            add("courseList", buildCourseList(courseId))
            addProperty("redemptionId", state)
            addProperty("currentAmount", amount)
            addProperty("couponCode", coupon)
            addProperty("isCouponApplied", dateTime)

            // gatewayCode is added only when CommonUtils.isNotEmpty accepts it, so a null code
            // leaves the key out.
            if (CommonUtils.isNotEmpty(gatewayCode)) {
                addProperty("gatewayCode", gatewayCode)
            }

            if (CommonUtils.isValidId(orderId)) {
                addProperty("deliveryAddressId", orderId)
            }

            if (CommonUtils.isValidId(installmentId)) {
                addProperty("installmentId", installmentId)
            }

            installmentNumbers?.let { it ->
                val selectedNumberArray = JsonArray()
                it.forEach { number ->
                    selectedNumberArray.add(number)
                }

                add("installmentNumbers", selectedNumberArray)
            }

            // checkoutPayload is always 1 in this body. It is the one key that buildCartRequest
            // never writes.
            addProperty("checkoutPayload", 1)
            addProperty("state", addressId)
        }
    }
}
