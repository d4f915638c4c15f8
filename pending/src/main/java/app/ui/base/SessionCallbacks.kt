package app.ui.base

import android.os.Bundle
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.network.retrofit.RetrofitException
import q.a.c_2

/**
 * Each view model that delegates to BaseViewModel gets all of these from the one shared
 * implementation.
 */
interface SessionCallbacks {

    /**
     * Returns an array of c_2, while checkPermissions returns a mutable list of the same element
     * type.
     */
    fun getPermissionArray(vararg permissions: String): Array<c_2>
    fun checkPermissions(vararg permissions: String): MutableList<c_2>
    /**
     * Retrieves the current user's ID.
     *
     * @return The user's ID.
     */
    fun getUserId(): Int

    /**
     * Retrieves the organization's ID.
     *
     * @return The organization's ID.
     */
    fun getInstituteId(): Int

    /**
     * Handles network errors that occur during API communication.
     *
     * @param error The network error that occurred.
     */
    fun handleError(error: RetrofitException?, bundle: Bundle? = null, errorSourceName: String?  = null)

    /**
     * Restores the state of an activity or fragment from a saved instance.
     *
     * @param savedInstanceState The saved instance state bundle.
     */
    fun restoreState(savedInstanceState: Bundle?, loadFragment: String?)

    /**
     * Saves the current state of an activity or fragment for later restoration.
     *
     * @param outState The output bundle to store the state.
     */
    fun saveState(outState: Bundle?, loadFragment: String?)

    /**
     * Enables or disables the loading state indicator.
     *
     * @param loading True to enable the loading state, false to disable it.
     */
    fun setLoading(loading: Boolean)

    /**
     * Logs out the current user.
     *
     * @param fromApi Indicates whether the logout request originates from an API call.
     */
    fun logoutUser(fromApi: Boolean)

    /**
     * Returns organization details for the session.
     */
    fun loadOrganizationDetails(): OrganizationDetails

    /**
     * This is separate from loadOrganizationDetails, which is also declared to return
     * OrganizationDetails.
     */
    fun getOrganizationDetails(): OrganizationDetails

    fun isFeeEnabled(): Boolean

    /**
     * The forced flag is an Int, not a Boolean, so its meaning depends on the values callers pass.
     */
    fun fetchFeeSettings(forced: Int)

    fun getOrgName(): String

    fun getStudentCount(): Int

    fun getCourseCount(): Int

    fun getBatchCount(): Int

    fun isFaculty(): Boolean

    fun isGuest(): Boolean

    fun isParent(): Boolean

    fun isStudent(): Boolean

    fun isTutor(): Boolean

    fun getBatchId(): Int

    fun getStudentId(): Int

    fun getTenantName(): String

    fun getCurrentUser(): UserBaseModel

    fun isPaidOrg(): Boolean

    fun getHelpVideos2(): ArrayList<HelpVideoData>

    fun fetchInstalmentDetails(courseId: Int?)

    fun registerFcmToken(token: String)

    fun fetchOrganizationDetails()

    fun isPremiumUser(): Boolean

    fun ensureStudentSelected(): Boolean

    /**
     * Every argument may be null, so the implementation has to cope with nulls.
     */
    fun trackEvent(
        eventTitle: Int?,
        type: String?,
        feature: String?,
        entityName: String?,
        entityId: String?
    )

    /**
     * Identifier fields are Ints, not Strings as in trackEvent, so the two methods are not
     * interchangeable.
     */
    fun trackDetailedEvent(
        eventName: Int?,
        eventType: Int?,
        entityType: Int?,
        entityId: Int?,
        entityName : Int?,
        extra1: Int?,
        feature: String?,
        screen: String?
    )
    fun isDemoMode(): Boolean

    fun getScale(): Float

}
