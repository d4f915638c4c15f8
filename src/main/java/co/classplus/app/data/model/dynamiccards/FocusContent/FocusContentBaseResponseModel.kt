/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.FocusContent

import com.google.gson.JsonObject

class FocusContentBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
