package co.classplus.app.data.model.videostore.overview

/** The coupon that gives a student the largest discount on a course. */
class CourseMaxDiscountCouponModel {
    val data: Data? = null

    class Data {
        val optimumCoupon: OptimumCoupon? = null
    }

    class OptimumCoupon {
        val coupon: CourseCouponsModel.Coupon? = null
        val maxDiscount: Double? = null
        /**
         * Nullable, so a missing flag is null, neither true nor false.
         */
        val hasCoupon: Boolean? = null
    }
}
