package app.ui.videostore.overview.coupon

import android.os.Build
import android.os.Bundle

import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter

import app.data.DataManager
import app.data.content.ContentItem
import app.utils.AppConstants
import app.utils.AppUtils
import app.ui.common.utils.CommonUtils
import app.utils.rx.SchedulerProvider

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class OverviewPresenter<V : OverviewView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PresenterContract<V> {

    /**
     * Paging of loadCoupons; loadUpcomingLive pages through its own liveOffset and liveHasMore.
     */
    private var hasMore: Boolean = true
    /**
     * Offset of the next page to request. It moves forward by pageSize only after a full page
     * arrives, so the value sent is always a whole multiple of pageSize.
     */
    private var offset: Int = 0
    private var liveOffset: Int = 0
    private var liveHasMore: Boolean = true
    private var isLoading: Boolean = false
    private var liveClassType: Int = -1
    /**
     * Page size used both as the request limit and as the test for the last page. A page shorter
     * than this ends paging.
     */
    val pageSize = 20

    /**
     * Tutor overview query. hashCoupons asks for at most one coupon, only to learn whether the
     * tutor has any coupon at all. The mapper reads the total count from a key built from the
     * tutor id ("tutor_<id>_coupons_total"), so the id field must stay in the query.
     */
    val overviewQuery =
        "query (\$token: String!, \$limit: Int, \$offset: Int ,\$courseId:String!, \$ocvmId: Int) {\n withAuth(token:\$token) {\n" +
                "user {\n   region\n   language\n  coursePrice(courseIds : [\$courseId], primaryCourseId:\"\", isBundlingCourse: false, ocvmId: \$ocvmId){\n" +
                "   name\n   id\n   ifFeeHandledByTutor\n   handlingFactor\n   redeemableAmount\n   discount\n   price\n   taxGSTValue\n   igst\n   isTaxEnabled\n  }\n" +
                "  tutor {\n   id\n   hashCoupons : coupons(limit:1, offset:0){\n    id \n   }\n" +
                "   coupons(limit:\$limit, offset:\$offset, courseIds:[\$courseId]) {\n" +
                "     id\n     code\n     name\n     amount\n     discountType\n" +
                "     couponType\n     maxAmount\n     totalLimit\n     userLimit\n" +
                "     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n" +
                "      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n" +
                "      redeemCount(notInState: REVERSED,isTotalCount: false)\n" +
                "}}}}}\n" +
                "mapper<safejs-  \n" +
                "if (data) {\n" +
                "const hashCoupon = data.withAuth.user.tutor.hashCoupons.length > 0;\n" +
                "const totalCount = data[\"tutor_\"+data.withAuth.user.tutor.id+\"_coupons_total\"]\n" +
                "data = courseOverview(data.withAuth.user.tutor.coupons, data.withAuth.user.coursePrice, totalCount, false, hashCoupon,\"primaryCourseId\", 0, data.withAuth.user.region, data.withAuth.user.language);\n" +
                "if (data) {\n" +
                "data.totalCount = totalCount; }}\n" +
                "-js>\n"

    /**
     * Student coupon list. Only the first CLAIMED redeem is passed to the mapper. When there is
     * none, a placeholder with a null coupon and id is used so the mapper call still runs.
     */
    val studentCouponsQuery = "" +
            "query (\$token: String!, \$limit: Int, \$offset: Int ,\$courseId:String) {\n" +
            " withAuth(token:\$token) {\n" +
            "user {\n   region\n   language\n  id\n  student {\n" +
            "   id\n" +
            "   inVisibleCouponCount(courseId: \$courseId)\n" +
            "   coupons(limit:\$limit, offset:\$offset, courseIds:[\$courseId]) {\n" +
            "     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n" +
            "     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n}}\n" +
            "  redeems(courseIds:[\$courseId], state: CLAIMED){ \n" +
            "   id\n" +
            "   coupon{\n" +
            "     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n" +
            "     totalLimit\n     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n" +
            "    }\n" +
            "}}}}\n" +
            "mapper<safejs-  \n" +
            "const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;\n" +
            "const redeems = data.withAuth.user.redeems &&  data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0] : {coupon: null, id: null};\n" +
            "const totalCount = data[\"student_\"+data.withAuth.user.student.id+\"_coupons_total\"];\n" +
            "data = couponApplyAndRemove(data.withAuth.user.student.coupons, redeems.coupon, redeems.id, totalCount, data.withAuth.user.region, 0, data.withAuth.user.language);\n" +
            "if (data) {\n" +
            "data.totalCount = totalCount;data.inVisibleCouponCount = inVisibleCouponCount; }\n" +
            "-js>\n"

    /**
     * Price query for a student. The mapper wraps the first claimed coupon in a one-element list,
     * or passes null when there is none. It copies the redeem id onto both the label and the first
     * coupon, so a later reverse call has an id to send.
     */
    private val coursePriceQuery = "query (\$token: String!, \$courseId:String!, \$primaryCourseId: String, \$isBundlingCourse: Boolean) {\n" +
            " withAuth(token:\$token) {\n" +
            "user {\n   region\n   language\n  coursePrice(courseIds: [\$courseId], primaryCourseId: \$primaryCourseId, isBundlingCourse: \$isBundlingCourse){\n" +
            "   id\n" +
            "   handlingFactor\n" +
            "   ifFeeHandledByTutor\n" +
            "   redeemableAmount\n" +
            "   discount\n" +
            "   price\n" +
            "   name\n" +
            "   taxGSTValue\n" +
            "   igst\n" +
            "   isTaxEnabled\n" +
            "  }\n" +
            "  student{\n" +
            "     hashCoupons : coupons(limit:1,offset: 0){\n" +
            "       id\n" +
            "      }\n" +
            "      inVisibleCouponCount(courseId: \$courseId)\n" +
            "   }\n" +
            "  redeems(courseIds: [\$courseId], state: CLAIMED){ \n" +
            "    id\n" +
            "   coupon{\n" +
            "     id\n" +
            "     code\n" +
            "     name\n" +
            "     amount\n" +
            "     discountType\n" +
            "     couponType\n" +
            "     maxAmount\n" +
            "     totalLimit\n" +
            "     userLimit\n" +
            "     startDateTime\n" +
            "     endDateTime\n" +
            "     courseIds\n" +
            "      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n" +
            "      redeemCount(notInState: REVERSED,isTotalCount: false)\n" +
            "     isApplicableToAllCourses\n" +
            "    }\n" +
            "   }\n" +
            " }}}\n" +
            "mapper<safejs-  \n" +
            "const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;\n" +
            "const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;\n" +
            "const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;\n" +
            "const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;\n" +
            "data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, inVisibleCouponCount, data.withAuth.user.region, data.withAuth.user.language);\n" +
            "if (redeemId) {\n" +
            "data.label.redeemId = redeemId ;\n" +
            "data.coupons[0].coupon.redeemId = redeemId }\n" +
            "-js>\n"

    /**
     * Redeem mutation. The mapper yields null when the server returns no coupon for the code, so
     * callers must handle a null data field.
     */
    private val couponRedeemMutation = "mutation(\$token: String!,\$code: String!, \$courseId: String, \$redeemId: String){\n" +
            "  mutationWithAuth(token:\$token){\n" +
            "    update{\n" +
            "      coupon(code:\$code){\n" +
            "        redeem(courseIds:[\$courseId],redemptionId: \$redeemId, isBundlingCourse: false){\n" +
            "        id\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}}\n" +
            "mapper<safejs-\n" +
            "data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.redeem : null  ;\n" +
            "-js>"

    /**
     * Reverse mutation. A redemption id and the coupon code are both required to undo a redeem.
     */
    private val couponReverseMutation = "mutation(\$token: String!,\$code: String!,\$redemptionId: String){\n" +
            "  mutationWithAuth(token:\$token){\n" +
            "    update {\n" +
            "      coupon(code:\$code){\n" +
            "        reverse(reason: \"Reverse by Android user\", redemptionId :\$redemptionId) {\n" +
            "        id\n" +
            "        state\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}}\n" +
            "mapper<safejs-\n" +
            "data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.reverse : null  ;\n" +
            "-js>"

    /**
     * When the student or optimumCoupon part is absent, the mapper returns null data instead of
     * failing on a missing field.
     */
    private val optimumCouponQuery = "query (\$token: String!, \$courseIds: [String]!) {\n" +
            "  withAuth(token: \$token) {\n" +
            "    user {\n" +
            "      id\n" +
            "      student {\n" +
            "        id\n" +
            "        coupons(courseIds: \$courseIds) {\n" +
            "          name\n" +
            "          code\n" +
            "        }\n" +
            "        optimumCoupon(courseIds: \$courseIds) {\n" +
            "          coupon {\n" +
            "            code\n" +
            "            name\n" +
            "          }\n" +
            "          maxDiscount\n" +
            "          hasCoupon\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "if(!(data && data.withAuth && data.withAuth.user && data.withAuth.user.student\n" +
            "&& data.withAuth.user.student.optimumCoupon)){\n" +
            "  return {data:null};\n" +
            "}\n" +
            "data.optimumCoupon = data.withAuth.user.student.optimumCoupon;\n" +
            "delete data.withAuth\n" +
            "-js>"

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun setLoading(t: Boolean) {
        isLoading = t
    }

    override fun hasMoreItems(): Boolean {
        return hasMore
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun hasMoreLive(): Boolean = liveHasMore

    /**
     * Must run before a request is built, because the variables read offset at build time.
     */
    fun resetPagination() {
        offset = 0
        setHasMore(true)
    }

    override fun setLiveClassType(liveClassType: Int) {
        this.liveClassType = liveClassType
    }

    fun buildLiveSessionVariables(liveSessionId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("liveSessionId", liveSessionId)
        }
    }

    fun buildLikeStatusVariables(courseId: Int, status: Int): JsonObject {
        return JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("status", status)
        }
    }

    fun buildLibraryAddVariables(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("status", AppConstants.YesNo.YES.value)
        }
    }

    /**
     * Only tutors and students get a query. For any other role the request carries variables but
     * no query.
     */
    fun buildOverviewRequest(courseId: Int, ocvmId: Int): JsonObject{
        val reqObj = JsonObject()
        // Tutors and students query different coupon data
        if(isTutor()){
            reqObj.addProperty("query", overviewQuery)
        } else if(isStudent()){
            reqObj.addProperty("query", studentCouponsQuery)
        }
        reqObj.add("variables", buildOverviewVariables(courseId, ocvmId))
        return reqObj
    }

    fun buildCoursePriceRequest(courseId: Int): JsonObject {
        val reqObj = JsonObject()
        reqObj.addProperty("query", coursePriceQuery)
        reqObj.add("variables", buildCoursePriceVariables(courseId))
        return reqObj
    }


    fun buildApplyCouponRequest(courseId: Int, code: String, redeemId: String?): JsonObject {
        val reqObj = JsonObject()
        reqObj.addProperty("query", couponRedeemMutation)
        reqObj.add("variables", buildApplyCouponVariables(courseId, code, redeemId))
        return reqObj
    }


    /**
     * An ocvmId of -1 means none, so the variable is left out entirely rather than sent as -1.
     */
    fun buildOverviewVariables(courseId: Int, ocvmId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("token", getDataManager().getAccessToken())
            addProperty("limit", pageSize)
            addProperty("offset", offset)
            // The query declares courseId as a String, so the Int is sent as text.
            addProperty("courseId", courseId.toString())
            if (ocvmId != -1) addProperty("ocvmId", ocvmId)
        }
    }

    fun buildCoursePriceVariables(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("token", getDataManager().getAccessToken())
            addProperty("courseId", courseId.toString())
            addProperty("primaryCourseId", courseId.toString())
            addProperty("isBundlingCourse", false)
        }
    }

    /**
     * A null, empty or whitespace-only redeemId is left out, so the server treats the call as a
     * fresh redeem. The value sent is the untrimmed original.
     */
    fun buildApplyCouponVariables(courseId: Int, code: String, redeemId: String?): JsonObject {
        return JsonObject().apply {
            addProperty("token", getDataManager().getAccessToken())
            addProperty("courseId", courseId.toString())
            addProperty("code", code)
            redeemId?.trim()?.let {
                if(it.isNotBlank()) {
                    addProperty("redeemId", redeemId)
                }
            }
        }
    }

    fun buildLiveTypeVariables(liveClassType: Int?): JsonObject {
        return JsonObject().apply {
            addProperty("isAgora", liveClassType)
        }
    }

    override fun sendDeviceInfo(courseId: Int, contentId: Int, contentType: Int) {
        val body = JsonObject()
        body.addProperty("courseId", courseId)
        body.addProperty("contentId", contentId)
        body.addProperty("deviceName", Build.MODEL)
        body.addProperty("contentType", contentType)
        val disposable = getDataManager().postDeviceInfo(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    onDeviceInfoSuccess(it)
                }, { throwable ->
                    onDeviceInfoError(throwable)
                })
        getCompositeDisposable().add(disposable)
    }

    override fun endLiveSession(liveSessionId: Int) {
        getView().showLoading()
        // Agora sessions use their own end endpoint. Every other type sends liveClassType through
        // the isAgora variable.
        val disposable = (if (liveClassType == AppConstants.LiveClassType.AGORA.liveClassType) {
            getDataManager().endAgoraLiveSession(getDataManager().getAccessToken(), liveSessionId)
        } else {
            getDataManager().endLiveSession(getDataManager().getAccessToken(), liveSessionId, buildLiveTypeVariables(liveClassType))
        }).subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onLiveSessionEnded()
                    if (CommonUtils.isValidText(it.message))
                        getView().showToast(it.message)

                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().showToast((throwable as? RetrofitException)?.getErrorMessage())
                })
        getCompositeDisposable().add(disposable)
    }

    override fun addCourseToLibrary(courseId: Int) {
        val disposable = getDataManager().postAddToLibrary(getDataManager().getAccessToken(), buildLibraryAddVariables(courseId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ baseRes ->
                    if (!isViewAttached()) return@subscribe
                    getView().onCourseAddedToLibrary()
                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    val args = Bundle()
                    args.putInt("PARAM_COURSE_ID", courseId)
                    handleError(throwable as? RetrofitException, args, "API_ADD_COURSE_TO_LIBRARY")
                })
        getCompositeDisposable().add(disposable)
    }

    /**
     * Sends the reverse mutation, so this undoes a redemption. Only the first GraphQL error is
     * shown.
     */
    override fun removeCoupon(code: String, redemptionId: String) {
        if (!isViewAttached()) return
        getView().showLoading()
        val disposable = getDataManager().postCouponMutation(buildReverseRequest(redemptionId, code))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    response?.let {
                        it.errors?.let {
                            getView().showToast(it[0].getMessage())
                            return@subscribe
                        }
                    }
                    getView().onCouponRemoved(code, response?.data?.id)

                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().showToast((throwable as? RetrofitException)?.getErrorMessage())
                })
        getCompositeDisposable().add(disposable)
    }

    override fun applyCoupon(code: String, courseId: Int, redeemId: String?) {
        if (!isViewAttached()) return
        getView().showLoading()
        val disposable = getDataManager().postCouponMutation(buildApplyCouponRequest(courseId, code, redeemId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    response?.let {
                        it.errors?.let {
                            getView().showToast(it[0].getMessage())
                            return@subscribe
                        }
                    }
                    // A successful call can still carry no data, so the id passed on may be null.
                    getView().onCouponApplied(code, response?.data?.id)

                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().showToast((throwable as? RetrofitException)?.getErrorMessage())
                })
        getCompositeDisposable().add(disposable)
    }

    override fun loadCoupons(isRefresh: Boolean, courseId: Int, showLoader: Boolean, ocvmId: Int) {
        if (!isViewAttached()) return
        setLoading(true)
        // A refresh starts paging again from offset 0 before the request reads offset.
        if (isRefresh) {
            // Reset pagination related variables
            resetPagination()
        }

        val disposable = getDataManager().getCourseCoupons(buildOverviewRequest(courseId, ocvmId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    if (!isViewAttached()) return@subscribe
                    setLoading(false)
                    // Errors end handling before paging state changes, so a failed page can be
                    // requested again at the same offset. getMessage() may be null, which
                    // toString() turns into "null"; that text is not shown.
                    response?.errors?.let {
                        val msg = it[0].getMessage().toString()
                        if (!msg.equals("null", true)) {
                            getView().showToast(msg)
                        }
                        return@subscribe
                    }

                    // With pageSize 20: if 20 items arrive, offset becomes 20 and more may follow.
                    // If 13 arrive, hasMore turns false and offset stays put. A missing list
                    // leaves both unchanged.
                    response?.data?.couponsList?.let {
                        if (it.size < pageSize) setHasMore(false)
                        else {
                            setHasMore(true)
                            offset += pageSize
                        }
                    }


                    // An ocvmId other than -1 routes the result to the ocvm-specific callback.
                    if (ocvmId != -1) {
                        getView().onOcvmCouponsLoaded(isRefresh, response, ocvmId)
                    } else {
                        getView().onCouponsLoaded(isRefresh, response, showLoader)
                    }

                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    setLoading(false)
                    getView().showError(ClassplusApplication.context.getString(R.string.something_went_wrong))
                })
        getCompositeDisposable().add(disposable)
    }

    override fun loadOverview(courseId: Int, fromStore: Boolean , ocvmId: Int?) {
        if (!isViewAttached()) return
        getView().showLoading()
        val disposable = getDataManager().getCourseOverview(getDataManager().getAccessToken(), courseId,fromStore , ocvmId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    getView().onOverviewLoaded(response.overviewModel, getDataManager().getOverviewStates())
                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().hideLoading()
                    val e = throwable as? RetrofitException
                    // A 406 response shows its message in a dialog. Other failures go to
                    // handleError with the course id, so retryFailedRequest can rerun the call.
                    if (e?.getErrorCode() == 406) {
                        getView().showErrorDialog(e.getErrorMessage())
                    } else {
                        val args = Bundle()
                        args.putInt("PARAM_COURSE_ID", courseId)
                        args.putBoolean("PARAM_TO_STORE_EVENT", fromStore)
                        ocvmId?.let { args.putInt("PARAM_OCVM_ID", it) }
                        handleError(e, args, "API_GET_OVERVIEW")
                    }
                })
        getCompositeDisposable().add(disposable)
    }

    override fun loadCoursePrice(courseId: Int) {
        if (!isViewAttached()) return
        val disposable = getDataManager().getCourseCoupons(buildCoursePriceRequest(courseId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe

                    it?.let {
                        it.errors?.let {
                            val msg = it[0].getMessage().toString()
                            if (!msg.equals("null", true)) {
                                getView().showToast(msg)
                            }
                            return@subscribe
                        }
                    }
                    getView().onCoursePriceLoaded(it)

                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().showToast((throwable as? RetrofitException)?.getErrorMessage())
                })
        getCompositeDisposable().add(disposable)
    }

    /**
     * Students and tutors fetch the session from different endpoints. Both pass the same retry key
     * and arguments.
     */
    fun loadAgoraSession(liveSessionId: Int, isNonAgoraClass: Boolean) {
        if (isStudent()) {
            val disposable = getDataManager().getStudentLiveSession(getDataManager().getAccessToken(), buildLiveSessionVariables(liveSessionId))
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe({ response: CreateLiveSessionResponseModel ->
                        if (!isViewAttached()) return@subscribe
                        response?.data?.let {
                            getView().onLiveSessionLoaded(it, isNonAgoraClass)
                        }
                    }, { throwable ->
                        if (!isViewAttached()) return@subscribe
                        val e = throwable as? RetrofitException
                        if (e?.getErrorCode() == 406) {
                            getView().showErrorDialog(e.getErrorMessage())
                        } else {
                            val args = Bundle()
                            args.putInt("PARAM_SESSION_ID", liveSessionId)
                            args.putBoolean("PARAM_SESSION_SCD", isNonAgoraClass)
                            handleError(e, args, "GET_AGORA_SESSION")
                        }
                    })
            getCompositeDisposable().add(disposable)
        } else {
            val disposable = getDataManager().getTutorLiveSession(getDataManager().getAccessToken(), buildLiveSessionVariables(liveSessionId))
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe({ response: CreateLiveSessionResponseModel ->
                        if (!isViewAttached()) return@subscribe
                        response?.data?.let {
                            getView().onLiveSessionLoaded(it, isNonAgoraClass)
                        }
                    }, { throwable ->
                        if (!isViewAttached()) return@subscribe
                        val e = throwable as? RetrofitException
                        if (e?.getErrorCode() == 406) {
                            getView().showErrorDialog(e.getErrorMessage())
                        } else {
                            val args = Bundle()
                            args.putInt("PARAM_SESSION_ID", liveSessionId)
                            args.putBoolean("PARAM_SESSION_SCD", isNonAgoraClass)
                            handleError(e, args, "GET_AGORA_SESSION")
                        }
                    })
            getCompositeDisposable().add(disposable)
        }
    }

    override fun updateLikeStatus(id: Int, status: Int) {
        if (!isViewAttached()) return
        val disposable = getDataManager().postLikeStatus(getDataManager().getAccessToken(), buildLikeStatusVariables(id, status))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    if (!isViewAttached()) return@subscribe

                    getView().showToast(it.message)

                    it?.data?.let {
                        it.status?.let {
                            getView().onLikeStatusUpdated(it)
                        }
                    }

                }, { throwable ->
                    if (!isViewAttached()) return@subscribe
                    getView().showError((throwable as? RetrofitException)?.getErrorMessage() ?: ClassplusApplication.context.getString(R.string.something_went_wrong))
                })
        getCompositeDisposable().add(disposable)
    }

    override fun loadUpcomingLive(isRefresh: Boolean, tutorId: Int, isCatalogue: Boolean?) {
        if (!isViewAttached()) return
        setLoading(true)

        if (isRefresh) {
            liveOffset = 0
            liveHasMore = true
        }

        val disposable = getDataManager().getUpcomingLiveClasses(getDataManager().getAccessToken(), tutorId, CommonUtils.toApiFlag(isCatalogue), pageSize, liveOffset)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached()) return@subscribe
                setLoading(false)
                it?.let {
                    it.upcomingDataModel?.let { upcomingDataModel ->
                        upcomingDataModel.upcomingLiveModelList?.let { liveClasses ->
                            if (liveClasses.size < pageSize) liveHasMore = false
                            else {
                                liveHasMore = true
                                liveOffset += pageSize
                            }

                            getView().onUpcomingLiveLoaded(isRefresh, liveClasses)
                        }
                    }
                }
            }, {
                if (!isViewAttached()) return@subscribe
                setLoading(false)
                // A failure that is not a RetrofitException shows an empty message.
                val msg = (it as? RetrofitException)?.getErrorMessage() ?: ""

                getView().showError(msg)
            })

        getCompositeDisposable().add(disposable)
    }


    /**
     * The apiCode strings must match those given to handleError. args must be non-null for every
     * known code. An unknown code does nothing.
     */
    override fun retryFailedRequest(args: Bundle?, apiCode: String?) {
        when (apiCode) {
            "GET_AGORA_SESSION" -> {
                loadAgoraSession(args!!.getInt("PARAM_SESSION_ID"),
                        args.getBoolean("PARAM_SESSION_SCD"))
            }

            "API_GET_OVERVIEW" -> {
                loadOverview(args!!.getInt("PARAM_COURSE_ID"), args.getBoolean("PARAM_TO_STORE_EVENT", false),
                        if (args.containsKey("PARAM_OCVM_ID")) args.getInt("PARAM_OCVM_ID") else null)
            }

            "API_ADD_COURSE_TO_LIBRARY" -> {
                addCourseToLibrary(args!!.getInt("PARAM_COURSE_ID"))
            }
        }
    }

    /**
     * Failures are ignored and the view is not checked before the callback runs.
     */
    override fun loadMaxDiscountCoupon(courseId: Int) {
        if (!isViewAttached()) return
        val disposable = getDataManager().getMaxDiscountCoupon(buildMaxDiscountRequest(courseId))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                getView().onMaxDiscountCouponLoaded(it)
            }, {
            })
        getCompositeDisposable().add(disposable)
    }

    override fun loadCourseListByUrl(requestCode: Int, url: String) {
        val disposable = getDataManager().getCourseList(getDataManager().getAccessToken(), url)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if(!isViewAttached()) return@subscribe
                getView().onCourseListLoaded(requestCode, it.courseList)
            }, {
                if(!isViewAttached()) return@subscribe
            })
        getCompositeDisposable().add(disposable)
    }

    override fun storeId(id: String) {
        getDataManager().storeContentId(id)
    }

    override fun getDownloadStatus(id: String): Int {
        return getDataManager().getContentDownloadStatus(id)
    }

    override fun saveContent(content: ContentBaseModel, position: Int, url: String?) {
        getDataManager().insertContentItem(toContentItem(content, position, url))
    }

    fun toContentItem(item: ContentBaseModel, position: Int, docUri: String?): ContentItem {
        // A duration that cannot be parsed falls back to the millisecond value stored on the item.
        val duration: Long = try {
            AppUtils.parseDuration(item.duration)
        } catch (e: Exception) {
            item.durationInMiliSecond
        }

        val contentItem = ContentItem(item.id.toString(), item.name, item.description, item.status
                ?: -1, AppConstants.ContentType.VIDEO.value.toString(), item.url, position, item.vidKey, duration,
                item.courseName, item.expiryDate, 0, 0)
        contentItem.setHost(item.host)
        contentItem.setLastSeek(item.lastSeek)
        contentItem.setVideoCountAvailable(item.videoCountAvailable ?: -1)
        contentItem.setVideoDurationAvailable(item.videoDurationAvailable)
        contentItem.setVideoMaxDuration(item.videoMaxDuration)
        contentItem.setVideoMaxCount(item.videoMaxCount)
        // A limit counts as active unless the max is exactly -1, so a null max is also treated as
        // limited.
        contentItem.setIsCountLimited(if (item.videoMaxCount == null || item.videoMaxCount != -1) 1 else 0)
        contentItem.setIsDurationLimited(if (item.videoMaxDuration == null || item.videoMaxDuration != -1L) 1 else 0)
        contentItem.setSecuredDownloads(item.securedDownloads)
        // -1 and "-1" mark the download, path and folder fields as not yet set for a fresh record.
        contentItem.setDownloadState(-1)
        contentItem.setDownloadId(-1L)
        contentItem.setLocalPath("-1")
        contentItem.setThumbnailPath("-1")
        contentItem.setFolderId("-1")
        contentItem.setFolderName("-1")

        // A non-null document URI turns the item into a document, overriding the video content
        // type set above.
        if (docUri != null) {
            contentItem.setDocumentUrl(docUri)
            contentItem.setContentType(AppConstants.ContentType.DOCUMENT.value.toString())
            contentItem.setAllowOutsideAppPdfDownload(item.isAllowOutSideAppPdfDownload)
        }

        return contentItem
    }

    fun buildReverseRequest(redemptionId: String, code: String): JsonObject {
        val reqObj = JsonObject()
        reqObj.addProperty("query", couponReverseMutation)
        reqObj.add("variables", buildReverseVariables(redemptionId, code))
        return reqObj
    }

    fun buildReverseVariables(redemptionId: String, code: String): JsonObject {
        return JsonObject().apply {
            addProperty("token", getDataManager().getAccessToken())
            addProperty("redemptionId", redemptionId)
            addProperty("code", code)
        }
    }

    /**
     * Only students get the optimum-coupon query. For other roles the request has variables but no
     * query.
     */
    fun buildMaxDiscountRequest(courseId: Int): JsonObject{
        val reqObj = JsonObject()
        if(isStudent()){
            reqObj.addProperty("query", optimumCouponQuery)
        }
        reqObj.add("variables", buildMaxDiscountVariables(courseId))
        return reqObj
    }

    fun buildMaxDiscountVariables(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("token", getDataManager().getAccessToken())

            val jsonArray = JsonArray()
            // The query expects a list of String ids, so one course is wrapped in a one-element
            // array.
            jsonArray.add(courseId.toString())
            add("courseIds", jsonArray)
        }
    }

    companion object {
        private fun onDeviceInfoSuccess(it: BaseResponseModel) {

        }

        private fun onDeviceInfoError(throwable: Throwable) {

        }
    }
}
