/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.statsTilesCards

import com.google.gson.JsonObject

class StatsTilesResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
