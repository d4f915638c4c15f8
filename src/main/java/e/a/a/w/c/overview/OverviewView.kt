/*
 * Lists the callbacks the presenter uses to push results to the screen: overview state, bundle
 * data or its empty state, coupons, cart and purchase outcomes, and error messages, which may be
 * null.
 */
package e.a.a.w.c.overview

import app.ui.base.BaseView
import co.classplus.app.data.model.bundlerecommendation.BaseBundleModel
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel

interface OverviewView : BaseView {
    fun showOverview(state: GetOverviewModel.States)
    fun showBundleData(data: BaseBundleModel)
    fun showEmptyBundle()
    fun showCourseCoupons(couponsModel: CourseCouponsModel?)
    fun onCartAdded(orderId: String?, string: String)
    fun onPurchaseSuccess()
    fun showError(message: String?)
}
