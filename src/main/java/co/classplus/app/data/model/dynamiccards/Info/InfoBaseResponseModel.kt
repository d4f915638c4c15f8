/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.Info

import com.google.gson.JsonObject

class InfoBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
