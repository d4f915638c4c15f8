/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.ezcred

import com.google.gson.JsonObject

class EzCredCardResposeModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
