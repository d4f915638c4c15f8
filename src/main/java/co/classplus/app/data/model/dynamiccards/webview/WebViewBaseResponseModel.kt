/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.webview

import com.google.gson.JsonObject

class WebViewBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
