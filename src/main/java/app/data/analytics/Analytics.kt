package app.data.analytics

import co.classplus.app.ClassplusApplication
import com.google.gson.JsonObject

/** Builds the analytics events that the app sends. */
object Analytics {

    /** eventTitle is a string resource: its text is sent. */
    @JvmStatic
    fun buildEventJson(eventTitle: Int?, type: String?, feature: String?, entityName: String?, entityId: String?): JsonObject {
        val json = JsonObject()
        // A null eventTitle leaves the key out, but the other null arguments are still written, as
        // JSON null.
        eventTitle?.let { json.addProperty("eventTitle", ClassplusApplication.getContext().getString(it)) }
        json.addProperty("type", type)
        json.addProperty("feature", feature)
        json.addProperty("entityName", entityName)
        json.addProperty("entityId", entityId)
        return json
    }
}
