/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.Feedback

import com.google.gson.JsonObject

class FeedbackBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
