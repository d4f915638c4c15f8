package co.classplus.app.data.model.bundlerecommendation

/** An order (a cart) as the backend created it. */
class CartResponseModel {
    /**
     * Defaults to an empty DataCart whose fields are all null.
     */
    val data: DataCart = DataCart()
    val status: String = ""
}
