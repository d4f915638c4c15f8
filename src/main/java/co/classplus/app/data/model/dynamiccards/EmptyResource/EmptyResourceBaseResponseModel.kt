/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.EmptyResource

import com.google.gson.JsonObject

class EmptyResourceBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
