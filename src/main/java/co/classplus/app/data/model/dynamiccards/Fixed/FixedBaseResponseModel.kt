/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.Fixed

import com.google.gson.JsonObject

class FixedBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
