/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.gamesListing

import com.google.gson.JsonObject

class GamesCardResposeModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
