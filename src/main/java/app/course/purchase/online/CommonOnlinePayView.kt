/*
 * Callbacks through which the purchase presenter hands overview, coupons, gateway order, checkout
 * data, signed payload and gateways to the screen.
 */
package app.course.purchase.online

import co.classplus.app.data.model.bundlerecommendation.DataCart
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadData
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import app.ui.base.BaseView

interface CommonOnlinePayView : BaseView {
    fun showOverview(overviewModel: GetOverviewModel.OverViewModel?, states: GetOverviewModel.States?)
    fun showCoupons(courseCouponsModel: CourseCouponsModel?)
    /**
     * Values come straight from the cart response, so any may be null.
     */
    fun showGatewayOrder(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Int?)
    fun showCheckoutData(data: DataCart?)
    fun showSubscribeSuccess()
    fun showSignedPayload(data: SignedPayloadData)
    fun showGateways(batchesPayloadResponse: GatewaysPayloadResponse)
    fun showError(errorMessage: String?)
}
