/*
 * Holds a raw Gson JsonObject as data, plus a nullable newPosition.
 */
package co.classplus.app.data.model.dynamiccards.onboarding

import com.google.gson.JsonObject

class OnboardingProcessModel {
    var data: JsonObject? = null
    var newPosition: Int? = null
}
