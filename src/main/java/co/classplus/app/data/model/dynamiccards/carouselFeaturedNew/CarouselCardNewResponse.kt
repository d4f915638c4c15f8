/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.carouselFeaturedNew

import com.google.gson.JsonObject

class CarouselCardNewResponse {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
