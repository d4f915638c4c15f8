package co.classplus.app.data.model.videostore.overview

import co.classplus.app.data.model.base.GraphQlErrorModel

/** The answer to a coupon's redeem or reverse mutation: the redemption's id. */
class CourseCouponApplyModel {
    /**
     * GraphQL errors arrive beside data, and data may be null when errors are set, so check both.
     */
    val errors: List<GraphQlErrorModel>? = null
    val data: Data? = null

    class Data {
        val id: String? = null
    }
}
