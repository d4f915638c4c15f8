/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.PaymentCarousel

import com.google.gson.JsonObject

class PaymentCarouselBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
