/*
 * Holds tutor login data: an id of -1 until set, premium values, raw upgradeToProModel JSON and
 * organisation details.
 */
package co.classplus.app.data.model.login_signup_otp

import com.google.gson.JsonElement

class TutorLoginDetails {
    var tutorId = -1
    var premiumExpiry = 0L
    var premiumStatus = 0
    var premiumType: String? = null
    var upgradeToProModel: JsonElement? = null
    val organizationDetails: OrganizationDetails? = null
}
