package app.analytics

import android.content.Context
import android.util.Log

/** The app's analytics events. No analytics service is part of this build: an event goes to the log. */
object AnalyticsTracker {

    @JvmStatic
    fun trackEvent(event: String, properties: HashMap<String, Any>, context: Context) {
        // The line is the event name, a space, then the map's toString, for example "open {id=4}".
        Log.d("AnalyticsTracker", "$event $properties")
    }

    /**
     * logEvent only forwards to trackEvent, so both write the same log line.
     */
    @JvmStatic
    fun logEvent(event: String, properties: HashMap<String, Any>, context: Context) = trackEvent(event, properties, context)
}
