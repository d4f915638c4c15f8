package co.classplus.app.data.model.login_signup_otp

/** What a login hands to the app: the user, their settings, the organisation and the session's tokens. */
class UserLoginDetails {
    /**
     * Non-null defaults: a body without user or organisation still yields objects, with id and
     * type -1 and flags 0.
     */
    var user = User()
    var userCreatedDate: String? = null
    /**
     * Unlike user and organisationDetails, this may be null.
     */
    val userSettings: UserSettings? = null
    var organizationDetails = OrganizationDetails()
    var token: String? = null
    var refreshToken: String? = null
    var tokenExpiryTime: String? = null

    class User {
        var id = -1
        var name: String? = null
        var email: String? = null
        var mobile: String? = null
        var imageUrl: String? = null
        var dob: String? = null
        var bio: String? = null
        var type = -1
        var isRenewalPending = 0
        var isSubAdmin = 0
    }

    class UserSettings {
        var sms = 0
        var emails = 0
        var notifications = 0
    }
}
