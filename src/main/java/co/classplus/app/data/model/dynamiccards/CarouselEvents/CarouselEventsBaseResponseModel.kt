/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.CarouselEvents

import com.google.gson.JsonObject

class CarouselEventsBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
