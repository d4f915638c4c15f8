package co.classplus.app.data.model.bundlerecommendation

/** What the gateway is opened with to pay an existing order. */
class SignedPayloadData {
    val gatewayOrderId: String? = null
    /**
     * The same Long form as DataCart.amount, and null until set.
     */
    val amount: Long? = null
}
