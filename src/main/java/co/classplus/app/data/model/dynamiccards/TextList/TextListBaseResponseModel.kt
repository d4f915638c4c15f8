/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.TextList

import com.google.gson.JsonObject

class TextListBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
