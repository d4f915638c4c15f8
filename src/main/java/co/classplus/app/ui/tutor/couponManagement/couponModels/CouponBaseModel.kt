package co.classplus.app.ui.tutor.couponManagement.couponModels

import co.classplus.app.data.model.base.GraphQlErrorModel
import com.google.gson.JsonElement

/** A coupon looked up by its code: data.coupon is the coupon ({id}) or an empty list when none has the code. */
class CouponBaseModel {
    val errors: List<GraphQlErrorModel>? = null
    val data: Data? = null

    class Data {
        /**
         * A JsonElement, because this field holds either an object or an empty array.
         */
        val coupon: JsonElement? = null
    }
}
