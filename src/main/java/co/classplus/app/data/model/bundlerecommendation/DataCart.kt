package co.classplus.app.data.model.bundlerecommendation

/** An order: its id, the gateway's order for its payment, and the amount to pay. */
class DataCart {
    val orderId: String? = null
    val gatewayOrderId: String? = null
    val gatewayTimeout: Int? = null
    /**
     * A whole number with no fractional part, and null until set.
     */
    val amount: Long? = null
}
