/*
 * Checks a coupon code with the server and reports the outcome to the attached view. checkCoupon
 * builds a request body holding the access token, the code and the fixed query, runs it on the io
 * scheduler, delivers on the ui scheduler, and holds the subscription in compositeDisposable. A
 * result with errors shows the first error's message. Any other non-null result shows the coupon.
 * A null result or a failed request shows the checked code as an error.
 */
package app.coupon

import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CouponPresenter <V : CouponView> @Inject
constructor(
    dataManager: DataManager,
    schedulerProvider : SchedulerProvider,
    compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager,schedulerProvider,compositeDisposable),
    CouponPresenterContract<V> {



    // GraphQL query; the mapper turns a missing coupon into an empty list
    private var couponQuery = "query(\$token : String! ,\$code : String!){\n" +
            "  withAuth(token:\$token){\n" +
            "    user{\n" +
            "      coupon(code:\$code)\n" +
            "      {\n" +
            "        id\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "mapper<safejs-\n" +
            "       if(!data.withAuth.user.coupon){\n" +
            "       return {data:{coupon:[]}} }\n" +
            "      return {data: {coupon: data.withAuth.user.coupon}} -js>"


    override fun checkCoupon(code: String) {
        compositeDisposable.add(dataManager.checkCoupon(buildCouponRequest(code))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                handleCouponResult(code, it)
            },{
                handleCouponError(code, it)
            }))
    }

    // The throwable is not inspected; the view only receives the code that was checked.
    private fun handleCouponError(code: String, throwable: Throwable){
        mvpView.showError(code)
    }

    // Errors are checked before the coupon itself, so a result carrying both only produces the
    // message.
    private fun handleCouponResult(code: String, it: CouponBaseModel?) {
        if(it?.errors != null && mvpView != null) {
            mvpView.showMessage(it.errors[0].message)
            return
        }else if(it!=null){
            mvpView.showCoupon(it)
            return
        }
        mvpView.showError(code)
    }

    // Produces {"variables":{"token":<access token>,"code":<code>},"query":<couponQuery>}; the
    // token is read from dataManager each time a request is built.
    private fun buildCouponRequest(code : String) : JsonObject{
        val jsonBody = JsonObject()
        val variableObject = JsonObject().apply {
            addProperty("token",dataManager.accessToken)
            addProperty("code",code)
        }
        jsonBody.add("variables",variableObject)
        jsonBody.addProperty("query",couponQuery)
        return jsonBody
    }

}
