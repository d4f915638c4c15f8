/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.StaggeredText

import com.google.gson.JsonObject

class StaggeredTextBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
