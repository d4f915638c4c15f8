/*
 * Holds the session and error-handling logic that screens share. It reads and writes login, user,
 * organization and token data through DataManager, and reaches the views only by posting ViewEvent
 * objects to the application's event bus. Network calls run as Rx chains on the scheduler
 * provider's io thread, deliver on ui, and are added to one CompositeDisposable that onCleared
 * disposes. Failed calls go through handleApiError or handleRetrofitError. An unauthorized 401
 * starts refreshSession; on success it calls retryRequest with the failed call's bundle and key,
 * and on failure it logs the user out. Push registration subscribes Firebase topics by tenant and
 * user type, and logout unsubscribes them and clears stored session data.
 */
package app.ui.base

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.AuthTokenModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.chatV2.events.GlobalSocketEvent
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.GuestLoginDetails
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.model.login_signup_otp.ParentLoginDetails
import co.classplus.app.data.model.login_signup_otp.StudentLoginDetails
import co.classplus.app.data.model.login_signup_otp.TutorLoginDetails
import co.classplus.app.data.model.login_signup_otp.UserLoginDetails
import co.classplus.app.data.model.payments.ezcredit.CreateLeadResponse
import co.classplus.app.data.model.payments.settings.FeeSettingsModel
import co.classplus.app.data.model.util.BlockedPackagesResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import app.data.analytics.Analytics
import app.config.urls.AppConfig
import app.data.DataManager
import app.ui.common.utils.CommonUtils
import app.utils.AppConstants
import app.utils.CleverTapManager
import app.utils.AppUtils
import app.utils.ContentSyncHelper
import app.utils.rx.SchedulerProvider
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.webengage.sdk.android.WebEngage
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.push.IntercomPushClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.permissions.PermissionResult
import java.net.SocketTimeoutException
import java.util.ArrayList
import javax.inject.Inject

/**
 * Implements SessionCallbacks itself and can also hold another SessionCallbacks as listener, but
 * only retryRequest is ever forwarded to that listener. Every dependency arrives through the
 * injected constructor, including the CompositeDisposable that onCleared disposes.
 */
class BaseViewModel @Inject constructor(private val dataManager : DataManager, private val schedulerProvider : SchedulerProvider, private val application: Application, private val firebaseMessaging: FirebaseMessaging, private val compositeDisposable: CompositeDisposable, private val cleverTapSingleton: CleverTapManager) : ViewModel(), SessionCallbacks {

    private val eventLiveData = MutableLiveData<ViewEvent>()
    /**
     * Key attached to failed fee-settings calls so that retryRequest recognises them and calls
     * fetchFeeSettings again; matching is plain string equality.
     */
    private val feeSettingsKey = "API_FEE_SETTINGS"
    /**
     * Key attached to failed organization-details calls; retryRequest matches it and calls
     * fetchOrganizationDetails whether or not a bundle came with it.
     */
    private val orgDetailsKey = "API_ORG_DETAILS"
    /**
     * Receives retryRequest calls whose key this class does not handle itself; while it is null
     * such retries are dropped.
     */
    private var listener : SessionCallbacks? = null
    /**
     * True only while a retry is being forwarded to listener; the finally block in retryRequest
     * resets it even if the listener throws.
     */
    private var forwardingRetry = false

    companion object {
        /**
         * Works like a Shared Bus. Will send / receive events.
         */
        sealed class ViewEvent(val type: Int) {
            /***
             * -1 Error message
             * 0 Default Error Handling Event (The one which handles updating mode etc.)
             * 1 Toast Event
             * 2 Navigate to login
             * 3 Logout Complete Event (to be fired once authentication is cleared)
             * 4 Guest
             * 5 show loading event
             */
            class GuestLogoutEvent : ViewEvent(4)
            /**
             * Carries the failed call's bundle and key so the receiver can hand them back to
             * retryRequest; message holds an AppConstants.ErrorType value rather than display
             * text.
             */
            class RetryableErrorEvent(val bundle: Bundle?, val key: String?, val message: String?) : ViewEvent(0)
            class ErrorMessageEvent(val message: String?) : ViewEvent(-1)
            /**
             * Both fields default to null, and showErrorMessage and onLeadError can post this
             * event with a null message.
             */
            class ToastEvent(val message: String? = null, val errorCode: Int? = null) : ViewEvent(1)
            class LogoutCompleteEvent : ViewEvent(3)
            class LoadingStateEvent(val loading: Boolean) : ViewEvent(5)
            class NavigateLoginEvent : ViewEvent(2)
            /**
             * Types 7 to 15 are used by the classes from here on; every class has its own type
             * number, so a receiver can switch on type without ambiguity.
             */
            class FeeSettingsEvent(val feeSettings : FeeSettingsModel) : ViewEvent(7)
            class FeeSettingsErrorEvent : ViewEvent(8)
            class OrgDetailsLoadedEvent : ViewEvent(10)
            class CreateLeadEvent(val createLeadResponse: CreateLeadResponse?) : ViewEvent(9)
            class ShowMessageEvent(val message: String?) : ViewEvent(12)
            class ConflictEvent(val message: String?) : ViewEvent(15)
            class BlockedPackagesEvent(val blockedPackages : ArrayList<String>) : ViewEvent(11)
            class CmsBlockedPackagesEvent(val cmsBlockedPackages : ArrayList<String>) : ViewEvent(14)
            class SocketEvent(val globalSocketEvent: GlobalSocketEvent) : ViewEvent(13)
        }
    }

    /**
     * Comes from AppConfig rather than DataManager; getTenantName returns this same value.
     */
    fun getTenantKey(): String {
        return AppConfig.getTenantKey()
    }

    override fun getTenantName(): String = getTenantKey()

    /**
     * The institute id is the configured org id from getOrgId, not a value stored at login.
     */
    override fun getInstituteId(): Int = getOrgId()

    override fun getUserId(): Int = dataManager.userId

    override fun getStudentId(): Int = dataManager.studentId

    override fun getOrgName(): String = dataManager.orgName ?: ""

    /**
     * totalStudents is stored as text, so a null or non-numeric value yields 0. For example, "25"
     * gives 25 and "25a" gives 0.
     */
    override fun getStudentCount(): Int = dataManager.totalStudents?.toIntOrNull() ?: 0

    override fun setLoading(loading: Boolean) = showLoading(loading)

    /**
     * Only MODE_LOGGED_IN counts. saveUserDetails sets that mode and clearSession sets
     * MODE_LOGGED_OUT.
     */
    override fun isSessionActive(): Boolean = dataManager.loggedInMode == AppConstants.LoggedInMode.MODE_LOGGED_IN

    /**
     * The listener set here receives forwarded retryRequest calls; passing null stops the
     * forwarding.
     */
    fun setListener(listener: SessionCallbacks?) {
        this.listener = listener
    }

    /**
     * Maps permission names to their permission values.
     */
    override fun getPermissionList(vararg permissions: String): List<PermissionResult> {
        return AppUtils.getPermissionResults(*permissions)
    }

    override fun getPermissions(vararg permissions: String): Array<PermissionResult> {
        return AppUtils.getPermissionResultArray(*permissions)
    }

    /**
     * Posts a ToastEvent rather than an ErrorMessageEvent, so receivers treat it as a toast with
     * an optional code.
     */
    fun showErrorMessage(message: String? = null, errorCode : Int? = null) {
        postEvent(ViewEvent.ToastEvent(message, errorCode))
    }

    /**
     * Maps a failure to a message event, checking cases in this order. A null error gives the
     * default API error text. HTTP 409 gives a ConflictEvent with the server message. HTTP 401
     * with isUnauthorized starts refreshSession with the same bundle and key. Any other HTTP
     * status gives the server message, or generic text when there is none. NETWORK gives the
     * connection error, and any other kind gives generic text. A 401 whose isUnauthorized is false
     * falls through to the server-message branch.
     */
    override fun handleApiError(error: RetrofitException?, bundle: Bundle?, key: String?) {
        when {
            error == null -> {
                postEvent(ViewEvent.ErrorMessageEvent(getString(R.string.api_default_error)))
            }
            error.kind == RetrofitException.ErrorKind.HTTP -> {
                if (error.statusCode == 409) {
                    postEvent(ViewEvent.ConflictEvent(error.errorMessage))
                } else if (error.statusCode == 401 && error.isUnauthorized) {
                    refreshSession(bundle, key)
                } else if (error.errorMessage != null) {
                    postEvent(ViewEvent.ErrorMessageEvent(error.errorMessage))
                } else
                    postEvent(ViewEvent.ErrorMessageEvent(getString(R.string.some_error)))
            }
            error.kind == RetrofitException.ErrorKind.NETWORK -> {
                postEvent(ViewEvent.ErrorMessageEvent(getString(R.string.connection_error)))
            }
            else -> {
                postEvent(ViewEvent.ErrorMessageEvent(getString(R.string.some_error)))
            }
        }
    }

    /**
     * Unlike handleApiError, this posts RetryableErrorEvent with an ErrorType value and ignores a
     * null error. A 401 whose isUnauthorized is false posts nothing at all, because its branch has
     * no else.
     */
    fun handleRetrofitError(error: RetrofitException?, bundle: Bundle?, key: String?) {
        when {
            error == null -> return
            error.kind == RetrofitException.ErrorKind.HTTP -> {
                // retryCount lives on the application class and is shared by every instance; in
                // this class it is reset to 0 only by onOrgDetailsFetched. Trace: counts 0, 1 and
                // 2 each post SOMETHING_WENT_WRONG and increment it. Once it reaches 3, every
                // further 502, 503, 504 or socket timeout posts INTERRUPTION.
                val retryValue = ClassplusApplication.retryCount
                when (error.statusCode) {
                    // update mode
                    510 -> postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.UPDATE_MODE.value))
                    // session expired
                    401 -> if (error.isUnauthorized) refreshSession(bundle, key)
                    502, 503, 504 -> {
                        when {
                            retryValue < 3 -> {
                                ClassplusApplication.retryCount++
                                postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
                            }
                            else -> postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.INTERRUPTION.value))
                        }
                    }
                    else -> postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
                }
            }
            // Only socket timeouts count toward the shared retry counter; every other network
            // failure posts SOMETHING_WENT_WRONG without touching it.
            error.kind == RetrofitException.ErrorKind.NETWORK -> {
                when {
                    error.cause is SocketTimeoutException -> {
                        val retryValue = ClassplusApplication.retryCount
                        when {
                            retryValue < 3 -> {
                                ClassplusApplication.retryCount++
                                postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
                            }
                            else -> postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.INTERRUPTION.value))
                        }
                    }
                    else -> postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
                }
            }
            else -> postEvent(ViewEvent.RetryableErrorEvent(bundle, key, AppConstants.ErrorType.SOMETHING_WENT_WRONG.value))
        }
    }

    /**
     * Acts only on an HTTP 401 flagged unauthorized; null and every other error are ignored with
     * no event.
     */
    fun handleUnauthorized(error: RetrofitException?, bundle: Bundle?, key: String?) {
        if (error == null) return
        if (error.kind == RetrofitException.ErrorKind.HTTP && error.statusCode == 401 && error.isUnauthorized) {
            refreshSession(bundle, key)
        }
    }

    /**
     * Reads back the JSON that saveOrganizationDetails or saveUserDetails stored. A null or empty
     * string gives null; otherwise Gson parses it, and malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    override fun loadOrganizationDetails(): OrganizationDetails? {
        return dataManager.orgDetailsJson?.let {
            if (it != "")
                Gson().fromJson<OrganizationDetails>(it, object : TypeToken<OrganizationDetails>() {}.type)
            else
                null
        }
    }

    /**
     * Parses the stored JSON again on each call, so every call returns a new object.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        return loadOrganizationDetails()
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData> {
        return dataManager.helpVideos
    }

    /**
     * isParent, isTutor, isGuest and isStudent each compare userType with a single value, so at
     * most one of them is true.
     */
    override fun isParent(): Boolean {
        return (dataManager.userType == AppConstants.UserType.PARENT.value)
    }

    override fun isTutor(): Boolean {
        return (dataManager.userType == AppConstants.UserType.TUTOR.value)
    }

    /**
     * A null argument changes nothing. Guests store only guestId and the help-video and YouTube
     * settings; the login mode and tokens are left untouched, so isSessionActive keeps its
     * previous result.
     */
    fun saveGuestDetails(data: GuestLoginDetails?) {
        if (data == null) return
        dataManager.guestId = data.guestId
        data.organizationDetails?.apply {
            dataManager.helpVideos = helpVideos
            dataManager.youtubeKey = youtubeKey
        }
    }

    /**
     * Called only from onOrgDetailsFetched, and a null argument leaves everything unchanged. The
     * whole object is also written to orgDetailsJson, which loadOrganizationDetails parses back.
     */
    private fun saveOrganizationDetails(data: OrganizationDetails?) {
        if (data != null) {
            with(dataManager) {
                isContentStoreFeature = data.isContentStoreFeature
                isStoreEnabled = data.isStoreEnabled
                isGroupStudyEnabled = data.isGroupStudyEnabled
                orgDetailsJson = Gson().toJson(data)
                helpVideos = data.helpVideos
                youtubeKey = data.youtubeKey
                isWatermarkActive = data.isWatermarkActive
                isWebSocketEnabled = data.isWebSocketEnabled
                facebookAppId = data.facebookAppId
                facebookClientToken = data.facebookClientToken
                this.totalStudents = data.totalStudents
                orgCreatedDate = data.orgCreatedDate
                this.totalSignedUp = data.totalSignedUp
                this.totalStudyMaterial = data.totalStudyMaterial
                appUsageStartDate = data.appUsageStartDate
                youtubeHtml = data.youtubeHtml
                isUxCamEnabled = data.uxCamEnabled
                restrictScreenCast = data.restrictScreenCast
                currencySymbol = data.currencySymbol
                isInternationalFormat = data.isInternationalFormat
                isPostfix = data.isPostfix
                appIconUrl = data.appIconUrl
                orgName = data.orgName
                // contactUs is stored as serialized JSON rather than as an object.
                contactUs = Gson().toJson(data.contactUs)
                sendSmsEnabled = data.sendSmsEnabled
                isNewStoreUi = data.isNewStoreUI
                newLoader = data.newLoader
                isWebStoreEnabled = data.isWebStoreEnabled
                webStoreUrl = data.webStoreUrl
                orgAppColor = data.orgAppColor
                imgMarketing = data.imgMarketing
                isDiy = data.isDiy
                isActiveSubscriber = data.isActiveSubscriber
                isGenericShare = data.isGenericShare
                isNewLiveServiceEnabled = data.newLiveServiceEnabled
                isOfflineDeletionOnLogout = data.offlineDeletionOnLogout
                offlineCheckMaxHours = data.offlineCheckMaxHours
                isCanAssignLiveClass = data.canAssignLiveClass
                isCourseMultipleValidityEnabled = data.isCourseMultipleValidityEnabled
            }
        }
    }

    /**
     * Stores the parent id and the children as JSON, then decides which student is selected.
     * Example: a stored selection of 42 that is found in studentsJson stays 42. A selection of -1,
     * or one not found, switches to the first child's studentId. An empty children list sets -1.
     */
    fun saveParentDetails(data: ParentLoginDetails?) {
        if (data == null) return
        dataManager.parentId = data.parentId
        dataManager.childrenJson = Gson().toJson(data.children)
        if (data.children.isNotEmpty()) {
            // Membership is checked through hasStudentWithId, which reads
            // dataManager.studentsJson.
            if (dataManager.selectedStudentId != -1 && hasStudentWithId(dataManager.selectedStudentId)) {
                dataManager.selectedStudentId = dataManager.selectedStudentId
            } else {
                dataManager.selectedStudentId = data.children[0].studentId
            }
        } else {
            dataManager.selectedStudentId = -1
        }
    }

    /**
     * Parses studentsJson on every call. Null JSON gives a null list and so false; otherwise the
     * first matching studentId returns true.
     */
    private fun hasStudentWithId(studentId: Int): Boolean {
        val studentListStr = dataManager.studentsJson
        val studentList = Gson().fromJson<ArrayList<StudentBaseModel>>(studentListStr, object : TypeToken<ArrayList<StudentBaseModel>>(){}.type)
        studentList?.forEach {
            if (it.studentId == studentId) return true
        }
        return false
    }

    /**
     * A null argument changes nothing; the parents list is stored as a JSON string in
     * dataManager.parents.
     */
    fun saveStudentDetails(data: StudentLoginDetails?) {
        if (data == null) return
        dataManager.studentId = data.studentId
        dataManager.parents = Gson().toJson(data.parents)
    }

    /**
     * upgradeToProModel is serialized whole; Gson turns a null model into the text "null".
     * Help-video and YouTube settings are copied only when organizationDetails is present.
     */
    fun saveTutorDetails(data: TutorLoginDetails?) {
        if (data != null) {
            dataManager.tutorId = data.tutorId
            dataManager.premiumExpiry = data.premiumExpiry
            dataManager.premiumStatus = data.premiumStatus
            dataManager.premiumType = data.premiumType

            val tutorData = Gson().toJson(data.upgradeToProModel)
            dataManager.upgradeToProJson = tutorData

            if (data.organizationDetails != null) {
                dataManager.helpVideos = data.organizationDetails.helpVideos
                dataManager.youtubeKey = data.organizationDetails.youtubeKey
            }
        }
    }

    /**
     * Marks the session as logged in and copies the user profile. Tokens are not touched here;
     * saveTokens stores them.
     */
    fun saveUserDetails(data: UserLoginDetails?) {
        if (data == null) return

        with(dataManager) {
            loggedInMode = AppConstants.LoggedInMode.MODE_LOGGED_IN
            userId = data.user.id
            name = data.user.name
            email = data.user.email
            // The mobile number is stored with a leading plus, so 15550100 becomes "+15550100".
            mobile = "+${data.user.mobile}"
            imageUrl = data.user.imageUrl
            dob = data.user.dob
            bio = data.user.bio
            userType = data.user.type
            userCreatedDate = data.userCreatedDate
            isRenewalPending = data.user.isRenewalPending
            isSubAdmin = data.user.isSubAdmin
            // Notification settings and the organization fields are copied only when userSettings
            // is present, the organization fields only when the login carries them.
            if (data.userSettings != null) {
                isSmsEnabled = data.userSettings.sms
                isEmailsEnabled = data.userSettings.emails
                isNotificationsEnabled = data.userSettings.notifications
                if (data.organizationDetails != null) {
                    isContentStoreFeature = data.organizationDetails.isContentStoreFeature
                    isStoreEnabled = data.organizationDetails.isStoreEnabled
                    isGroupStudyEnabled = data.organizationDetails.isGroupStudyEnabled
                    orgDetailsJson = Gson().toJson(data.organizationDetails)
                    youtubeKey = data.organizationDetails.youtubeKey
                    isWatermarkActive = data.organizationDetails.isWatermarkActive
                    facebookAppId = data.organizationDetails.facebookAppId
                    facebookClientToken = data.organizationDetails.facebookClientToken
                }
            }
        }
    }

    /**
     * Stores the access token, refresh token and expiry from the login response. refreshSession
     * later sends the stored refreshToken, and onTokenRefreshed replaces only accessToken and the
     * expiry.
     */
    fun saveTokens(data: UserLoginDetails?) {
        if (data == null)
            return

        dataManager.run {
            accessToken = data.token
            refreshToken = data.refreshToken
            tokenExpiryTime = data.tokenExpiryTime
        }
    }

    /**
     * Returns true only for a parent whose studentsJson parses to a non-empty list, and selects
     * the first student if the selection is -1. Non-parents, null JSON and empty lists return
     * false without touching the selection.
     */
    override fun ensureStudentSelected(): Boolean {
        if (!isParent()) return false
        val type = object : TypeToken<ArrayList<StudentBaseModel>>() {}.type
        Gson().fromJson<ArrayList<StudentBaseModel>>(dataManager.studentsJson, type)?.let {
            if (it.size > 0) {
                if(dataManager.selectedStudentId == -1) {
                    dataManager.selectedStudentId = it[0].studentId
                }
                return true
            }
        }
        return false
    }

    /**
     * Builds a fresh UserBaseModel from the stored fields on each call; later changes in
     * DataManager do not reach an object already returned.
     */
    override fun getCurrentUser(): UserBaseModel {
        val userBaseModel = UserBaseModel()
        with(userBaseModel) {
            id = dataManager.userId
            name = dataManager.name
            email = dataManager.email
            mobile = dataManager.mobile
            type = dataManager.userType
        }
        return userBaseModel
    }

    /**
     * The SessionCallbacks logout always navigates to login afterwards.
     */
    override fun logoutUser(allSessions: Boolean) {
        logout(allSessions, true)
    }

    /**
     * A student with a positive syncTime first syncs unauthenticated content through
     * performSyncUnAuthenticated; everyone else is cleared at once. Example: a student with
     * syncTime 0 goes straight to clearSession.
     */
    fun logout(allSessions: Boolean, navigateToLogin: Boolean) {
        when {
            dataManager.syncTime > 0 && isStudent() -> performSyncUnAuthenticated(allSessions, navigateToLogin)
            else -> clearSession(allSessions, navigateToLogin)
        }
    }

    /**
     * allSessions only decides whether the logged-out toast is posted first. The remaining steps
     * run in the same order either way: push topics and SDK users are reset, then stored data is
     * cleared, then events are posted.
     */
    private fun clearSession(allSessions: Boolean, navigateToLogin: Boolean) {
        if (allSessions) {
            postEvent(ViewEvent.ToastEvent(getString(R.string.you_have_been_logged_out)))
        }

        // Freshchat and Intercom users are reset before any stored data is cleared.
        Freshchat.resetUser(application)
        Intercom.client().logout()

        //Unsubscribe from topics
        registerPushTokenLogout(getTenantKey())

        dataManager.loggedInMode = AppConstants.LoggedInMode.MODE_LOGGED_OUT
        // These are read before clearUserCache and clearSessionData run, so saveLastLoggedInUser
        // and lastLoggedInUserId receive the values from before clearing. Note that tutorId holds
        // the userId.
        val caretakerId = dataManager.caretakerId
        val tutorId = dataManager.userId
        val name = dataManager.name
        val email = dataManager.loggedInUserEmail
        val mobile = dataManager.loggedInUserMobile
        val userType = dataManager.userType

        // The WebEngage logout is skipped for guests and for a userType of -1.
        if (userType != AppConstants.UserType.GUEST.value && userType != -1) {
            WebEngage.get().user().logout()
        }

        dataManager.clearUserCache()
        dataManager.clearSessionData()

        dataManager.saveLastLoggedInUser(name, mobile, email)

        // LogoutCompleteEvent is posted only after the stored data is cleared.
        postEvent(ViewEvent.LogoutCompleteEvent())
        // For a caretakerId that CommonUtils.isPaid accepts, caretaker data is cleared too and
        // GuestLogoutEvent is posted; otherwise the previous userId is kept as lastLoggedInUserId.
        if (CommonUtils.isPaid(caretakerId)) { // clear all data belonging to tutor
            dataManager.clearCaretakerData()
            postEvent(ViewEvent.GuestLogoutEvent())
        } else {
            dataManager.lastLoggedInUserId = tutorId
        }

        f.t.a.e_2.f()
        // NavigateLoginEvent is posted only when requested; logoutUser always requests it.
        if (navigateToLogin) {
            postEvent(ViewEvent.NavigateLoginEvent())
        }
        PostLogoutThread().start()
    }

    /**
     * Every outcome ends in clearSession. A non-empty list is saved through ContentSyncHelper
     * first, while an empty list or an error goes straight to clearing. clearSession then runs in
     * a new IO coroutine rather than on the Rx callback thread.
     */
    private fun performSyncUnAuthenticated(allSessions: Boolean, navigateToLogin: Boolean) {
        compositeDisposable.add(dataManager.getUnauthenticatedContent()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe({
                    if (it.isNotEmpty()) {
                        ContentSyncHelper.saveContentList(dataManager, it)
                        CoroutineScope(Dispatchers.IO).launch {
                            clearSession(allSessions, navigateToLogin)
                        }
                    } else {
                        CoroutineScope(Dispatchers.IO).launch {
                            clearSession(allSessions, navigateToLogin)
                        }
                    }
                }, {
                    CoroutineScope(Dispatchers.IO).launch {
                        clearSession(allSessions, navigateToLogin)
                    }
                }))
    }

    /**
     * Each fetch in this class posts true before its call and false on both the success and the
     * error path.
     */
    fun showLoading(show : Boolean) {
        postEvent(ViewEvent.LoadingStateEvent(show))
    }

    fun showMessage(message : String) {
        postEvent(ViewEvent.ShowMessageEvent(message))
    }

    /**
     * Only the token is stored; the response model is not read.
     */
    fun saveDeviceToken(token: String?, baseModel: BaseResponseModel) {
        dataManager.deviceToken = token
    }

    /**
     * A null tenant key does nothing. Otherwise this unsubscribes from every topic
     * registerPushToken can subscribe to for the same string, across all user types and both
     * premium states. As there, the wl_ topics apply only when the key is not "clp". The
     * unregistered-user topics are not rejoined.
     */
    fun registerPushTokenLogout(tenantKey: String?) {
        (tenantKey ?: return).apply {
            firebaseMessaging.unsubscribeFromTopic(this)
            firebaseMessaging.unsubscribeFromTopic("classplus_all")
            if(this != "clp") {
                firebaseMessaging.unsubscribeFromTopic("wl_all")
                firebaseMessaging.unsubscribeFromTopic("wl_tutors")
                firebaseMessaging.unsubscribeFromTopic("wl_students")
                firebaseMessaging.unsubscribeFromTopic("wl_parents")
            }
            firebaseMessaging.unsubscribeFromTopic("tutors")
            firebaseMessaging.unsubscribeFromTopic("students")
            firebaseMessaging.unsubscribeFromTopic("parents")
            firebaseMessaging.unsubscribeFromTopic("${this}_tutors")
            firebaseMessaging.unsubscribeFromTopic("${this}_students")
            firebaseMessaging.unsubscribeFromTopic("${this}_parents")
            firebaseMessaging.unsubscribeFromTopic("pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("non_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("${this}_pro_tutors")
            firebaseMessaging.unsubscribeFromTopic("${this}_non_pro_tutors")
            if(this != "clp") {
                firebaseMessaging.unsubscribeFromTopic("wl_pro_tutors")
                firebaseMessaging.unsubscribeFromTopic("wl_non_pro_tutors")
            }
        }
    }


    /**
     * A null type does nothing. deviceToken is cleared before the asynchronous token fetch and
     * stored again only after backend registration succeeds in registerPushToken. A failed task
     * returns with no retry and no event.
     */
    override fun registerFcmToken(type: String?) {
        type?.let {
            dataManager.deviceToken = null
            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            return@addOnCompleteListener
                        }
                        task.result?.apply {
                            val token = task.result?.token
                            registerPushToken(type, token)
                        }
                    }
        }
    }

    /**
     * Disposes every Rx subscription this class added, so pending callbacks no longer run. After
     * dispose, RxJava immediately disposes anything later added to the same CompositeDisposable.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * A null or empty token, or a null type, returns before any topic changes. type is used as the
     * topic prefix. Example: with type "abc" and a non-premium tutor, the device joins abc, the
     * common all-users topic, wl_all, tutors, abc_tutors, non_pro_tutors, abc_non_pro_tutors,
     * wl_tutors and wl_non_pro_tutors.
     */
    fun registerPushToken(type: String?, token: String?) {
        if (TextUtils.isEmpty(token)) return
        (type ?: return).apply {

            // Leaves the unregistered-user topics before joining the type-specific ones.
            firebaseMessaging.unsubscribeFromTopic("${this}_unregistered_user")
            firebaseMessaging.unsubscribeFromTopic("unregistered_user")
            firebaseMessaging.subscribeToTopic(this)
            firebaseMessaging.subscribeToTopic("classplus_all")
            if(this != "clp") {
                firebaseMessaging.subscribeToTopic("wl_all")
            }

            // Guests and any other userType get only the base topics subscribed above.
            if (dataManager.userType == AppConstants.UserType.TUTOR.value) {
                firebaseMessaging.subscribeToTopic("tutors")
                firebaseMessaging.subscribeToTopic("${this}_tutors")
                if (isPremiumUser()) {
                    firebaseMessaging.subscribeToTopic("pro_tutors")
                    firebaseMessaging.subscribeToTopic("${this}_pro_tutors")
                } else {
                    firebaseMessaging.subscribeToTopic("non_pro_tutors")
                    firebaseMessaging.subscribeToTopic("${this}_non_pro_tutors")
                }
                if(this != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_tutors")
                    if (isPremiumUser()) {
                        firebaseMessaging.subscribeToTopic("wl_pro_tutors")
                    } else {
                        firebaseMessaging.subscribeToTopic("wl_non_pro_tutors")
                    }
                }
            } else if (dataManager.userType == AppConstants.UserType.STUDENT.value) {
                firebaseMessaging.subscribeToTopic("students")
                firebaseMessaging.subscribeToTopic("${this}_students")
                if(this != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_students")
                }
            } else if (dataManager.userType == AppConstants.UserType.PARENT.value) {
                firebaseMessaging.subscribeToTopic("parents")
                firebaseMessaging.subscribeToTopic("${this}_parents")
                if(this != "clp") {
                    firebaseMessaging.subscribeToTopic("wl_parents")
                }
            }
            // The token also goes to CleverTap, Freshchat and Intercom before the backend call,
            // and the backend result does not affect them.
            cleverTapSingleton.getInstance(application)?.pushFcmRegistrationId(token, true)
            token?.apply {
                Freshchat.getInstance(application).setPushRegistrationToken(this)
                IntercomPushClient().sendTokenToIntercom(application, this)
            }
            // Registration uses the stored authToken. On success the token is stored through
            // saveDeviceToken, and an error goes to onDeviceTokenError.
            compositeDisposable.add(dataManager.registerDeviceToken(dataManager.authToken, buildDeviceTokenBody(token, true))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ saveDeviceToken(token, it) }, { onDeviceTokenError(it) }))
        }
    }

    private fun onDeviceTokenError(throwable: Throwable) {

    }

    /**
     * Example: ("t1", true) gives {"deviceType":"android","deviceToken":"t1"}, while false gives
     * only deviceToken. A null token is added as JSON null by Gson.
     */
    fun buildDeviceTokenBody(token: String?, isAndroid: Boolean): JsonObject {
        val json = JsonObject()
        if (isAndroid)
            json.addProperty("deviceType", "android")

        json.addProperty("deviceToken", token)
        return json

    }

    fun sendAnalytics(json: JsonObject) {
    }

    /**
     * Every event in this class goes out through this call onto the application's eventBus.
     */
    fun postEvent(action: ViewEvent) {
        (application as ClassplusApplication).eventBus.post(action)
    }

    /**
     * Ends loading, then routes the error through handleRetrofitError with orgDetailsKey, so a
     * refreshed session retries the organization fetch. A throwable that is not a
     * RetrofitException becomes null, which handleRetrofitError ignores.
     */
    private fun onOrgDetailsError(throwable: Throwable?) {
        postEvent(ViewEvent.LoadingStateEvent(false))
        handleRetrofitError(throwable as? RetrofitException, null, orgDetailsKey)
    }

    /**
     * Exposes the injected provider so callers can use the same io and ui schedulers.
     */
    fun getSchedulerProvider() = schedulerProvider

    /**
     * Failures are only logged; no event is posted.
     */
    fun fetchBlockedPackages() {
        compositeDisposable.add(dataManager.getBlockedPackages(dataManager.authToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ fetchBlockedPackagesList(it) }, { fetchBlockedPackagesListError(it) })
        )
    }

    private fun fetchBlockedPackagesListError(throwable: Throwable?) {
        Log.d("TAG", "fetchBlockedPackages: ${throwable?.localizedMessage}")
    }

    /**
     * Each list posts its own event, and only when it is non-empty.
     */
    private fun fetchBlockedPackagesList(blockedPackageResponse: BlockedPackagesResponseModel) {
        blockedPackageResponse.data.blockedPackages.apply {
            if (isNotEmpty())
                postEvent(ViewEvent.BlockedPackagesEvent(this))
        }
        blockedPackageResponse.data.cmsBlockedPackages.apply {
            if(CommonUtils.isGreaterThan(size, 0) && isNotEmpty())
                postEvent(ViewEvent.CmsBlockedPackagesEvent(this))
        }
    }

    /**
     * Forwards only GlobalSocketEvent items from rxBus, wrapped in SocketEvent and delivered on
     * the main thread; other items are ignored.
     */
    fun subscribeToSocketEvents() {
        compositeDisposable.add((application as ClassplusApplication).rxBus.toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it) {
                        is GlobalSocketEvent -> {
                            postEvent(ViewEvent.SocketEvent(it))
                        }
                    }
                })
        )
    }

    fun getApplication() = application

    /**
     * Returns an empty string instead of throwing when the id cannot be resolved, so messages
     * built from it may be empty.
     */
    fun getString(id: Int): String {
        return try {
            application.getString(id)
        } catch (e: Exception) {
            ""
        }
    }

    fun getOrgId(): Int {
        return AppConfig.getOrgId().toInt()
    }

    /**
     * Exact, case-sensitive match on classplusPlan: "premium" gives true, while "Premium", null or
     * any other value gives false.
     */
    override fun isPremiumUser(): Boolean {
        val planType = dataManager.classplusPlan
        return (planType != null && planType == "premium")
    }

    override fun isFaculty(): Boolean {
        val planType = dataManager.classplusPlan
        return (planType != null && planType == "faculty")
    }

    /**
     * Turns loading on and sends the stored refresh token together with the org id. Success goes
     * to onTokenRefreshed and failure to onTokenRefreshError, which logs out all sessions.
     */
    fun refreshSession(bundle: Bundle?, key: String?) {
        postEvent(ViewEvent.LoadingStateEvent(true))
        compositeDisposable.add(dataManager.refreshSession(buildRefreshTokenRequest())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onTokenRefreshed(bundle, key, it) }, { onTokenRefreshError(it) }))
    }

    /**
     * Builds {"refreshToken": stored value, "orgId": getOrgId()}; a null stored refresh token
     * becomes JSON null.
     */
    fun buildRefreshTokenRequest(): JsonObject {
        val refreshToken = dataManager.refreshToken
        val jsonObject = JsonObject()
        jsonObject.addProperty("refreshToken", refreshToken)
        jsonObject.addProperty("orgId", getOrgId())
        return jsonObject
    }

    /**
     * Only the access token and its expiry are replaced, and refreshToken is kept. Loading is
     * turned off before the retry, which may turn it on again.
     */
    private fun onTokenRefreshed(bundle: Bundle?, key: String?, authTokenModel: AuthTokenModel) {
        dataManager.accessToken = authTokenModel.authToken.token
        dataManager.tokenExpiryTime = authTokenModel.authToken.tokenExpiryTime
        postEvent(ViewEvent.LoadingStateEvent(false))
        retryRequest(bundle, key)
    }

    /**
     * Any refresh failure ends the session: logoutUser(true) posts the logged-out toast and
     * navigates to login.
     */
    private fun onTokenRefreshError(it: Throwable?) {
        postEvent(ViewEvent.LoadingStateEvent(false))
        logoutUser(true)
    }

    /**
     * Routes by key. The fee-settings key with a bundle refetches fee settings using
     * CARETAKER_TUTOR_ID, which Bundle.getInt returns as 0 when it is missing. The org-details key
     * refetches organization details. Any other key, including the fee key with a null bundle,
     * goes to the listener.
     */
    override fun retryRequest(bundle: Bundle?, key: String?) {
        when {
            (bundle != null && key == feeSettingsKey) -> {
                fetchFeeSettings(bundle.getInt("CARETAKER_TUTOR_ID"))
            }
            (key == orgDetailsKey) -> fetchOrganizationDetails()
            // A listener that takes its retryRequest from this view model (by base) hands the
            // call back here; it is not forwarded a second time.
            !forwardingRetry -> try {
                forwardingRetry = true
                listener?.retryRequest(bundle, key)
            } finally {
                forwardingRetry = false
            }
        }
    }

    /**
     * Non-students return before any JSON is built.
     */
    override fun trackEvent(resId: Int?, event: String?, direction: String?, id: String?, value: String?) {
        if (!isStudent()) return  //send for only students
        val jsonObject = Analytics.buildEventJson(resId, event, direction, id, value)
        sendAnalytics(jsonObject)
    }

    override fun isPaidOrg(): Boolean {
        return CommonUtils.isPaid(dataManager.orgPlan)

    }

    override fun isGuest(): Boolean {
        return dataManager.userType == AppConstants.UserType.GUEST.value
    }

    override fun isStudent(): Boolean {
        return dataManager.userType == AppConstants.UserType.STUDENT.value
    }

    /**
     * A caretakerId of -1 is sent as null. Both the success and the error path turn loading off.
     */
    override fun fetchFeeSettings(caretakerId: Int) {
        postEvent(ViewEvent.LoadingStateEvent(true))
        compositeDisposable.add(dataManager.getFeeSettings(dataManager.authToken, if (caretakerId == -1) null else caretakerId).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onFeeSettingsFetched(caretakerId, it) }, { onFeeSettingsError(caretakerId, it) }))
    }

    /**
     * caretakerTutorId is stored as passed, including -1.
     */
    private fun onFeeSettingsFetched(caretakerId: Int, feeSettingsModel: FeeSettingsModel) {
        dataManager.tax = feeSettingsModel.feeSettings.tax
        dataManager.caretakerTutorId = caretakerId
        postEvent(ViewEvent.LoadingStateEvent(false))
        postEvent(ViewEvent.FeeSettingsEvent(feeSettingsModel))
    }

    /**
     * Posts loading off, a toast and FeeSettingsErrorEvent, then calls handleApiError with a
     * bundle carrying caretakerId. A 401 refresh therefore retries with the same id through
     * retryRequest, and the other error branches post a message on top of the toast.
     */
    private fun onFeeSettingsError(caretakerId: Int, throwable: Throwable?) {
        postEvent(ViewEvent.LoadingStateEvent(false))
        postEvent(ViewEvent.ToastEvent(getString(R.string.error_fetching_tax_settings)))
        postEvent(ViewEvent.FeeSettingsErrorEvent())
        val bundle = Bundle()
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerId)
        handleApiError(throwable as? RetrofitException, bundle, feeSettingsKey)
    }

    override fun fetchOrganizationDetails() {
        postEvent(ViewEvent.LoadingStateEvent(true))
        compositeDisposable.add(dataManager.getOrgDetails(dataManager.authToken).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({ onOrgDetailsFetched(it) }, { onOrgDetailsError(it) }))
    }

    /**
     * A null instalmentId sends an empty JSON object. The result arrives as a CreateLeadEvent
     * through the same handlers that lead creation uses.
     */
    override fun fetchInstalmentDetails(instalmentId: Int?) {
        val jsonObject = JsonObject()
        instalmentId?.let {
            jsonObject.addProperty("instalmentId", it)
        }
        postEvent(ViewEvent.LoadingStateEvent(true))
        compositeDisposable.add(dataManager.getInstalmentDetails(dataManager.authToken, jsonObject)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onLeadCreated(it) }, { onLeadError(it) }))
    }

    /**
     * A successful fetch resets the shared retry counter, so the next 502, 503, 504 or timeout
     * counts from 0 again. Missing orgDetailsData or organizationDetails saves nothing, but
     * OrgDetailsLoadedEvent is still posted.
     */
    private fun onOrgDetailsFetched(orgDetailsResponse: OrgDetailsResponse) {
        if (ClassplusApplication.retryCount > 0)
            ClassplusApplication.retryCount = 0
        postEvent(ViewEvent.LoadingStateEvent(false))
        orgDetailsResponse.orgDetailsData?.organizationDetails?.apply {
            saveOrganizationDetails(this)
        }
        postEvent(ViewEvent.OrgDetailsLoadedEvent())
    }

    /**
     * The response may be null and is forwarded as it is.
     */
    private fun onLeadCreated(response: CreateLeadResponse?) {
        postEvent(ViewEvent.LoadingStateEvent(false))
        postEvent(ViewEvent.CreateLeadEvent(response))
    }

    /**
     * Returns the same instance, so anything a caller adds here is also disposed in onCleared.
     */
    fun getCompositeDisposable(): CompositeDisposable {
        return this.compositeDisposable
    }

    /**
     * A throwable that is not a RetrofitException, or one without an errorMessage, produces a
     * ToastEvent with a null message.
     */
    private fun onLeadError(throwable: Throwable) {
        postEvent(ViewEvent.LoadingStateEvent(false))
        val e = throwable as? RetrofitException
        postEvent(ViewEvent.ToastEvent(e?.errorMessage))
    }

}
