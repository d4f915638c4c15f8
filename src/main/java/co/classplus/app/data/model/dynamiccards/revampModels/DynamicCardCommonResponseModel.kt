/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.revampModels

import com.google.gson.JsonObject

class DynamicCardCommonResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
