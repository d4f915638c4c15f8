package co.classplus.app.data.model.hms.responseModel

import co.classplus.app.data.model.base.BaseResponseModel
import com.google.gson.JsonObject

/** A join's answer: the live-video room to enter, the role in it, and the session's stored metadata. */
open class JoinHMSSessionResponseModel : BaseResponseModel() {
    /**
     * Without data the live room does not join at all.
     */
    var data: Data? = null

    class Data {
        var roomId: String? = null
        var role: String? = null
        /**
         * Only its "values" member is read, as the session's shared metadata.
         */
        var metadata: JsonObject? = null
    }
}
