/*
 * Declares the callbacks the course overview presenter makes on its screen, on top of BaseView's
 * loading and message calls. Most hand over one response model. Several also carry the same flags
 * that PresenterContract's load methods take (isRefresh, showLoader, ocvmId, requestCode), so the
 * screen can tell which request a result belongs to.
 */
package app.ui.videostore.overview.coupon

import app.ui.base.BaseView
import co.classplus.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.model.videostore.overview.live.UpcomingListResponseModel

/** The course overview screen, as OverviewPresenter drives it. */
interface OverviewView : BaseView {
    fun showErrorDialog(message: String?)
    fun showError(message: String?)
    fun onOverviewLoaded(overview: GetOverviewModel.OverViewModel?, states: GetOverviewModel.States?)
    fun onCouponsLoaded(isRefresh: Boolean, coupons: CourseCouponsModel?, showLoader: Boolean)
    fun onOcvmCouponsLoaded(isRefresh: Boolean, coupons: CourseCouponsModel?, ocvmId: Int)
    fun onCoursePriceLoaded(coupons: CourseCouponsModel?)
    fun onCouponApplied(code: String, redemptionId: String?)
    fun onCouponRemoved(code: String, redemptionId: String?)
    fun onMaxDiscountCouponLoaded(coupon: CourseMaxDiscountCouponModel)
    fun onLiveSessionLoaded(session: CreateLiveSessionResponseModel.Data, isNonAgoraClass: Boolean)
    fun onLiveSessionEnded()
    fun onLikeStatusUpdated(status: Int)
    fun onUpcomingLiveLoaded(isRefresh: Boolean, liveClasses: ArrayList<UpcomingListResponseModel.UpcomingLiveModel>)
    fun onCourseAddedToLibrary()
    /**
     * requestCode is the value passed to loadCourseListByUrl, so one screen can tell several
     * course list loads apart.
     */
    fun onCourseListLoaded(requestCode: Int, courseList: CourseListModel.CourseList?)
}
