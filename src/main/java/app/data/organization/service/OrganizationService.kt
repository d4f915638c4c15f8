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
    fun isNameTaken(name: String): Boolean
    fun saveToken(token: String)
    fun getTagsByNames(vararg names: String): Array<Tag>
    fun assignItems(index: Int, vararg items: Tag)
}
