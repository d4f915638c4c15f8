package app.ui.videostore.overview.coupon

/**
 * Declares no fields; it only names a response type.
 */
class AddressListResponse
