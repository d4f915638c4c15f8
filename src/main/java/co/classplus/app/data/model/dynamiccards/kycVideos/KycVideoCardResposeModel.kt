/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.kycVideos

import com.google.gson.JsonObject

class KycVideoCardResposeModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
