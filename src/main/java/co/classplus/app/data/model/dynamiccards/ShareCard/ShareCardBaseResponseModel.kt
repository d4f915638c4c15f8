/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.ShareCard

import com.google.gson.JsonObject

class ShareCardBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
