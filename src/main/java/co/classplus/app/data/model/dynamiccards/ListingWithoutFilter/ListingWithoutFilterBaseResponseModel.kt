/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.ListingWithoutFilter

import com.google.gson.JsonObject

class ListingWithoutFilterBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
