package app.course.purchase.online

import app.ui.base.BaseView
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.bundlerecommendation.DataCart
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadData

/** The screen that OnlineOverviewPresenterImpl drives: a tutor's course admin, and a course's purchase. */
interface OnlineOverviewView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun onInstallmentActivated(activated: Boolean)
    fun showSuccessMessage(message: String?)
    fun showBatchTabs(settings: BatchTabsOrderSettings)
    fun showBatchTabsOrder(settings: BatchTabsOrderSettings)
    fun openModal(isOpenModal: Int?)
    fun refresh()
    fun onCourseDeleted()
    /**
     * message may be null.
     */
    fun showError(message: String?)

    // A purchase's steps. The course screen, this view's host, buys nothing: CommonOnlinePayActivity buys a
    // course through CommonOnlinePayPresenter, so these are left to a screen that buys through this presenter.
    fun onOrderCreated(orderId: String?, gatewayOrderId: String?, gatewayTimeout: Int?) {}
    fun showCart(data: DataCart?) {}
    fun openSignedPayload(data: SignedPayloadData) {}
    fun showGateways(response: GatewaysPayloadResponse) {}
    fun onSubscribeSuccess() {}
}
