/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.Continue

import com.google.gson.JsonObject

class ContinueBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
