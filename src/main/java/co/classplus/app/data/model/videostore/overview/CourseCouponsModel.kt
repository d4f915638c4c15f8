package co.classplus.app.data.model.videostore.overview

import co.classplus.app.data.model.base.GraphQlErrorModel

/** A course's coupons and price, as the coupon queries' mappers shape them. */
class CourseCouponsModel {
    val errors: List<GraphQlErrorModel>? = null
    val data: Data? = null

    class Data {
        /**
         * Every field is nullable: a missing value reads as null, not as 0 or empty.
         */
        val couponsList: ArrayList<Coupon>? = null
        val totalCount: Int? = null
        val inVisibleCouponCount: Int? = null
        /** The price of the course and what is left to pay after the claimed coupon. */
        val price: Double? = null
        val redeemableAmount: Double? = null
        /** The claimed coupon, when there is one. */
        val label: Label? = null
    }

    class Coupon {
        val id: String? = null
        val code: String? = null
        val name: String? = null
        val amount: Double? = null
        val discountType: String? = null
    }

    class Label {
        val code: String? = null
        val redeemId: String? = null
    }
}
