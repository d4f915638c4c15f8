/*
 * Declares what the course overview screen can ask of its presenter, typed to an OverviewView. It
 * covers loading the course, coupons, price and upcoming live classes, and changing coupons and
 * likes. It also covers live session and device calls, paging flags, and offline download state.
 */
package app.ui.videostore.overview.coupon

import android.os.Bundle
import app.client.core.ui.base.MvpPresenter
import co.classplus.app.data.model.videostore.content.ContentBaseModel

/** The course overview screen's presenter: the course, its coupons and price, its live classes, likes and offline content. */
interface PresenterContract<V : OverviewView> : MvpPresenter<V> {
    fun isLoading(): Boolean
    fun setLoading(t: Boolean)
    fun hasMoreItems(): Boolean
    fun setLiveClassType(liveClassType: Int)
    fun sendDeviceInfo(courseId: Int, contentId: Int, contentType: Int)
    fun endLiveSession(liveSessionId: Int)
    fun addCourseToLibrary(courseId: Int)
    fun removeCoupon(code: String, redemptionId: String)
    fun applyCoupon(code: String, courseId: Int, redeemId: String?)
    fun loadCoupons(isRefresh: Boolean, courseId: Int, showLoader: Boolean, ocvmId: Int)
    /**
     * ocvmId defaults to null, and a Kotlin default on an interface method applies to every
     * implementation, which can't declare its own.
     */
    fun loadOverview(courseId: Int, fromStore: Boolean, ocvmId: Int? = null)
    fun loadCoursePrice(courseId: Int)
    fun updateLikeStatus(id: Int, status: Int)
    fun loadUpcomingLive(isRefresh: Boolean, tutorId: Int, isCatalogue: Boolean?)
    /**
     * Takes the same pair BaseView.showRetryableError receives: a bundle of the failed call's
     * arguments and the tag naming that call.
     */
    fun retryFailedRequest(args: Bundle?, apiCode: String?)
    fun loadMaxDiscountCoupon(courseId: Int)
    fun loadCourseListByUrl(requestCode: Int, url: String)
    fun storeId(id: String)
    fun getDownloadStatus(id: String): Int
    fun saveContent(content: ContentBaseModel, position: Int, url: String?)
}
