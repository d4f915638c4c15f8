/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.ActionCarousel

import com.google.gson.JsonObject

class ActionCarouselBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
