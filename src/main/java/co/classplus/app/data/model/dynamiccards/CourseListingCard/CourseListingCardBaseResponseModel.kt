/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.CourseListingCard

import com.google.gson.JsonObject

class CourseListingCardBaseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
