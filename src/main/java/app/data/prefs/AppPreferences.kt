/*
 * Declares the app's stored preference values as properties and accessor functions. They cover
 * tokens, the current user, organization settings, feature switches, notifications, UTM data,
 * offline deletion and live sessions. Most values are var properties; some use explicit set/get
 * function pairs, and a few are read-only vals whose only writers here are combined setters.
 * Nothing in the interface ties related values together, so storage and defaults are left to an
 * implementation.
 */
package app.data.prefs

import app.utils.AppConstants
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.model.utm.UtmModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel

interface AppPreferences {

    fun clearAll()
    var fcmDeviceId: String?
    var removedGuestToken: String?
    var genericShare: Int
    /**
     * restrictScreenCast, isSubAdmin and many later switches are typed Int rather than Boolean, so
     * their encoding is fixed by the implementation and callers, not by this type.
     */
    var restrictScreenCast: Int
    var isSubAdmin: Int
    /**
     * Read-only, with no matching setter anywhere in this interface, unlike the var properties
     * around it.
     */
    val guestNotifEnabled: Int
    /**
     * hasSessionToken below is a separate writable Boolean, and nothing here derives it from this
     * value, so a writer has to update both together.
     */
    var sessionToken: String?
    var contactUsDeeplink: String?
    var hasSessionToken: Boolean
    var refreshToken: String?
    var accessToken: String?
    var isNewLoader: Int
    var webStoreUrl: String?
    var newStoreUi: Int
    var currentUserId: Int
    var caretakerTutorId: Int
    var enquiryCaretakerTutorId: Int
    var appPermissionsStatus: Map<String, Boolean>?
    fun setTokenExpiryTime(tokenExpiryTime: String?)
    var currentUserEmail: String?
    var currentUserName: String?
    var currentUserMobile: String?
    var currentUserDob: String?
    var currentUserImgUrl: String?
    var currentTutorPremiumType: String?
    var currentTutorPremiumStatus: Int
    var orgColor: String?
    var currentTutorPremiumExpiry: Long?
    var currentUserType: Int
    var currentUserRenewalStatus: Int
    var courseMaxCoupon: String?
    var currentUserWatermarkActive: Int
    var guestId: Int
    var isAppReviewer: Int
    var purchaseCanceledCourseId: Int
    var appIcon: String?
    var internationalFormat: Int
    var guestTotalOrgStudents: String?
    var tutorTaxAmount: Float
    var currencySymbol: String?
    var orgCreatedDate: Long?
    var currentTutorUpgradeToPro: String?
    fun setSignedUpCount(count: Int)
    var appDateFormat: String?
    var appTimeFormat: String?
    var currentUserBio: String?
    fun setVideoProgressForId(id: Int, progress: Int)
    fun getVideoProgressForId(id: Int): Int
    fun setVideoProgress(videoId: String, progress: Int)
    fun getVideoProgress(videoId: String): Int
    fun setIsActiveSubscriber(subscriber: Int)
    var isSubscriberDataLoading : Boolean
    /**
     * Read-only and non-null, unlike the nullable data passed to setSubscriberDataAndFlag, so an
     * implementation has to return some String even when nothing was stored.
     */
    val subscriberData : String
    var isSubscriberData : Boolean
    fun setSubscriberDataAndFlag(data: String?, isSubscriberDataAvailable: Boolean)
    fun setUtmData(utmModel: UtmModel?, utmStr: String?)
    fun getUtmData(): UtmModel?
    fun setCurrentParentChildren(value: String?)
    fun getCurrentParentChildren(): String?
    fun setLoggedInMode(loggedInMode: AppConstants.LoggedInMode)
    /**
     * Returns Int although setLoggedInMode takes an AppConstants.LoggedInMode, so callers compare
     * against a number rather than the value they passed in.
     */
    fun getLoggedInMode(): Int
    /**
     * Read-only; setUtmData is the only member here that takes a utmStr.
     */
    val utmStr: String?
    fun setStateKeyAndName(key: String?, value: String?)
    /**
     * Returns a non-null States even though setStateKeyAndName accepts a null key and value, so an
     * implementation must build one when nothing was stored.
     */
    fun getStateKeyAndName(): GetOverviewModel.States
    fun setNotificationsSound(isEnabled: Boolean)
    fun getNotificationsSound(): Boolean
    fun setNotificationsVibrate(isEnabled: Boolean)
    fun getNotificationsVibrate(): Boolean
    var userSettingsEmail: Int
    var userSettingsSms: Int
    fun setUserSettingsNotifications(value: Int)
    var userSettingsContentStore: Int
    var alreadyShownDialogs: HashSet<String>?
    var utmDataSync: Boolean
    var amsSessionId: String?
    var currentParentId: Int
    var currentParentViewingStudentId: Int
    var tooltipCount: Int
    var tooltipDate: String?
    var youtubeHtmlScript: String?
    var cachedOrgDetails: OrgSettingsResponse?
    var cachedHomeCards: FetchCardsResponseModel?
    var notificationFlag: Int
    var openDrawerData: String?
    var handRaise: Boolean
    fun setFacebookAppId(facebookAppId: String?)
    fun setFacebookClientToken(facebookAppClientToken: String?)
    var currentStudentParents: String?
    var offlineDeletionDays: Long
    var offlineDeletionOnLogout: Int
    var offlineDeletionStartTime: Long
    var offlineDownloadPrevUserId: Int
    var webStoreEnabled: Int
    var newLiveServiceEnabled: Int
    var webSocketEnabled: Int
    var uxCamEnabled: Int
    var yourScheduleDotHashMap: String?
    fun setAppUsageStartDate(value: String?)
    var canAssignLiveClass: Int
    var courseMultipleValidityEnabled: Int
    var isHandRaiseNotification: Boolean
    var voiceNoteFlag: Int
    var visitedLiveClassChats: Boolean
    var isDiy: Int
    var groupStudyEnabled: Int
    var userPermissionAccepted: Boolean
    var lastUsedMobileNumber: String?
    var lastUsedEmailAddress: String?
    fun setGoogleApiKey(googleApiKey: String?)
    var defaultSelectedState: String?
    var showInfoHint: Boolean
    var pip: Boolean
    var lastSelectedQuality: String?
    var currentStudentId: Int
    var currentTutorId: Int
    var storeEnabled: Int
    fun setUserCreatedDate(date: String?)
    /**
     * These three vals have no setters of their own; setBackupUserDetails is the only member that
     * takes a backup name, email and number.
     */
    val backupUserName: String?
    val backupUserLastUsedEmail: String?
    val backupUserLastUsedNumber: String?
    fun setBackupUserDetails(backupUserName: String?, backupUserEmailId: String?, backupUserNUmber: String?)
    var attestationData: String?
    fun setOrganizationName(name: String?)
    var sendSmsEnabledStatus: Int
    var isPostfix: Int
    var imgMarketing: String?
    fun setWebEngageLuid(luid: String?)
    fun getWebEngageLuid(): String?
    fun setHelpVideos(videosList: ArrayList<HelpVideoData>?)
    fun getHelpVideos(): ArrayList<HelpVideoData>?
    fun setNewNotiCount(newNotiCount: Int)
    fun getNewNotiCount(): Int
    fun setFreeStudyMaterialCount(freeStudyMaterialCount: Int)
    /**
     * Counterpart of setTokenExpiryTime; both use String?, so any parsing of the time falls to
     * callers.
     */
    fun getTokenExpiryTime(): String?
    fun getSignedUpCount(): Int
    fun getIsActiveSubscriber(): Int
    fun getUserSettingsNotifications(): Int
    fun getFacebookAppId(): String?
    fun getFacebookClientToken(): String?
    fun getAppUsageStartDate(): String?
    fun getUserCreatedDate(): String?
    fun getOrganizationName(): String?
    fun getFreeStudyMaterialCount(): Int
    /**
     * Kept apart from cachedOrgDetails, and nothing here keeps this JSON and that
     * OrgSettingsResponse consistent.
     */
    var orgDetailsJson: String?
    var youtubeKey: String?
    // live session
    var hmsV3Flag: Int
    var recordingEnabled: Boolean
    var hlsPlaybackEnabled: Boolean
    var liveStatsEnabled: Boolean
    // live chat panel
    var chatIntroShown: Boolean
}
