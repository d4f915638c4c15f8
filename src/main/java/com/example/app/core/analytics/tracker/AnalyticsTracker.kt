package com.example.app.core.analytics.tracker

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends the app's events, with their properties, to the analytics service. */
object AnalyticsTracker {
    fun trackEvent(event: String, properties: HashMap<String, Any>, context: Context) {
        val bundle = Bundle()
        // Every value is sent as its toString(): 3 is sent as "3", so numbers arrive as text.
        for ((key, value) in properties) bundle.putString(key, value.toString())
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }
}
