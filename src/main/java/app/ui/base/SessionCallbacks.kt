package app.ui.base

import android.os.Bundle
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.network.retrofit.RetrofitException
import app.permissions.PermissionResult

/**
 * Each view model that delegates to BaseViewModel gets all of these from the one shared
 * implementation.
 */
interface SessionCallbacks {

    /**
     * Returns an array of PermissionResult, while checkPermissions returns a mutable list of the same element
     * type.
     */
    fun getPermissionArray(vararg permissions: String): Array<PermissionResult> = getPermissions(*permissions)
    fun checkPermissions(vararg permissions: String): MutableList<PermissionResult> = getPermissionList(*permissions).toMutableList()
    /**
     * Retrieves the current user's ID.
     *
     * @return The user's ID.
     */
    fun getUserId(): Int = -1

    /**
     * Retrieves the organization's ID.
     *
     * @return The organization's ID.
     */
    fun getInstituteId(): Int = -1

    /**
     * Handles network errors that occur during API communication.
     *
     * @param error The network error that occurred.
     */
    fun handleError(error: RetrofitException?, bundle: Bundle? = null, errorSourceName: String?  = null) =
        handleApiError(error, bundle, errorSourceName)

    /**
     * Restores the state of an activity or fragment from a saved instance.
     *
     * @param savedInstanceState The saved instance state bundle.
     */
    fun restoreState(savedInstanceState: Bundle?, loadFragment: String?) {}

    /**
     * Saves the current state of an activity or fragment for later restoration.
     *
     * @param outState The output bundle to store the state.
     */
    fun saveState(outState: Bundle?, loadFragment: String?) {}

    /**
     * Enables or disables the loading state indicator.
     *
     * @param loading True to enable the loading state, false to disable it.
     */
    fun setLoading(loading: Boolean) {}

    /**
     * Logs out the current user.
     *
     * @param fromApi Indicates whether the logout request originates from an API call.
     */
    fun logoutUser(fromApi: Boolean) {}

    /**
     * Returns organization details for the session.
     */
    fun loadOrganizationDetails(): OrganizationDetails? = null

    /**
     * This is separate from loadOrganizationDetails, which is also declared to return
     * OrganizationDetails.
     */
    fun getOrganizationDetails(): OrganizationDetails? = loadOrganizationDetails()

    fun isFeeEnabled(): Boolean = false

    /**
     * The forced flag is an Int, not a Boolean, so its meaning depends on the values callers pass.
     */
    fun fetchFeeSettings(forced: Int) {}

    fun getOrgName(): String = ""

    fun getStudentCount(): Int = 0

    fun getCourseCount(): Int = 0

    fun getBatchCount(): Int = 0

    fun isFaculty(): Boolean = false

    fun isGuest(): Boolean = false

    fun isParent(): Boolean = false

    fun isStudent(): Boolean = false

    fun isTutor(): Boolean = false

    fun getBatchId(): Int = -1

    fun getStudentId(): Int = -1

    fun getTenantName(): String = ""

    fun getCurrentUser(): UserBaseModel = UserBaseModel()

    fun isPaidOrg(): Boolean = false

    fun fetchInstalmentDetails(courseId: Int?) {}

    fun registerFcmToken(type: String?) {}

    fun fetchOrganizationDetails() {}

    fun isPremiumUser(): Boolean = false

    fun ensureStudentSelected(): Boolean = false

    /**
     * Every argument may be null, so the implementation has to cope with nulls.
     */
    fun trackEvent(
        eventTitle: Int?,
        type: String?,
        feature: String?,
        entityName: String?,
        entityId: String?
    ) {}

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
    ) {}
    fun isDemoMode(): Boolean = false

    fun getScale(): Float = 1f

    fun getPermissionList(vararg permissions: String): List<PermissionResult> = emptyList()

    fun getPermissions(vararg permissions: String): Array<PermissionResult> = getPermissionList(*permissions).toTypedArray()

    /** Shows the error of a failed call; a 401 refreshes the session, and the call is retried. */
    fun handleApiError(error: RetrofitException?, data: Bundle?, tag: String?) {}

    fun getHelpVideos(): ArrayList<HelpVideoData> = arrayListOf()

    /** Runs again the call saved under key (with its bundle), after the session was refreshed. */
    fun retryRequest(bundle: Bundle?, key: String?) {}

    // The same members under the names some view models use.
    fun showError(error: RetrofitException?, bundle: Bundle?, key: String?) = handleApiError(error, bundle, key)

    fun retryFailedRequest(bundle: Bundle?, key: String?) = retryRequest(bundle, key)

    fun retryApiCall(bundle: Bundle?, key: String?) = retryRequest(bundle, key)

    fun onRetry(bundle: Bundle?, key: String?) = retryRequest(bundle, key)

    fun requestPermissions(vararg permissions: String): Array<PermissionResult> = getPermissions(*permissions)

    fun getLoggedUser(): UserBaseModel = getCurrentUser()

    fun isTeacher(): Boolean = isTutor()

    fun isTutorMode(): Boolean = isTutor()

    fun isStudentMode(): Boolean = isStudent()

    /** A parent's session, which sees the free tests only through the child's own account. */
    fun isOffline(): Boolean = isParent()

    fun getCachedOrganizationDetails(): OrganizationDetails? = loadOrganizationDetails()

    /** Whether the organisation has the study-material feature (its resources flag is YES). */
    fun isFeatureEnabled(): Boolean = getOrganizationDetails()?.isResourcesFeature == 1

    /** Whether the organisation restricts its content from being cast to another screen (flag YES). */
    fun isRestricted(): Boolean = getOrganizationDetails()?.restrictScreenCast == 1

    fun isSessionActive(): Boolean = false

    /** A tutor who does not own a batch is one of its co-owners; what they may do there their co-owner settings say. */
    fun isCoowner(): Boolean = isTutor()

    fun isOrganisation(): Boolean = false
}
