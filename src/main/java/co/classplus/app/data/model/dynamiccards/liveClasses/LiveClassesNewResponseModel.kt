/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.liveClasses

import com.google.gson.JsonObject

class LiveClassesNewResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
