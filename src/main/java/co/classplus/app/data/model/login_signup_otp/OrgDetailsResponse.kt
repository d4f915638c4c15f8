/*
 * Wraps OrganizationDetails in a nested holder, with both levels nullable.
 */
package co.classplus.app.data.model.login_signup_otp

class OrgDetailsResponse {
    var orgDetailsData: OrgDetailsData? = null

    class OrgDetailsData {
        var organizationDetails: OrganizationDetails? = null
    }
}
