package co.classplus.app.data.model.bundlerecommendation

/** The payment gateways that the organisation takes payments through. */
class GatewaysPayloadResponse {
    /**
     * Null until set. Each gateway's code and name may also be null.
     */
    val data: List<Gateway>? = null

    class Gateway {
        val code: String? = null
        val name: String? = null
    }
}
