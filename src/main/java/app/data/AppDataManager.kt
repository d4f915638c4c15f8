package app.data

import androidx.lifecycle.LiveData
import app.data.network.response.ApiResponse
import app.data.prefs.AppPreferences
import app.network.api.ApiService
import app.utils.AppConstants
import co.classplus.app.data.model.base.AuthTokenModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.freeresources.FreeTestResponseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse
import co.classplus.app.data.model.payments.ezcredit.CreateLeadResponse
import co.classplus.app.data.model.payments.settings.FeeSettingsModel
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.model.util.BlockedPackagesResponseModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import javax.inject.Inject

/** DataManager over the backend (ApiService) and the preference store (AppPreferencesImpl). */
class AppDataManager @Inject constructor(
    private val apiService: ApiService,
    private val prefs: AppPreferences
) : DataManager {

    // ---- session: tokens and the current user
    override fun getAccessToken(): String? = prefs.accessToken
    override fun setAccessToken(accessToken: String?) { prefs.accessToken = accessToken }
    override fun getAuthToken(): String? = prefs.accessToken
    override fun getRefreshToken(): String? = prefs.refreshToken
    override fun setRefreshToken(refreshToken: String?) { prefs.refreshToken = refreshToken }
    override fun getTokenExpiryTime(): String? = prefs.getTokenExpiryTime()
    override fun setTokenExpiryTime(tokenExpiryTime: String?) = prefs.setTokenExpiryTime(tokenExpiryTime)
    override fun getLoggedInMode(): AppConstants.LoggedInMode =
        AppConstants.LoggedInMode.values().first { it.type == prefs.getLoggedInMode() }
    override fun setLoggedInMode(mode: AppConstants.LoggedInMode) = prefs.setLoggedInMode(mode)
    override fun getUserId(): Int = prefs.currentUserId
    override fun setUserId(userId: Int) { prefs.currentUserId = userId }
    override fun getUserType(): Int = prefs.currentUserType
    override fun setUserType(userType: Int) { prefs.currentUserType = userType }
    override fun getName(): String? = prefs.currentUserName
    override fun setName(name: String?) { prefs.currentUserName = name }
    override fun getEmail(): String? = prefs.currentUserEmail
    override fun setEmail(email: String?) { prefs.currentUserEmail = email }
    override fun getMobile(): String? = prefs.currentUserMobile
    override fun setMobile(mobile: String?) { prefs.currentUserMobile = mobile }
    override fun getLoggedInUserEmail(): String? = prefs.currentUserEmail
    override fun getLoggedInUserMobile(): String? = prefs.currentUserMobile
    override fun getImageUrl(): String? = prefs.currentUserImgUrl
    override fun setImageUrl(imageUrl: String?) { prefs.currentUserImgUrl = imageUrl }
    override fun getDob(): String? = prefs.currentUserDob
    override fun setDob(dob: String?) { prefs.currentUserDob = dob }
    override fun getBio(): String? = prefs.currentUserBio
    override fun setBio(bio: String?) { prefs.currentUserBio = bio }
    override fun getUserCreatedDate(): String? = prefs.getUserCreatedDate()
    override fun setUserCreatedDate(date: String?) = prefs.setUserCreatedDate(date)
    override fun getIsRenewalPending(): Int = prefs.currentUserRenewalStatus
    override fun setIsRenewalPending(status: Int) { prefs.currentUserRenewalStatus = status }
    override fun getIsSubAdmin(): Int = prefs.isSubAdmin
    override fun setIsSubAdmin(isSubAdmin: Int) { prefs.isSubAdmin = isSubAdmin }
    override fun getIsSmsEnabled(): Int = prefs.userSettingsSms
    override fun setIsSmsEnabled(value: Int) { prefs.userSettingsSms = value }
    override fun getIsEmailsEnabled(): Int = prefs.userSettingsEmail
    override fun setIsEmailsEnabled(value: Int) { prefs.userSettingsEmail = value }
    override fun getIsNotificationsEnabled(): Int = prefs.getUserSettingsNotifications()
    override fun setIsNotificationsEnabled(value: Int) = prefs.setUserSettingsNotifications(value)
    override fun getDeviceToken(): String? = prefs.fcmDeviceId
    override fun setDeviceToken(deviceToken: String?) { prefs.fcmDeviceId = deviceToken }
    override fun getLastLoggedInUserId(): Int = prefs.offlineDownloadPrevUserId
    override fun setLastLoggedInUserId(userId: Int) { prefs.offlineDownloadPrevUserId = userId }
    override fun saveLastLoggedInUser(name: String?, mobile: String?, email: String?) =
        prefs.setBackupUserDetails(name, email, mobile)

    // ---- roles
    override fun getGuestId(): Int = prefs.guestId
    override fun setGuestId(guestId: Int) { prefs.guestId = guestId }
    override fun getParentId(): Int = prefs.currentParentId
    override fun setParentId(parentId: Int) { prefs.currentParentId = parentId }
    override fun getChildrenJson(): String? = prefs.getCurrentParentChildren()
    override fun setChildrenJson(childrenJson: String?) = prefs.setCurrentParentChildren(childrenJson)
    override fun getStudentsJson(): String? = prefs.getCurrentParentChildren()
    override fun getSelectedStudentId(): Int = prefs.currentParentViewingStudentId
    override fun setSelectedStudentId(studentId: Int) { prefs.currentParentViewingStudentId = studentId }
    override fun getStudentId(): Int = prefs.currentStudentId
    override fun setStudentId(studentId: Int) { prefs.currentStudentId = studentId }
    override fun getParents(): String? = prefs.currentStudentParents
    override fun setParents(parents: String?) { prefs.currentStudentParents = parents }
    override fun getTutorId(): Int = prefs.currentTutorId
    override fun setTutorId(tutorId: Int) { prefs.currentTutorId = tutorId }
    override fun getPremiumExpiry(): Long? = prefs.currentTutorPremiumExpiry
    override fun setPremiumExpiry(expiry: Long?) { prefs.currentTutorPremiumExpiry = expiry }
    override fun getPremiumStatus(): Int = prefs.currentTutorPremiumStatus
    override fun setPremiumStatus(status: Int) { prefs.currentTutorPremiumStatus = status }
    override fun getPremiumType(): String? = prefs.currentTutorPremiumType
    override fun setPremiumType(type: String?) { prefs.currentTutorPremiumType = type }
    override fun getClassplusPlan(): String? = prefs.currentTutorPremiumType
    override fun getUpgradeToProJson(): String? = prefs.currentTutorUpgradeToPro
    override fun setUpgradeToProJson(json: String?) { prefs.currentTutorUpgradeToPro = json }
    override fun getCaretakerTutorId(): Int = prefs.caretakerTutorId
    override fun setCaretakerTutorId(caretakerTutorId: Int) { prefs.caretakerTutorId = caretakerTutorId }
    override fun getCaretakerId(): Int = prefs.caretakerTutorId
    override fun clearCaretakerData() {
        prefs.caretakerTutorId = -1
        prefs.enquiryCaretakerTutorId = -1
    }
    override fun getTax(): Float = prefs.tutorTaxAmount
    override fun setTax(tax: Float) { prefs.tutorTaxAmount = tax }

    // ---- organisation
    override fun getOrgDetailsJson(): String? = prefs.orgDetailsJson
    override fun setOrgDetailsJson(json: String?) { prefs.orgDetailsJson = json }
    /** Nothing in this app stores the organisation's plan. */
    override fun getOrgPlan(): String? = null
    override fun getHelpVideos(): ArrayList<HelpVideoData> = prefs.getHelpVideos() ?: arrayListOf()
    override fun setHelpVideos(helpVideos: ArrayList<HelpVideoData>?) = prefs.setHelpVideos(helpVideos)
    override fun getYoutubeKey(): String? = prefs.youtubeKey
    override fun setYoutubeKey(youtubeKey: String?) { prefs.youtubeKey = youtubeKey }
    override fun getYoutubeHtml(): String? = prefs.youtubeHtmlScript
    override fun setYoutubeHtml(youtubeHtml: String?) { prefs.youtubeHtmlScript = youtubeHtml }
    override fun getIsContentStoreFeature(): Int = prefs.userSettingsContentStore
    override fun setIsContentStoreFeature(value: Int) { prefs.userSettingsContentStore = value }
    override fun getIsStoreEnabled(): Int = prefs.storeEnabled
    override fun setIsStoreEnabled(value: Int) { prefs.storeEnabled = value }
    override fun getIsGroupStudyEnabled(): Int = prefs.groupStudyEnabled
    override fun setIsGroupStudyEnabled(value: Int) { prefs.groupStudyEnabled = value }
    override fun getIsWatermarkActive(): Int = prefs.currentUserWatermarkActive
    override fun setIsWatermarkActive(value: Int) { prefs.currentUserWatermarkActive = value }
    override fun getIsWebSocketEnabled(): Int = prefs.webSocketEnabled
    override fun setIsWebSocketEnabled(value: Int) { prefs.webSocketEnabled = value }
    override fun getFacebookAppId(): String? = prefs.getFacebookAppId()
    override fun setFacebookAppId(id: String?) = prefs.setFacebookAppId(id)
    override fun getFacebookClientToken(): String? = prefs.getFacebookClientToken()
    override fun setFacebookClientToken(token: String?) = prefs.setFacebookClientToken(token)
    override fun getTotalStudents(): String? = prefs.guestTotalOrgStudents
    override fun setTotalStudents(totalStudents: String?) { prefs.guestTotalOrgStudents = totalStudents }
    override fun getOrgCreatedDate(): Long? = prefs.orgCreatedDate
    override fun setOrgCreatedDate(date: Long?) { prefs.orgCreatedDate = date }
    override fun getTotalSignedUp(): Int = prefs.getSignedUpCount()
    override fun setTotalSignedUp(count: Int) = prefs.setSignedUpCount(count)
    override fun getTotalStudyMaterial(): Int = prefs.getFreeStudyMaterialCount()
    override fun setTotalStudyMaterial(count: Int) = prefs.setFreeStudyMaterialCount(count)
    override fun getAppUsageStartDate(): String? = prefs.getAppUsageStartDate()
    override fun setAppUsageStartDate(date: String?) = prefs.setAppUsageStartDate(date)
    override fun getIsUxCamEnabled(): Int = prefs.uxCamEnabled
    override fun setIsUxCamEnabled(value: Int) { prefs.uxCamEnabled = value }
    override fun getRestrictScreenCast(): Int = prefs.restrictScreenCast
    override fun setRestrictScreenCast(value: Int) { prefs.restrictScreenCast = value }
    override fun getCurrencySymbol(): String? = prefs.currencySymbol
    override fun setCurrencySymbol(symbol: String?) { prefs.currencySymbol = symbol }
    override fun getIsInternationalFormat(): Int = prefs.internationalFormat
    override fun setIsInternationalFormat(value: Int) { prefs.internationalFormat = value }
    override fun getIsPostfix(): Int = prefs.isPostfix
    override fun setIsPostfix(value: Int) { prefs.isPostfix = value }
    override fun getAppIconUrl(): String? = prefs.appIcon
    override fun setAppIconUrl(url: String?) { prefs.appIcon = url }
    override fun getOrgName(): String? = prefs.getOrganizationName()
    override fun setOrgName(name: String?) = prefs.setOrganizationName(name)
    override fun getContactUs(): String? = prefs.contactUsDeeplink
    override fun setContactUs(json: String?) { prefs.contactUsDeeplink = json }
    override fun getSendSmsEnabled(): Int = prefs.sendSmsEnabledStatus
    override fun setSendSmsEnabled(value: Int) { prefs.sendSmsEnabledStatus = value }
    override fun getIsNewStoreUi(): Int = prefs.newStoreUi
    override fun setIsNewStoreUi(value: Int) { prefs.newStoreUi = value }
    override fun getNewLoader(): Int = prefs.isNewLoader
    override fun setNewLoader(value: Int) { prefs.isNewLoader = value }
    override fun getIsWebStoreEnabled(): Int = prefs.webStoreEnabled
    override fun setIsWebStoreEnabled(value: Int) { prefs.webStoreEnabled = value }
    override fun getWebStoreUrl(): String? = prefs.webStoreUrl
    override fun setWebStoreUrl(url: String?) { prefs.webStoreUrl = url }
    override fun getOrgAppColor(): String? = prefs.orgColor
    override fun setOrgAppColor(color: String?) { prefs.orgColor = color }
    override fun getImgMarketing(): String? = prefs.imgMarketing
    override fun setImgMarketing(url: String?) { prefs.imgMarketing = url }
    override fun getIsDiy(): Int = prefs.isDiy
    override fun setIsDiy(value: Int) { prefs.isDiy = value }
    override fun getIsActiveSubscriber(): Int = prefs.getIsActiveSubscriber()
    override fun setIsActiveSubscriber(value: Int) = prefs.setIsActiveSubscriber(value)
    override fun getIsGenericShare(): Int = prefs.genericShare
    override fun setIsGenericShare(value: Int) { prefs.genericShare = value }
    override fun getIsNewLiveServiceEnabled(): Int = prefs.newLiveServiceEnabled
    override fun setIsNewLiveServiceEnabled(value: Int) { prefs.newLiveServiceEnabled = value }
    override fun getIsOfflineDeletionOnLogout(): Int = prefs.offlineDeletionOnLogout
    override fun setIsOfflineDeletionOnLogout(value: Int) { prefs.offlineDeletionOnLogout = value }
    override fun getOfflineCheckMaxHours(): Long = prefs.offlineDeletionDays / HOUR_MS
    override fun setOfflineCheckMaxHours(hours: Long) { prefs.offlineDeletionDays = hours * HOUR_MS }
    override fun getIsCanAssignLiveClass(): Int = prefs.canAssignLiveClass
    override fun setIsCanAssignLiveClass(value: Int) { prefs.canAssignLiveClass = value }
    override fun getIsCourseMultipleValidityEnabled(): Int = prefs.courseMultipleValidityEnabled
    override fun setIsCourseMultipleValidityEnabled(value: Int) { prefs.courseMultipleValidityEnabled = value }

    // ---- clearing at logout
    override fun clearUserCache() {
        prefs.cachedHomeCards = null
        prefs.openDrawerData = null
    }
    override fun clearSessionData() = prefs.clearAll()
    /** This app keeps no offline content, so there is never any to sync. */
    override fun getSyncTime(): Long = 0
    override fun getUnauthenticatedContent(): Observable<List<Any>> = Observable.just(emptyList())

    // ---- backend
    override fun refreshSession(params: JsonObject): Observable<AuthTokenModel> = apiService.renewRequest(params)
    override fun getOrgDetails(token: String): Observable<OrgDetailsResponse> = apiService.getMyOrganisationDetails(token)
    override fun getOrgSettings(appCountryCode: String, appTimeZone: String, orgId: Int, orgCode: String): LiveData<ApiResponse<OrgSettingsResponse>> =
        apiService.getOrgSettings(appCountryCode, appTimeZone, orgId, orgCode)
    override fun getFeeSettings(token: String, tutorId: Int?): Observable<FeeSettingsModel> = apiService.getFeeSettings(token, tutorId)
    override fun getBlockedPackages(token: String): Observable<BlockedPackagesResponseModel> = apiService.getBlockedPackages(token)
    override fun registerDeviceToken(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.addFcmToken(token, body)
    override fun getInstalmentDetails(token: String, body: JsonObject): Observable<CreateLeadResponse> = apiService.createEzCreditLead(token, body)

    // free tests
    override fun getImportTestList(token: String, parentFolderId: String, limit: Int, offset: Int, search: String?): Observable<FreeTestResponseModel> =
        apiService.getShareableLiveTests(token, parentFolderId, limit, offset, search.orEmpty())
    override fun createFreeTest(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.moveTestsToSharedFolder(token, body)
    override fun updateFreeTest(token: String, testId: String?, body: JsonObject): Observable<BaseResponseModel> =
        apiService.updateSharedTest(token, testId.orEmpty(), body)

    private companion object {
        const val HOUR_MS = 3_600_000L
    }
}
