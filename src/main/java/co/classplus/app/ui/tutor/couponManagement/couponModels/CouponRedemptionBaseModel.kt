/*
 * Declares an empty coupon redemption model with no fields or methods.
 */
package co.classplus.app.ui.tutor.couponManagement.couponModels

class CouponRedemptionBaseModel
