/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.inlineVideo

import com.google.gson.JsonObject

class InlineVideoResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
