/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.CarouselFeaturedCard

import com.google.gson.JsonObject

class CarouselFeaturedCardBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
