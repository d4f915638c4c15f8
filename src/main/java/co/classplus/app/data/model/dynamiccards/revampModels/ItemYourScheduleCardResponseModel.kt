package co.classplus.app.data.model.dynamiccards.revampModels

import com.google.gson.JsonObject

class ItemYourScheduleCardResponseModel {
    /**
     * Untyped JSON tree, null until set. Nothing here checks its shape.
     */
    var data: JsonObject? = null
    /** 0 when the schedule loaded, 1 when it failed; set by the app, not the server. */
    var responseStatus: Int = 0
}
