/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.purchaseCourse

import com.google.gson.JsonObject

class PurchaseCourseResponseModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
