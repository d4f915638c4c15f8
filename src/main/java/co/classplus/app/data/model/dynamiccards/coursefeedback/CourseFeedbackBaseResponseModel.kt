/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.coursefeedback

import com.google.gson.JsonObject

class CourseFeedbackBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
