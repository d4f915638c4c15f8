/*
 * Shows a single course through two presenters that call back into this activity: presenter loads
 * the overview, coupons, price, live classes and related courses, and adminPresenter runs the
 * owner's actions. onCreate must inject, then attach both presenters, before the first load, and
 * onDestroy detaches them. Every finished action ends in a presenter callback, and most of these
 * refresh the overview or reload the price. Rows in the lists are plain LinearLayouts built by
 * addRow.
 */
package co.classplus.app.ui.common.videostore.coursedetail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.course.purchase.online.OnlineOverviewPresenterImpl
import app.course.purchase.online.OnlineOverviewView
import app.ui.videostore.overview.coupon.OverviewPresenter
import app.ui.videostore.overview.coupon.OverviewView
import app.utils.AppConstants
import co.alicia.hutmk.R
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.model.videostore.overview.ResellPermissionModel
import co.classplus.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.classplus.app.ui.base.BaseActivity
import javax.inject.Inject

/**
 * A course: its overview, coupons and price, upcoming live classes, contents and related courses.
 * Opened for the course id in [EXTRA_COURSE_ID] (the COURSE_DETAILS deeplink's target). Its tutor
 * also features, publishes or deletes it here, and sets its instalment plan and resellers' permissions.
 */
class CourseDetailActivity : BaseActivity(), OverviewView, OnlineOverviewView {

    /**
     * Serves both learners and tutors; isStudent and isTutor decide which controls appear.
     */
    @Inject
    lateinit var presenter: OverviewPresenter<OverviewView>

    /**
     * Used only for the owner's actions and for the batch tabs.
     */
    @Inject
    lateinit var adminPresenter: OnlineOverviewPresenterImpl<OnlineOverviewView>

    /**
     * Stays -1 when the intent has no course id.
     */
    private var courseId = -1
    /**
     * -1 means no id; takeIf turns it into null for loadOverview and refresh.
     */
    private var ocvmId = -1
    /**
     * 0 or 1, so 1 - isLiked flips it: 0 asks for a like, 1 for an unlike.
     */
    private var isLiked = 0
    /**
     * claimedCode and claimedRedeemId both come from the price response and are needed together to
     * remove a coupon.
     */
    private var claimedCode: String? = null
    private var claimedRedeemId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before attachView, because both presenters are lateinit.
        mActivityComponent.inject(this)
        setContentView(R.layout.activity_course_detail)
        presenter.attachView(this)
        adminPresenter.attachView(this)
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        ocvmId = intent.getIntExtra(EXTRA_OCVM_ID, -1)

        val student = presenter.isStudent()
        findViewById<View>(R.id.ll_apply_coupon).visibility = if (student) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_add_to_library).visibility = if (presenter.isTutor()) View.VISIBLE else View.GONE
        // Sends the opposite of the current status; the button only changes when
        // onLikeStatusUpdated comes back.
        findViewById<Button>(R.id.btn_like).setOnClickListener { presenter.updateLikeStatus(courseId, 1 - isLiked) }
        findViewById<Button>(R.id.btn_add_to_library).setOnClickListener { presenter.addCourseToLibrary(courseId) }
        findViewById<Button>(R.id.btn_apply_coupon).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_coupon_code).text.toString().trim()
            // Blank or space-only input sends nothing.
            if (code.isNotEmpty()) presenter.applyCoupon(code, courseId, claimedRedeemId)
        }
        findViewById<Button>(R.id.btn_remove_coupon).setOnClickListener {
            // Does nothing until a price response has given both a code and a redeem id.
            presenter.removeCoupon(claimedCode ?: return@setOnClickListener, claimedRedeemId ?: return@setOnClickListener)
        }
        // Skips paging while a request is running, so two taps cannot ask for the same page twice.
        findViewById<Button>(R.id.btn_more_coupons).setOnClickListener { if (!presenter.isLoading()) loadCoupons(false) }
        findViewById<Button>(R.id.btn_more_live).setOnClickListener { if (!presenter.isLoading()) presenter.loadUpcomingLive(false, courseId, null) }

        // The last argument is null when no ocvm id came with the intent.
        presenter.loadOverview(courseId, intent.getBooleanExtra(EXTRA_FROM_STORE, false), ocvmId.takeIf { it != -1 })
        loadCoupons(true)
        presenter.loadUpcomingLive(true, courseId, null)
        // The price and the best coupon are fetched only for learners, who are also the only ones
        // to see the coupon box.
        if (student) {
            presenter.loadCoursePrice(courseId)
            presenter.loadMaxDiscountCoupon(courseId)
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        adminPresenter.detachView()
        super.onDestroy()
    }

    /**
     * The refresh flag is passed both as the first and as the third argument.
     */
    private fun loadCoupons(isRefresh: Boolean) = presenter.loadCoupons(isRefresh, courseId, isRefresh, ocvmId)

    /** A line of a list: its text and, when given, a button. */
    private fun addRow(list: Int, text: String?, vararg actions: Pair<Int, () -> Unit>): LinearLayout {
        val row = LinearLayout(this)
        // The text has weight 1 and width 0, so it takes whatever width the buttons leave.
        row.addView(TextView(this).apply { this.text = text }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // Each Pair is a string resource for the label and the action to run on tap.
        for ((label, action) in actions) {
            row.addView(Button(this).apply {
                setText(label)
                setOnClickListener { action() }
            })
        }
        // Appends to the end of the list; callers clear the list first when they rebuild it.
        findViewById<LinearLayout>(list).addView(row)
        return row
    }

    override fun onOverviewLoaded(overview: GetOverviewModel.OverViewModel?, states: GetOverviewModel.States?) {
        // A null overview leaves the screen as it is.
        overview ?: return
        findViewById<TextView>(R.id.tv_course_name).text = overview.name
        findViewById<TextView>(R.id.tv_course_description).text = overview.description
        onLikeStatusUpdated(overview.isLiked)
        // Cleared first, because refresh() calls back here again.
        findViewById<LinearLayout>(R.id.ll_contents).removeAllViews()
        overview.contents?.forEachIndexed { position, item ->
            val isDocument = item.contentType == AppConstants.ContentType.DOCUMENT.value
            // The download action refers to its own row, which exists only once addRow returns;
            // the click can only come after that, so lateinit is enough.
            lateinit var row: LinearLayout
            // Child 0 of the row is the text, so child 1 is this button, which is relabelled and
            // disabled once the item has been saved. Only documents pass their url to saveContent.
            row = addRow(R.id.ll_contents, item.name, R.string.download to {
                presenter.sendDeviceInfo(courseId, item.id, item.contentType ?: AppConstants.ContentType.VIDEO.value)
                presenter.storeId(item.id.toString())
                presenter.saveContent(item, position, if (isDocument) item.url else null)
                (row.getChildAt(1) as Button).apply {
                    setText(R.string.saved_offline)
                    isEnabled = false
                }
            })
        }
        // The result comes back through onCourseListLoaded.
        overview.relatedCoursesUrl?.let { presenter.loadCourseListByUrl(REQUEST_RELATED_COURSES, it) }
        findViewById<View>(R.id.ll_admin).visibility = if (overview.isOwn == 1) View.VISIBLE else View.GONE
        // The owner's panel is filled only for a course whose isOwn is 1.
        if (overview.isOwn == 1) showAdmin(overview)
    }

    /** The tutor's actions on their course. */
    private fun showAdmin(overview: GetOverviewModel.OverViewModel) {
        findViewById<Button>(R.id.btn_feature).apply {
            setText(if (overview.isFeatured == 1) R.string.unfeature else R.string.feature)
            // Like the like button, sends 1 - current (featured 0 becomes 1), and the label is
            // only updated by the refresh after success.
            setOnClickListener { adminPresenter.updateFeaturedStatus(courseId, 1 - overview.isFeatured) }
        }
        findViewById<Button>(R.id.btn_publish).apply {
            setText(if (overview.status == 1) R.string.unpublish else R.string.publish)
            setOnClickListener { adminPresenter.updateCourseStatus(courseId, 1 - overview.status) }
        }
        findViewById<Button>(R.id.btn_delete).setOnClickListener { adminPresenter.deleteCourse(courseId) }
        findViewById<LinearLayout>(R.id.ll_installments).removeAllViews()
        // Each plan's amounts are joined with " + ", for example 500.0 and 250.5 become "500.00 +
        // 250.50". The active plan gets no button.
        overview.installments?.forEach { plan ->
            val text = getString(R.string.installment_plan, plan.id, plan.amounts.orEmpty().joinToString(" + ") { amount(it) })
            if (plan.id == overview.activeInstallmentId) addRow(R.id.ll_installments, getString(R.string.active_plan, text))
            else addRow(R.id.ll_installments, text, R.string.activate to { adminPresenter.activateInstallment(courseId, plan.id) })
        }
        findViewById<LinearLayout>(R.id.ll_permissions).removeAllViews()
        val permissions = overview.sharedPermissions.orEmpty()
        // The whole list is sent on every toggle.
        permissions.forEach { permission ->
            addRow(R.id.ll_permissions, permission.key, (if (permission.status == 1) R.string.on else R.string.off) to {
                // Only the tapped entry is copied with its status flipped (1 becomes 0). ===
                // compares identity, so another entry with equal fields is left alone.
                val changed = permissions.map { if (it === permission) ResellPermissionModel(it.key, 1 - it.status) else it }
                adminPresenter.updateSharedPermissions(courseId, ArrayList(changed))
            })
        }
        adminPresenter.fetchBatchTabs(courseId)
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun onInstallmentActivated(activated: Boolean) {
        // A failed activation does not refresh.
        if (activated) refresh()
    }

    override fun showSuccessMessage(message: String?) {
        showToast(message)
        // Every admin success is followed by a fresh overview, which relabels the feature and
        // publish buttons.
        refresh()
    }

    override fun showBatchTabs(settings: BatchTabsOrderSettings) {
        findViewById<TextView>(R.id.tv_course_tabs).text = settings.tabs.orEmpty().joinToString(" · ")
    }

    override fun showBatchTabsOrder(settings: BatchTabsOrderSettings) = showBatchTabs(settings)

    /** The course is unpublished while learners have it: they are told that they keep it. */
    override fun openModal(isOpenModal: Int?) {
        // Any value but 1, null included, refreshes at once; with 1 the refresh waits for OK.
        if (isOpenModal != 1) return refresh()
        AlertDialog.Builder(this).setMessage(R.string.learners_keep_course).setPositiveButton(R.string.ok) { _, _ -> refresh() }.show()
    }

    /**
     * Unlike the first load, this always passes false for the from-store flag.
     */
    override fun refresh() = presenter.loadOverview(courseId, false, ocvmId.takeIf { it != -1 })

    override fun onCourseDeleted() = finish()

    override fun onCouponsLoaded(isRefresh: Boolean, coupons: CourseCouponsModel?, showLoader: Boolean) {
        if (isRefresh) findViewById<LinearLayout>(R.id.ll_coupons).removeAllViews()
        // With isRefresh false the new page is appended below the rows that are already shown.
        coupons?.data?.couponsList?.forEach { coupon ->
            val text = "${coupon.code} · ${coupon.name}"
            // A coupon without a code is applied with an empty code.
            if (presenter.isStudent()) addRow(R.id.ll_coupons, text, R.string.apply to {
                presenter.applyCoupon(coupon.code ?: "", courseId, claimedRedeemId)
            }) else addRow(R.id.ll_coupons, text)
        }
        // The more button's visibility follows presenter.hasMoreItems after each page.
        findViewById<View>(R.id.btn_more_coupons).visibility = if (presenter.hasMoreItems()) View.VISIBLE else View.GONE
    }

    /**
     * isRefresh is passed on as showLoader as well, and the ocvm id is ignored.
     */
    override fun onOcvmCouponsLoaded(isRefresh: Boolean, coupons: CourseCouponsModel?, ocvmId: Int) =
        onCouponsLoaded(isRefresh, coupons, isRefresh)

    override fun onCoursePriceLoaded(coupons: CourseCouponsModel?) {
        val data = coupons?.data ?: return
        // Both amounts go through amount(), so a missing value is shown as an empty string.
        findViewById<TextView>(R.id.tv_price).text = getString(R.string.course_price, amount(data.price), amount(data.redeemableAmount))
        claimedCode = data.label?.code
        claimedRedeemId = data.label?.redeemId
        // The claimed-coupon box is visible only while a redeem id exists, the same condition
        // removal needs.
        findViewById<View>(R.id.ll_claimed_coupon).visibility = if (claimedRedeemId != null) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_claimed_coupon).text = claimedCode?.let { getString(R.string.coupon_applied, it) }
    }

    /**
     * Two decimals in the default locale: 12.5 becomes "12.50", and null becomes "".
     */
    private fun amount(value: Double?) = value?.let { "%.2f".format(it) } ?: ""

    /**
     * Applying and removing both end in a new price request, which also updates claimedCode and
     * claimedRedeemId.
     */
    override fun onCouponApplied(code: String, redemptionId: String?) = presenter.loadCoursePrice(courseId)

    override fun onCouponRemoved(code: String, redemptionId: String?) = presenter.loadCoursePrice(courseId)

    override fun onMaxDiscountCouponLoaded(coupon: CourseMaxDiscountCouponModel) {
        // Only a coupon with hasCoupon true is shown; null or false leaves the text unchanged.
        val best = coupon.data?.optimumCoupon?.takeIf { it.hasCoupon == true } ?: return
        findViewById<TextView>(R.id.tv_best_coupon).text = getString(R.string.best_coupon, best.coupon?.code, amount(best.maxDiscount))
    }

    override fun onUpcomingLiveLoaded(isRefresh: Boolean, liveClasses: ArrayList<UpcomingListResponseModel.UpcomingLiveModel>) {
        if (isRefresh) findViewById<LinearLayout>(R.id.ll_live_classes).removeAllViews()
        for (live in liveClasses) {
            // The second argument is true for every live type except AGORA.
            val join = R.string.join to { presenter.loadAgoraSession(live.id, live.type != AppConstants.LiveClassType.AGORA.liveClassType) }
            // Only tutors get an end button; it sets the class type before ending the session.
            if (presenter.isTutor()) addRow(R.id.ll_live_classes, "${live.name} · ${live.startTime}", join, R.string.end to {
                presenter.setLiveClassType(live.type)
                presenter.endLiveSession(live.id)
            }) else addRow(R.id.ll_live_classes, "${live.name} · ${live.startTime}", join)
        }
        findViewById<View>(R.id.btn_more_live).visibility = if (presenter.hasMoreLive()) View.VISIBLE else View.GONE
    }

    override fun onLiveSessionLoaded(session: CreateLiveSessionResponseModel.Data, isNonAgoraClass: Boolean) {
        findViewById<TextView>(R.id.tv_live_session).text = getString(R.string.live_session, session.name, session.status)
    }

    /**
     * Reloads the live list from the first page, so the ended class drops out.
     */
    override fun onLiveSessionEnded() = presenter.loadUpcomingLive(true, courseId, null)

    override fun onLikeStatusUpdated(status: Int) {
        // Kept so that the next tap on like sends the opposite value.
        isLiked = status
        findViewById<Button>(R.id.btn_like).setText(if (status == 1) R.string.unlike else R.string.like)
    }

    override fun onCourseAddedToLibrary() {
        findViewById<Button>(R.id.btn_add_to_library).apply {
            setText(R.string.added_to_library)
            isEnabled = false
        }
    }

    override fun onCourseListLoaded(requestCode: Int, courseList: CourseListModel.CourseList?) {
        findViewById<LinearLayout>(R.id.ll_related_courses).removeAllViews()
        courseList?.courses?.forEach { addRow(R.id.ll_related_courses, it.name) }
    }

    override fun showErrorDialog(message: String?) {
        // A null message falls back to the generic error text.
        AlertDialog.Builder(this).setMessage(message ?: getString(R.string.some_error)).setPositiveButton(R.string.ok, null).show()
    }

    override fun showError(message: String?) = showToast(message)

    override fun showMessage(message: String?) = showToast(message)

    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        showToast(message)
        // Without a tag there is nothing to retry, so only the toast is shown.
        if (tag == null) return
        AlertDialog.Builder(this).setMessage(R.string.some_error)
            .setPositiveButton(R.string.retry) { _, _ ->
                presenter.retryFailedRequest(bundle, tag)
                // Both presenters receive the same bundle and tag, so whichever one owns the
                // request can repeat it.
                adminPresenter.restoreRequest(bundle, tag)
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Satisfies the view interfaces with the activity itself.
     */
    override fun getContext(): Context = this

    override fun refreshOrganizationDetails() = baseViewModel.fetchOrganizationDetails()

    companion object {
        const val EXTRA_COURSE_ID = "PARAM_COURSE_ID"
        const val EXTRA_FROM_STORE = "PARAM_FROM_STORE"
        const val EXTRA_OCVM_ID = "PARAM_OCVM_ID"
        private const val REQUEST_RELATED_COURSES = 1
    }
}
