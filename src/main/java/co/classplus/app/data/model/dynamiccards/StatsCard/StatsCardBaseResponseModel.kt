/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.StatsCard

import com.google.gson.JsonObject

class StatsCardBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
