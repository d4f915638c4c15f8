package app.data.organization.service

import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import common.model.Tag

/**
 * Contract for reading organization details and managing its tokens, name checks and tag
 * assignments.
 */
interface OrganizationService {
    /**
     * Returns null when no organization details are available.
     */
    fun getOrganizationDetails(): OrganizationDetails?
    // No caller in this program asks these of the videos list, which implements this service.
    fun isNameTaken(name: String): Boolean = false
    fun saveToken(token: String) {}
    fun getTagsByNames(vararg names: String): Array<Tag>
    fun assignItems(index: Int, vararg items: Tag) {}
}
