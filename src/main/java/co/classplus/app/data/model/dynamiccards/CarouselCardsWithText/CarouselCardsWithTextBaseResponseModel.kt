/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.CarouselCardsWithText

import com.google.gson.JsonObject

class CarouselCardsWithTextBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
