/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.ContentCarousel

import com.google.gson.JsonObject

class ContentCarouselBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
