/*
 * Holds guestId, which is -1 until set, and read-only nullable organisation details.
 */
package co.classplus.app.data.model.login_signup_otp

class GuestLoginDetails {
    var guestId = -1
    val organizationDetails: OrganizationDetails? = null
}
