/*
 * Implements DataManager by sending each call to one of three places: the preference store for
 * session, role, organisation and feature settings; ApiService for backend requests, returned as
 * RxJava Observables, one LiveData and some suspend Retrofit Responses; and ContentStore for
 * downloaded content. Getters and setters come in pairs over one preference, and several getters
 * share a preference with another getter, so a write through one is seen through both. Backend
 * methods take the token from the caller instead of reading it here; CoursesTabPresenter, for one,
 * reads getAccessToken and passes it into getCourses. Nothing here schedules, caches or disposes
 * requests, because the subscriber owns threading and lifetime.
 */
package app.data

import androidx.lifecycle.LiveData
import app.data.content.ContentItem
import app.data.content.ContentStore
import app.data.network.response.ApiResponse
import app.data.prefs.AppPreferences
import app.network.api.ApiService
import app.utils.AppConstants
import co.classplus.app.data.model.base.AuthTokenModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.chat.CreateConversationResponse
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.data.model.base.NameIdModel
import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel
import co.classplus.app.data.model.freeresources.FreeTestResponseModel
import co.classplus.app.data.model.freeresources.TagsListModel
import co.classplus.app.data.model.student.TestLinkModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.classplus.app.data.model.liveClasses.EndLiveClassResponseModel
import co.classplus.app.data.model.liveClasses.SessionEndResponseModel
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse
import co.classplus.app.data.model.payments.ezcredit.CreateLeadResponse
import co.classplus.app.data.model.payments.settings.FeeSettingsModel
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.model.util.BlockedPackagesResponseModel
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.model.videostore.overview.CourseCouponApplyModel
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.model.videostore.overview.LikeResponseModel
import co.classplus.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import app.config.urls.AppConfig
import app.ui.live.session.model.JoinRequest
import app.ui.live.session.model.LiveSessionEndBody
import app.ui.live.session.model.StartLiveSessionBody
import co.classplus.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel
import co.classplus.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.classplus.app.data.model.hms.responseModel.HybridSessionStudentCount
import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.classplus.app.data.model.hms.v3.JoinHmsSessionResponseV3
import co.classplus.app.data.model.liveClasses.GetLiveSessionDetailsResponse
import co.classplus.app.data.model.liveClasses.LiveSessionCourseDetails
import retrofit2.Response
import com.google.gson.JsonObject
import io.reactivex.Observable
import javax.inject.Inject
import co.classplus.app.data.model.dynamiccards.ActionCarousel.ActionCarouselBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CarouselEvents.CarouselEventsBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ContentCarousel.ContentCarouselBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Continue.ContinueBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CourseListingCard.CourseListingCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.EmptyResource.EmptyResourceBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Feedback.FeedbackBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Fixed.FixedBaseResponseModel
import co.classplus.app.data.model.dynamiccards.FocusContent.FocusContentBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Info.InfoBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel
import co.classplus.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ShareCard.ShareCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.StaggeredText.StaggeredTextBaseResponseModel
import co.classplus.app.data.model.dynamiccards.StatsCard.StatsCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.TextList.TextListBaseResponseModel
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.classplus.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNewResponse
import co.classplus.app.data.model.dynamiccards.coursefeedback.CourseFeedbackBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ezcred.EzCredCardResposeModel
import co.classplus.app.data.model.dynamiccards.gamesListing.GamesCardResposeModel
import co.classplus.app.data.model.dynamiccards.inlineVideo.InlineVideoResponseModel
import co.classplus.app.data.model.dynamiccards.kycVideos.KycVideoCardResposeModel
import co.classplus.app.data.model.dynamiccards.liveClasses.LiveClassesMainResponseModel
import co.classplus.app.data.model.dynamiccards.liveClasses.LiveClassesNewResponseModel
import co.classplus.app.data.model.dynamiccards.onboarding.OnboardingProcessModel
import co.classplus.app.data.model.dynamiccards.purchaseCourse.PurchaseCourseResponseModel
import co.classplus.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel
import co.classplus.app.data.model.dynamiccards.revampModels.DynamicScheduleCardResponseModel
import co.classplus.app.data.model.dynamiccards.revampModels.ItemYourScheduleCardResponseModel
import co.classplus.app.data.model.dynamiccards.safetynet.SafetyNetBaseResponseModel
import co.classplus.app.data.model.dynamiccards.statsTilesCards.StatsTilesResponseModel
import co.classplus.app.data.model.dynamiccards.webview.WebViewBaseResponseModel
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.bundlerecommendation.BaseBundleModel
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.classplus.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.classplus.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.classplus.app.data.model.freeresources.MultilevelFolderResponse
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.batch.list.BatchDetailResponseModel
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel

/** DataManager over the backend (ApiService) and the preference store (AppPreferencesImpl). */
class AppDataManager @Inject constructor(
    private val apiService: ApiService,
    private val prefs: AppPreferences,
    private val contentStore: ContentStore
) : DataManager {

    // ---- session: tokens and the current user
    override fun getAccessToken(): String? = prefs.accessToken
    /**
     * Writes the single preference that both getAccessToken and getAuthToken read.
     */
    override fun setAccessToken(accessToken: String?) { prefs.accessToken = accessToken }
    /**
     * Reads the access token preference, so it returns the same value as getAccessToken. No
     * separate auth token is kept here.
     */
    override fun getAuthToken(): String? = prefs.accessToken
    override fun getRefreshToken(): String? = prefs.refreshToken
    /**
     * refreshSession below only sends the caller's params and saves nothing, so a renewed refresh
     * token reaches the prefs only when a caller passes it to this setter.
     */
    override fun setRefreshToken(refreshToken: String?) { prefs.refreshToken = refreshToken }
    /**
     * The expiry is kept as a String exactly as given. Nothing here parses it or compares it with
     * the clock.
     */
    override fun getTokenExpiryTime(): String? = prefs.getTokenExpiryTime()
    override fun setTokenExpiryTime(tokenExpiryTime: String?) = prefs.setTokenExpiryTime(tokenExpiryTime)
    /**
     * Turns the stored mode value back into the enum constant whose type equals it. first throws
     * NoSuchElementException when the stored value matches no constant's type.
     */
    override fun getLoggedInMode(): AppConstants.LoggedInMode =
        AppConstants.LoggedInMode.values().first { it.type == prefs.getLoggedInMode() }
    /**
     * Hands the prefs the constant itself, so the read above succeeds only if what the prefs store
     * for it equals that constant's type.
     */
    override fun setLoggedInMode(mode: AppConstants.LoggedInMode) = prefs.setLoggedInMode(mode)
    /**
     * Reads the same preference as getLoggedInUserId further down, so both return one id.
     */
    override fun getUserId(): Int = prefs.currentUserId
    override fun setUserId(userId: Int) { prefs.currentUserId = userId }
    /**
     * Reads the same preference as getLoggedInUserType further down.
     */
    override fun getUserType(): Int = prefs.currentUserType
    override fun setUserType(userType: Int) { prefs.currentUserType = userType }
    override fun getName(): String? = prefs.currentUserName
    override fun setName(name: String?) { prefs.currentUserName = name }
    /**
     * getLoggedInUserEmail reads this same preference.
     */
    override fun getEmail(): String? = prefs.currentUserEmail
    override fun setEmail(email: String?) { prefs.currentUserEmail = email }
    /**
     * getLoggedInUserMobile and getUserPhone read this same preference.
     */
    override fun getMobile(): String? = prefs.currentUserMobile
    override fun setMobile(mobile: String?) { prefs.currentUserMobile = mobile }
    /**
     * Same value as getEmail, through the same preference.
     */
    override fun getLoggedInUserEmail(): String? = prefs.currentUserEmail
    /**
     * Same value as getMobile, through the same preference.
     */
    override fun getLoggedInUserMobile(): String? = prefs.currentUserMobile
    override fun getImageUrl(): String? = prefs.currentUserImgUrl
    override fun setImageUrl(imageUrl: String?) { prefs.currentUserImgUrl = imageUrl }
    override fun getDob(): String? = prefs.currentUserDob
    override fun setDob(dob: String?) { prefs.currentUserDob = dob }
    override fun getBio(): String? = prefs.currentUserBio
    override fun setBio(bio: String?) { prefs.currentUserBio = bio }
    /**
     * The created date is a String passed through unparsed, just like the token expiry.
     */
    override fun getUserCreatedDate(): String? = prefs.getUserCreatedDate()
    override fun setUserCreatedDate(date: String?) = prefs.setUserCreatedDate(date)
    /**
     * The renewal status is an Int kept as given. Nothing here turns it into a boolean, so callers
     * read the number.
     */
    override fun getIsRenewalPending(): Int = prefs.currentUserRenewalStatus
    override fun setIsRenewalPending(status: Int) { prefs.currentUserRenewalStatus = status }
    override fun getIsSubAdmin(): Int = prefs.isSubAdmin
    override fun setIsSubAdmin(isSubAdmin: Int) { prefs.isSubAdmin = isSubAdmin }
    /**
     * These Int switches are stored and returned as given, with no range check, so each caller
     * decides what a value means.
     */
    override fun getIsSmsEnabled(): Int = prefs.userSettingsSms
    override fun setIsSmsEnabled(value: Int) { prefs.userSettingsSms = value }
    override fun getIsEmailsEnabled(): Int = prefs.userSettingsEmail
    override fun setIsEmailsEnabled(value: Int) { prefs.userSettingsEmail = value }
    override fun getIsNotificationsEnabled(): Int = prefs.getUserSettingsNotifications()
    override fun setIsNotificationsEnabled(value: Int) = prefs.setUserSettingsNotifications(value)
    /**
     * Only saves the token locally. registerDeviceToken further down sends a body the caller
     * builds, so saving the token and registering it with the backend are two separate calls.
     */
    override fun getDeviceToken(): String? = prefs.fcmDeviceId
    override fun setDeviceToken(deviceToken: String?) { prefs.fcmDeviceId = deviceToken }
    /**
     * Reads and writes the preference named offlineDownloadPrevUserId. The setter below writes
     * that same preference.
     */
    override fun getLastLoggedInUserId(): Int = prefs.offlineDownloadPrevUserId
    override fun setLastLoggedInUserId(userId: Int) { prefs.offlineDownloadPrevUserId = userId }
    /**
     * Passes email before mobile, the reverse of this method's own parameter order, so the
     * arguments are reordered at this call.
     */
    override fun saveLastLoggedInUser(name: String?, mobile: String?, email: String?) =
        prefs.setBackupUserDetails(name, email, mobile)

    // ---- roles
    override fun getGuestId(): Int = prefs.guestId
    override fun setGuestId(guestId: Int) { prefs.guestId = guestId }
    /**
     * The parent id pair. It is separate from the student and tutor ids below, and each role keeps
     * its own preference.
     */
    override fun getParentId(): Int = prefs.currentParentId
    override fun setParentId(parentId: Int) { prefs.currentParentId = parentId }
    /**
     * The children are kept as one JSON string. Nothing here parses or checks it, so a malformed
     * string is returned as stored.
     */
    override fun getChildrenJson(): String? = prefs.getCurrentParentChildren()
    override fun setChildrenJson(childrenJson: String?) = prefs.setCurrentParentChildren(childrenJson)
    /**
     * Reads the same stored children JSON as getChildrenJson, so both return one value and no
     * separate students value exists.
     */
    override fun getStudentsJson(): String? = prefs.getCurrentParentChildren()
    /**
     * The student a parent is viewing. It is a different preference from getStudentId below.
     */
    override fun getSelectedStudentId(): Int = prefs.currentParentViewingStudentId
    override fun setSelectedStudentId(studentId: Int) { prefs.currentParentViewingStudentId = studentId }
    override fun getStudentId(): Int = prefs.currentStudentId
    override fun setStudentId(studentId: Int) { prefs.currentStudentId = studentId }
    override fun getParents(): String? = prefs.currentStudentParents
    override fun setParents(parents: String?) { prefs.currentStudentParents = parents }
    override fun getTutorId(): Int = prefs.currentTutorId
    override fun setTutorId(tutorId: Int) { prefs.currentTutorId = tutorId }
    /**
     * A nullable Long that is passed through with no default, unlike the Int flags that never
     * return null here.
     */
    override fun getPremiumExpiry(): Long? = prefs.currentTutorPremiumExpiry
    override fun setPremiumExpiry(expiry: Long?) { prefs.currentTutorPremiumExpiry = expiry }
    override fun getPremiumStatus(): Int = prefs.currentTutorPremiumStatus
    override fun setPremiumStatus(status: Int) { prefs.currentTutorPremiumStatus = status }
    override fun getPremiumType(): String? = prefs.currentTutorPremiumType
    override fun setPremiumType(type: String?) { prefs.currentTutorPremiumType = type }
    /**
     * Reads the premium type preference, so it returns the same value as getPremiumType.
     */
    override fun getClassplusPlan(): String? = prefs.currentTutorPremiumType
    /**
     * The upgrade data is a JSON string stored and returned unparsed.
     */
    override fun getUpgradeToProJson(): String? = prefs.currentTutorUpgradeToPro
    override fun setUpgradeToProJson(json: String?) { prefs.currentTutorUpgradeToPro = json }
    override fun getCaretakerTutorId(): Int = prefs.caretakerTutorId
    override fun setCaretakerTutorId(caretakerTutorId: Int) { prefs.caretakerTutorId = caretakerTutorId }
    /**
     * Reads the same preference as getCaretakerTutorId, so both return one id.
     */
    override fun getCaretakerId(): Int = prefs.caretakerTutorId
    /**
     * Writes -1 to both the caretaker tutor id and the enquiry caretaker id, so the two getters
     * above return -1 afterwards. No other preference changes.
     */
    override fun clearCaretakerData() {
        prefs.caretakerTutorId = -1
        prefs.enquiryCaretakerTutorId = -1
    }
    /**
     * The tax is a Float kept as given, with no rounding or range check here.
     */
    override fun getTax(): Float = prefs.tutorTaxAmount
    override fun setTax(tax: Float) { prefs.tutorTaxAmount = tax }

    // ---- organisation
    override fun getOrgDetailsJson(): String? = prefs.orgDetailsJson
    /**
     * The organisation details are a JSON string. Nothing here parses it, so a caller that needs
     * fields must decode it.
     */
    override fun setOrgDetailsJson(json: String?) { prefs.orgDetailsJson = json }
    /** Nothing in this app stores the organisation's plan. */
    override fun getOrgPlan(): String? = null
    /**
     * A null list from the prefs becomes a new empty list, so callers never get null. Changes to
     * that empty list are not saved back.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData> = prefs.getHelpVideos() ?: arrayListOf()
    /**
     * May store null. The getter above turns a null read into an empty list.
     */
    override fun setHelpVideos(helpVideos: ArrayList<HelpVideoData>?) = prefs.setHelpVideos(helpVideos)
    override fun getYoutubeKey(): String? = prefs.youtubeKey
    override fun setYoutubeKey(youtubeKey: String?) { prefs.youtubeKey = youtubeKey }
    /**
     * The script is kept as a raw string and returned unchanged. Nothing here builds or checks it.
     */
    override fun getYoutubeHtml(): String? = prefs.youtubeHtmlScript
    override fun setYoutubeHtml(youtubeHtml: String?) { prefs.youtubeHtmlScript = youtubeHtml }
    override fun getIsContentStoreFeature(): Int = prefs.userSettingsContentStore
    override fun setIsContentStoreFeature(value: Int) { prefs.userSettingsContentStore = value }
    /**
     * The store switch pair. It is distinct from getIsContentStoreFeature above and from
     * getIsWebStoreEnabled below, and each reads its own preference.
     */
    override fun getIsStoreEnabled(): Int = prefs.storeEnabled
    override fun setIsStoreEnabled(value: Int) { prefs.storeEnabled = value }
    override fun getIsGroupStudyEnabled(): Int = prefs.groupStudyEnabled
    override fun setIsGroupStudyEnabled(value: Int) { prefs.groupStudyEnabled = value }
    override fun getIsWatermarkActive(): Int = prefs.currentUserWatermarkActive
    override fun setIsWatermarkActive(value: Int) { prefs.currentUserWatermarkActive = value }
    override fun getIsWebSocketEnabled(): Int = prefs.webSocketEnabled
    override fun setIsWebSocketEnabled(value: Int) { prefs.webSocketEnabled = value }
    /**
     * The app id and client token below are held as plain strings and returned unchanged. Nothing
     * here checks them.
     */
    override fun getFacebookAppId(): String? = prefs.getFacebookAppId()
    override fun setFacebookAppId(id: String?) = prefs.setFacebookAppId(id)
    override fun getFacebookClientToken(): String? = prefs.getFacebookClientToken()
    override fun setFacebookClientToken(token: String?) = prefs.setFacebookClientToken(token)
    /**
     * The total is a String, not a number, so callers parse it if they need arithmetic.
     */
    override fun getTotalStudents(): String? = prefs.guestTotalOrgStudents
    override fun setTotalStudents(totalStudents: String?) { prefs.guestTotalOrgStudents = totalStudents }
    /**
     * A nullable Long passed through as is. Its unit is whatever the caller stored.
     */
    override fun getOrgCreatedDate(): Long? = prefs.orgCreatedDate
    override fun setOrgCreatedDate(date: Long?) { prefs.orgCreatedDate = date }
    /**
     * The counts go through prefs methods instead of properties, but they still read and write one
     * value each.
     */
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
    /**
     * The currency symbol is returned as stored. The two flags below say how amounts are laid out,
     * and callers read them as Ints.
     */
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
    /**
     * Stored under the contact-us deeplink preference as a plain string. The setter names its
     * parameter json, but nothing here parses it.
     */
    override fun getContactUs(): String? = prefs.contactUsDeeplink
    override fun setContactUs(json: String?) { prefs.contactUsDeeplink = json }
    override fun getSendSmsEnabled(): Int = prefs.sendSmsEnabledStatus
    override fun setSendSmsEnabled(value: Int) { prefs.sendSmsEnabledStatus = value }
    /**
     * The UI, loader and web store switches are read fresh from the prefs on every call. Nothing
     * here caches them.
     */
    override fun getIsNewStoreUi(): Int = prefs.newStoreUi
    override fun setIsNewStoreUi(value: Int) { prefs.newStoreUi = value }
    override fun getNewLoader(): Int = prefs.isNewLoader
    override fun setNewLoader(value: Int) { prefs.isNewLoader = value }
    override fun getIsWebStoreEnabled(): Int = prefs.webStoreEnabled
    override fun setIsWebStoreEnabled(value: Int) { prefs.webStoreEnabled = value }
    override fun getWebStoreUrl(): String? = prefs.webStoreUrl
    override fun setWebStoreUrl(url: String?) { prefs.webStoreUrl = url }
    /**
     * The colour is a string exactly as stored. Nothing here validates it or converts it to a
     * colour int.
     */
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
    /**
     * Reads back in hours. The preference holds milliseconds, so 172,800,000 reads as 172,800,000
     * / 3,600,000 = 48. Integer division drops any part of an hour, so 5,400,000 reads as 1.
     */
    override fun getOfflineCheckMaxHours(): Long = prefs.offlineDeletionDays / HOUR_MS
    /**
     * Stores hours as milliseconds: 48 becomes 48 × 3,600,000 = 172,800,000. Values above about
     * 2.56 trillion hours overflow Long and wrap without an error.
     */
    override fun setOfflineCheckMaxHours(hours: Long) { prefs.offlineDeletionDays = hours * HOUR_MS }
    override fun getIsCanAssignLiveClass(): Int = prefs.canAssignLiveClass
    override fun setIsCanAssignLiveClass(value: Int) { prefs.canAssignLiveClass = value }
    override fun getIsCourseMultipleValidityEnabled(): Int = prefs.courseMultipleValidityEnabled
    override fun setIsCourseMultipleValidityEnabled(value: Int) { prefs.courseMultipleValidityEnabled = value }

    // ---- clearing at logout
    override fun clearUserCache() {
        // Drops only the cached home cards and drawer data. Tokens, user details and organisation
        // settings stay, unlike clearSessionData below.
        prefs.cachedHomeCards = null
        prefs.openDrawerData = null
    }
    /**
     * Clears every preference at once, tokens included. ContentStore is not touched, so stored
     * content ids and items survive.
     */
    override fun clearSessionData() = prefs.clearAll()
    /** This app keeps no offline content, so there is never any to sync. */
    override fun getSyncTime(): Long = 0
    /**
     * Emits one empty list and then completes, with no network call, so subscribers get their
     * result at once.
     */
    override fun getUnauthenticatedContent(): Observable<List<Any>> = Observable.just(emptyList())

    // ---- backend
    override fun refreshSession(params: JsonObject): Observable<AuthTokenModel> = apiService.renewRequest(params)
    /**
     * Uses the token passed in, not the stored one, so it works with a token that has not been
     * saved yet.
     */
    override fun getOrgDetails(token: String): Observable<OrgDetailsResponse> = apiService.getMyOrganisationDetails(token)
    /**
     * The only call here that returns LiveData. Its result comes wrapped in ApiResponse and is
     * observed instead of subscribed like the Observable calls.
     */
    override fun getOrgSettings(appCountryCode: String, appTimeZone: String, orgId: Int, orgCode: String): LiveData<ApiResponse<OrgSettingsResponse>> =
        apiService.getOrgSettings(appCountryCode, appTimeZone, orgId, orgCode)
    /**
     * A null tutorId is forwarded as null.
     */
    override fun getFeeSettings(token: String, tutorId: Int?): Observable<FeeSettingsModel> = apiService.getFeeSettings(token, tutorId)
    override fun getBlockedPackages(token: String): Observable<BlockedPackagesResponseModel> = apiService.getBlockedPackages(token)
    /**
     * Registers whatever body the caller built. The stored device token is not added here.
     */
    override fun registerDeviceToken(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.addFcmToken(token, body)
    /**
     * Posts the body to the lead-creating endpoint and returns its CreateLeadResponse.
     */
    override fun getInstalmentDetails(token: String, body: JsonObject): Observable<CreateLeadResponse> = apiService.createEzCreditLead(token, body)

    // chat groups
    override fun getConversationParticipants(token: String, conversationId: String, search: String, limit: Int, offset: Int): Observable<ParticipantsResponseModel> =
        apiService.getChatParticipantsListing(token, conversationId, search, limit, offset)
    /**
     * Removal has no endpoint of its own here: it posts the given params to the participant update
     * call.
     */
    override fun removeParticipant(token: String, params: JsonObject): Observable<BaseResponseModel> = apiService.updateChatParticipants(token, params)
    /**
     * Reply status goes through the chat permissions call, with the caller's params unchanged.
     */
    override fun updateParticipantReplyStatus(token: String, params: JsonObject): Observable<BaseResponseModel> = apiService.updateChatPermissions(token, params)
    override fun updateConversationName(token: String, params: JsonObject): Observable<BaseResponseModel> = apiService.updateConversation(token, params)
    override fun createConversation(token: String, params: JsonObject): Observable<CreateConversationResponse> = apiService.postConversationDetails(token, params)
    // home cards
    override fun getHomeCards(body: JsonObject): Observable<FetchCardsResponseModel> = apiService.getResources(body)
    /**
     * Posts the body to the empty-resource carousel call and types the reply as
     * ItemYourScheduleCardResponseModel.
     */
    override fun getYourScheduleCard(body: JsonObject): Observable<ItemYourScheduleCardResponseModel> = apiService.getEmptyResourceCarousel(body)
    /**
     * Each card call takes a cacheKey along with the body and hands it to ApiService. Nothing in
     * this class caches card responses.
     */
    override fun getSafetyNetData(body: JsonObject, cacheKey: String): Observable<SafetyNetBaseResponseModel> = apiService.getSafetyNetCard(body, cacheKey)
    /**
     * A null url is forwarded as null. Unlike the card calls, this one also takes a token.
     */
    override fun submitDeeplinkAction(token: String, url: String?, body: JsonObject): Observable<BaseResponseModel> =
        apiService.postDeeplinkAction(token, url, body)
    /**
     * Reads the app's own version from the package manager. Flag 0 asks for no extra package data,
     * and versionName may be null on Android, hence String?.
     */
    override fun getVersion(): String? = ClassplusApplication.getContext().run { packageManager.getPackageInfo(packageName, 0).versionName }
    override fun getTextListCard(body: JsonObject, cacheKey: String): Observable<TextListBaseResponseModel> = apiService.getTextListCard(body, cacheKey)
    /**
     * Typed as StaggeredTextBaseResponseModel although it goes to the recycler-view call.
     */
    override fun getStaggeredTextCard(body: JsonObject, cacheKey: String): Observable<StaggeredTextBaseResponseModel> = apiService.getRecylerView(body, cacheKey)
    override fun getLiveClassesCard(body: JsonObject, cacheKey: String): Observable<LiveClassesMainResponseModel> = apiService.getOnlineClassesCard(body, cacheKey)
    override fun getLiveClassesNewCard(body: JsonObject, cacheKey: String): Observable<LiveClassesNewResponseModel> = apiService.getLiveClassCarousel(body, cacheKey)
    /**
     * getShareAppCard and getSimpleCtaCard below return this same response type from different
     * endpoints.
     */
    override fun getShareCard(body: JsonObject, cacheKey: String): Observable<ShareCardBaseResponseModel> = apiService.getShareCenterCard(body, cacheKey)
    override fun getStatsTilesCard(body: JsonObject, cacheKey: String): Observable<StatsTilesResponseModel> = apiService.getStatsTile(body, cacheKey)
    override fun getPurchaseCourseCard(body: JsonObject, cacheKey: String): Observable<PurchaseCourseResponseModel> = apiService.getPurchaseCourseCard(body, cacheKey)
    override fun getCarouselFeaturedCard(body: JsonObject, cacheKey: String): Observable<CarouselFeaturedCardBaseResponseModel> = apiService.getCarouselFeatureCard(body, cacheKey)
    override fun getListingWithoutFilterCard(body: JsonObject, cacheKey: String): Observable<ListingWithoutFilterBaseResponseModel> = apiService.getListingWithoutFilterCard(body, cacheKey)
    override fun getCarouselCardsWithTextCard(body: JsonObject, cacheKey: String): Observable<CarouselCardsWithTextBaseResponseModel> = apiService.carouselCardsWithTextCard(body, cacheKey)
    override fun getInfoCard(body: JsonObject, cacheKey: String): Observable<InfoBaseResponseModel> = apiService.getinfoCard(body, cacheKey)
    override fun getStatsCard(body: JsonObject, cacheKey: String): Observable<StatsCardBaseResponseModel> = apiService.getStatsCard(body, cacheKey)
    override fun getEzCredCard(body: JsonObject, cacheKey: String): Observable<EzCredCardResposeModel> = apiService.getEzCredCard(body, cacheKey)
    override fun getPaymentCarouselCard(body: JsonObject, cacheKey: String): Observable<PaymentCarouselBaseResponseModel> = apiService.getPaymentCarousel(body, cacheKey)
    override fun getFixedCard(body: JsonObject, cacheKey: String): Observable<FixedBaseResponseModel> = apiService.getFixedCard(body, cacheKey)
    override fun getWebViewCard(body: JsonObject, cacheKey: String): Observable<WebViewBaseResponseModel> = apiService.webViewCard(body, cacheKey)
    override fun getDynamicCommonCard(body: JsonObject, cacheKey: String): Observable<DynamicCardCommonResponseModel> = apiService.getDynamicCommonCard(body, cacheKey)
    /**
     * Same response type as getShareCard, but a different endpoint.
     */
    override fun getShareAppCard(body: JsonObject, cacheKey: String): Observable<ShareCardBaseResponseModel> = apiService.getShareCenterCardGrow(body, cacheKey)
    override fun getCarouselCardNew(body: JsonObject, cacheKey: String): Observable<CarouselCardNewResponse> = apiService.getCarouselCardNew(body, cacheKey)
    override fun getKycVideosCard(body: JsonObject, cacheKey: String): Observable<KycVideoCardResposeModel> = apiService.getKycVideoCard(body, cacheKey)
    /**
     * Also typed as ShareCardBaseResponseModel, from the earnings card call.
     */
    override fun getSimpleCtaCard(body: JsonObject, cacheKey: String): Observable<ShareCardBaseResponseModel> = apiService.getMyEarningCard(body, cacheKey)
    override fun getGamesCard(body: JsonObject, cacheKey: String): Observable<GamesCardResposeModel> = apiService.getGamesCard(body, cacheKey)
    /**
     * Typed as DynamicScheduleCardResponseModel, unlike getYourScheduleCard above, which returns
     * the item model.
     */
    override fun getMyScheduleCard(body: JsonObject, cacheKey: String): Observable<DynamicScheduleCardResponseModel> = apiService.getItemYourScheduleCard(body, cacheKey)
    override fun getEmptyResourceCard(body: JsonObject, cacheKey: String): Observable<EmptyResourceBaseResponseModel> = apiService.getEmptyResource(body, cacheKey)
    override fun getInlineVideoCard(body: JsonObject, cacheKey: String): Observable<InlineVideoResponseModel> = apiService.getInlineVideo(body, cacheKey)
    override fun getCourseListingCard(body: JsonObject, cacheKey: String): Observable<CourseListingCardBaseResponseModel> = apiService.getCourseListingCard(body, cacheKey)
    override fun getContentCarouselCard(body: JsonObject, cacheKey: String): Observable<ContentCarouselBaseResponseModel> = apiService.getContentCarousel(body, cacheKey)
    override fun getFocusContentCard(body: JsonObject, cacheKey: String): Observable<FocusContentBaseResponseModel> = apiService.getFocusedCardContent(body, cacheKey)
    override fun getFeedbackCard(body: JsonObject, cacheKey: String): Observable<FeedbackBaseResponseModel> = apiService.getFeedbackCard(body, cacheKey)
    override fun getCourseFeedbackCard(body: JsonObject, cacheKey: String): Observable<CourseFeedbackBaseResponseModel> = apiService.getStudentFeedbackCard(body, cacheKey)
    override fun getOnboardingCard(body: JsonObject, cacheKey: String): Observable<OnboardingProcessModel> = apiService.getOnboardingProcess(body, cacheKey)
    override fun getActionCarouselCard(body: JsonObject, cacheKey: String): Observable<ActionCarouselBaseResponseModel> = apiService.getActionCarousel(body, cacheKey)
    override fun getContinueLearningCard(body: JsonObject, cacheKey: String): Observable<ContinueBaseResponseModel> = apiService.getContinueCard(body, cacheKey)
    override fun getCarouselEventsCard(body: JsonObject, cacheKey: String): Observable<CarouselEventsBaseResponseModel> = apiService.getCarouselEvents(body, cacheKey)
    // course overview and coupons
    override fun getOverviewStates(): GetOverviewModel.States = prefs.getStateKeyAndName()
    /**
     * fromStore is forwarded unchanged to the overview request.
     */
    override fun getCourseOverview(token: String, courseId: Int, fromStore: Boolean, ocvmId: Int?): Observable<GetOverviewModel> =
        apiService.getOnlineBatchOverview(token, courseId, fromStore)
    /**
     * Unlike most backend calls here, the four coupon calls take only a body and no token
     * argument.
     */
    override fun checkCoupon(body: JsonObject): Observable<CouponBaseModel> = apiService.getCouponCard(body)
    override fun getCourseCoupons(body: JsonObject): Observable<CourseCouponsModel> = apiService.getCouponsListingCard(body)
    override fun postCouponMutation(body: JsonObject): Observable<CourseCouponApplyModel> = apiService.getCouponApplyLogic(body)
    override fun getMaxDiscountCoupon(body: JsonObject): Observable<CourseMaxDiscountCouponModel> = apiService.getMaxDiscountCourseCoupon(body)
    /**
     * A null facultyClasses is forwarded as null. Paging uses limit and offset.
     */
    override fun getUpcomingLiveClasses(token: String, courseId: Int, facultyClasses: Int?, limit: Int, offset: Int): Observable<UpcomingListResponseModel> =
        apiService.getUpcomingLiveClass(token, courseId, facultyClasses, limit, offset)
    override fun getStudentLiveSession(token: String, body: JsonObject): Observable<CreateLiveSessionResponseModel> = apiService.startLiveSessionStudent(token, body)
    override fun getTutorLiveSession(token: String, body: JsonObject): Observable<CreateLiveSessionResponseModel> = apiService.scheduleLiveClass(token, body)
    /**
     * Sends sessionId with null as the last argument, a slot the caller cannot set through this
     * method.
     */
    override fun endAgoraLiveSession(token: String, sessionId: Int): Observable<SessionEndResponseModel> = apiService.endClassSession(token, sessionId, null)
    /**
     * Same call as endLiveClass below, but with tutorOffline fixed to null.
     */
    override fun endLiveSession(token: String, sessionId: Int, body: JsonObject): Observable<EndLiveClassResponseModel> =
        apiService.endLiveClass(token, sessionId, null, body)
    /**
     * Likes, library adds and device info each post the caller's body unchanged.
     */
    override fun postLikeStatus(token: String, body: JsonObject): Observable<LikeResponseModel> = apiService.updateMyLikes(token, body)
    override fun postAddToLibrary(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.addCourseToLibrary(token, body)
    override fun postDeviceInfo(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.postOfflineStoreData(token, body)
    /**
     * Fetches courses from a URL the caller gives instead of a fixed path, with the token
     * alongside.
     */
    override fun getCourseList(token: String, url: String): Observable<CourseListModel> = apiService.getCoursesFromUrl(token, url)
    /**
     * The three content calls go to ContentStore, not to ApiService or the prefs.
     */
    override fun storeContentId(id: String) = contentStore.storeId(id)
    /**
     * The download state comes back as an Int whose values ContentStore defines.
     */
    override fun getContentDownloadStatus(id: String): Int = contentStore.downloadState(id)
    override fun insertContentItem(item: ContentItem) = contentStore.insert(item)
    // batch class timings
    /** Nothing in this app chooses an item before its screen opens. */
    override fun getSelectedId(): Int = -1
    /**
     * Timings are fetched per batch and per day, with the day given as an Int.
     */
    override fun getBatchTimings(token: String, batchId: Int, day: Int): Observable<BatchTimingModel> =
        apiService.getBatchClassTimings(token, batchId, day)
    override fun deleteClass(token: String, classId: Int): Observable<BaseResponseModel> = apiService.deleteBatchClass(token, classId)
    override fun addClassTimings(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.addBatchClass(token, body)
    override fun updateClass(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.editBatchClass(token, body)
    /**
     * Subjects and faculties below both come back as NameIdModel.
     */
    override fun getSubjects(token: String, courseId: Int, batchId: Int): Observable<NameIdModel> =
        apiService.getBatchSubjects(token, courseId, batchId)
    /**
     * Faculties come from the co-owner call, keyed by batchCode and ownerType.
     */
    override fun getFaculties(token: String, batchCode: String, ownerType: Int): Observable<NameIdModel> =
        apiService.getCoownerForBatch(token, batchCode, ownerType)
    // live session
    override fun getUserPhone(): String? = prefs.currentUserMobile
    /**
     * Same preference as getUserId.
     */
    override fun getLoggedInUserId(): Int = prefs.currentUserId
    /**
     * Same preference as getUserType.
     */
    override fun getLoggedInUserType(): Int = prefs.currentUserType
    /**
     * Taken from AppConfig and converted with toInt, not read from the prefs. getOrgId delegates
     * here.
     */
    override fun getOrganizationId(): Int = AppConfig.getOrgId().toInt()
    override fun getHmsV3Flag(): Int = prefs.hmsV3Flag
    override fun setHmsV3Flag(flag: Int) { prefs.hmsV3Flag = flag }
    /**
     * Reads the same preference as the flag getter two entries up, so both return one value.
     */
    override fun getHmsJoinVersion(): Int = prefs.hmsV3Flag
    /**
     * These two flags are Booleans, unlike the Int switches elsewhere in this class.
     */
    override fun setRecordingEnabled(enabled: Boolean) { prefs.recordingEnabled = enabled }
    override fun setHlsPlaybackEnabled(enabled: Boolean) { prefs.hlsPlaybackEnabled = enabled }
    override fun isLiveStatsEnabled(): Boolean = prefs.liveStatsEnabled
    override fun setLiveStatsEnabled(enabled: Boolean) { prefs.liveStatsEnabled = enabled }
    /**
     * tutorOffline is forwarded as given. A null here matches what endLiveSession sends.
     */
    override fun endLiveClass(token: String, sessionId: Int, tutorOffline: Int?, body: JsonObject): Observable<EndLiveClassResponseModel> =
        apiService.endLiveClass(token, sessionId, tutorOffline, body)
    /**
     * Ends the session with a typed LiveSessionEndBody instead of a JsonObject.
     */
    override fun endHmsSession(token: String, body: LiveSessionEndBody): Observable<EndLiveClassResponseModel> = apiService.endZoomMMSession(token, body)
    /**
     * Posts the body to the call that creates or returns an existing session.
     */
    override fun getExistingSession(token: String, body: JsonObject): Observable<GetExistingSessionResponseModel> =
        apiService.createExistingLiveSessionOV(token, body)
    /**
     * A null isAgora is forwarded as null.
     */
    override fun getExistingHmsSession(token: String, sessionId: Int, isAgora: Int?): Observable<GetExistingSessionResponseModel> =
        apiService.getExistingLiveSession(token, sessionId, isAgora)
    /**
     * sessionId may be null and is forwarded as is, along with the entity type.
     */
    override fun getExistingLiveSession(token: String, sessionId: Int?, entityType: String): Observable<GetExistingSessionResponseModel> =
        apiService.getExistingMmSession(token, sessionId, entityType)
    override fun createLiveSession(token: String, sessionId: Int, body: JsonObject): Observable<CreateOVLiveSessionResponseModel> =
        apiService.startOVLiveSession(token, sessionId, body)
    /**
     * Start and join below use typed bodies, StartLiveSessionBody and JoinRequest, where the older
     * calls use JsonObject.
     */
    override fun startLiveSessionV3(token: String, body: StartLiveSessionBody): Observable<GetLiveSessionDetailsResponse> = apiService.startHmsSession(token, body)
    override fun getLiveSessionCourseDetails(token: String, courseId: Int): Observable<LiveSessionCourseDetails> =
        apiService.getStudentCourseDetails(token, courseId)
    override fun joinHmsSession(token: String, body: JsonObject): Observable<JoinHMSSessionResponseModel> = apiService.joinHmsLiveClass(token, body)
    override fun joinHmsSessionV3(token: String, body: JoinRequest): Observable<JoinHmsSessionResponseV3> = apiService.joinHmsSession(token, body)
    /**
     * Suspend functions return Retrofit Responses instead of Observables, so callers run them in a
     * coroutine and check isSuccessful and the body themselves.
     */
    override suspend fun updateSessionMetaData(token: String, body: JsonObject): Response<BaseResponseModel> = apiService.updateRole(token, body)
    override suspend fun getHmsStreamUrl(token: String, body: JsonObject): Response<HmsStreamUrlResponse> = apiService.getStremUrl(token, body)
    /**
     * The session id is a String here, unlike the Int ids of the other live calls.
     */
    override suspend fun getHybridSessionStudentCount(token: String, liveSessionId: String): Response<HybridSessionStudentCount> =
        apiService.getHybridAttendance(token, liveSessionId)
    // live chat panel
    override fun isChatIntroShown(): Boolean = prefs.chatIntroShown
    /**
     * A local Boolean preference only, with no backend call.
     */
    override fun setChatIntroShown(shown: Boolean) { prefs.chatIntroShown = shown }
    // free tests
    override fun getImportTestList(token: String, parentFolderId: String, limit: Int, offset: Int, search: String?): Observable<FreeTestResponseModel> =
        apiService.getShareableLiveTests(token, parentFolderId, limit, offset, search.orEmpty())
    /**
     * Creating a free test posts to the move-tests-to-shared-folder call.
     */
    override fun createFreeTest(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.moveTestsToSharedFolder(token, body)
    /**
     * A null testId becomes an empty string before the call.
     */
    override fun updateFreeTest(token: String, testId: String?, body: JsonObject): Observable<BaseResponseModel> =
        apiService.updateSharedTest(token, testId.orEmpty(), body)
    // free-test folders and folder editing
    override fun getOrgId(): Int = getOrganizationId()
    /**
     * A null folderId, search or sortBy each becomes an empty string before the call.
     */
    override fun getTutorFreeTests(token: String, folderId: String?, limit: Int, offset: Int, search: String?, sortBy: String?): Observable<FreeTestResponseModel> =
        apiService.getSharedTestList(token, folderId.orEmpty(), limit, offset, search.orEmpty(), sortBy.orEmpty())
    /**
     * The same conversion as above, with studentId added for the student's view.
     */
    override fun getStudentFreeTests(token: String, folderId: String?, studentId: Int, limit: Int, offset: Int, search: String?, sortBy: String?): Observable<FreeTestResponseModel> =
        apiService.getSharedTestFolder(token, folderId.orEmpty(), studentId, limit, offset, search.orEmpty(), sortBy.orEmpty())
    override fun updateTest(token: String, testId: String?, body: JsonObject): Observable<BaseResponseModel> =
        apiService.editTestSharedWithStudents(token, testId.orEmpty(), body)
    /**
     * Folder deletion posts the caller's body. Which folders it covers is up to that body.
     */
    override fun deleteFolders(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.deleteDiyShareFolder(token, body)
    /**
     * Looks up by shared test id and student id and returns a TestLinkModel.
     */
    override fun getTestLink(token: String, sharedTestId: String, studentId: Int): Observable<TestLinkModel> =
        apiService.getSharedTestAppearStatus(token, sharedTestId, studentId)
    override fun editFreeTestFolder(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.editFolder(token, body)
    /**
     * A null batchCode becomes an empty string. batchFreeResource is forwarded even when null.
     */
    override fun getTagsList(token: String, isDefault: Int, batchCode: String?, batchFreeResource: Int?): Observable<TagsListModel> =
        apiService.getTags(token, isDefault, batchCode.orEmpty(), batchFreeResource)
    /**
     * batchId is a String here, unlike the Int ids in most other calls.
     */
    override fun addFreeStudyFolder(token: String, batchId: String, body: JsonObject): Observable<BaseResponseModel> =
        apiService.postFreeResourceFolder(token, batchId, body)
    override fun doEditFolderApiCall(token: String, folderId: Int, body: JsonObject): Observable<BaseResponseModel> =
        apiService.editFolderNameDiy(token, folderId, body)
    /**
     * A null batchCode becomes an empty string before the call, as in the other batch calls below.
     */
    override fun sendBatchFolder(token: String, batchCode: String?, body: JsonObject): Observable<BaseResponseModel> =
        apiService.addFreeBatchResource(token, batchCode.orEmpty(), body)
    override fun editBatchVideosFolder(token: String, batchCode: String?, folderId: Int, body: JsonObject): Observable<BaseResponseModel> =
        apiService.updateFolder(token, batchCode.orEmpty(), folderId, body)
    override fun sendFreeVideosFolder(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.addVideoFolder(token, body)
    /**
     * Renames a free folder by id. doEditFolderApiCall above uses a different endpoint for its
     * folders.
     */
    override fun doEditFreeFolderApiCall(token: String, folderId: Int, body: JsonObject): Observable<BaseResponseModel> =
        apiService.editFolderName(token, folderId, body)
    // course purchase and a tutor's course admin
    override fun saveSelectedState(key: String?, name: String?) = prefs.setStateKeyAndName(key, name)
    override fun createCart(token: String, body: JsonObject): Observable<CartResponseModel> = apiService.orderCreate(token, body)
    override fun getSignedPayload(token: String, body: JsonObject): Observable<SignedPayloadResponse> = apiService.getSignedPayload(token, body)
    /**
     * A null orgId is forwarded as null, together with the source string.
     */
    override fun getGateways(token: String, orgId: Int?, source: String): Observable<GatewaysPayloadResponse> =
        apiService.getPaymentGateways(token, orgId, source)
    override fun subscribeCart(token: String, body: JsonObject): Observable<SubscribeCartResponseModel> = apiService.cartSubscribe(token, body)
    override fun addBundleToCart(token: String, body: JsonObject): Observable<CartResponseModel> = apiService.addNewCart(token, body)
    /**
     * A null courseId is forwarded as null.
     */
    override fun getBundleProfiles(token: String, courseId: String?): Observable<BaseBundleModel> = apiService.getRecommendedCourses(token, courseId)
    /**
     * Posts the body to the course archive-status call.
     */
    override fun markFeatured(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.updateCourseArchiveStatus(token, body)
    override fun activateInstallment(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.activateInstallment(token, body)
    /**
     * Publishing and unpublishing share one call, and the body decides which happens.
     */
    override fun updateCourseStatus(token: String, body: JsonObject): Observable<PublishUnpublishResponseModel> =
        apiService.publishUnpublishCourse(token, body)
    override fun deleteCourse(token: String, courseId: Int): Observable<BaseResponseModel> = apiService.deleteCourse(token, courseId)
    override fun updateSharedPermission(token: String, courseId: Int, body: JsonObject): Observable<BaseResponseModel> =
        apiService.postCourseSharingPermissions(token, courseId, body)
    /**
     * Tabs are looked up by course id here and by batch code in the call below, and both return
     * BatchTabsOrderSettings.
     */
    override fun fetchBatchTabs(token: String, courseId: Int): Observable<BatchTabsOrderSettings> = apiService.getVideoStoreTabs(token, courseId)
    override fun fetchBatchTabOrder(token: String, batchCode: String): Observable<BatchTabsOrderSettings> =
        apiService.getBatchTabsOrder(token, batchCode)
    // course tab
    override fun getCourses(token: String, tabCategoryId: String, search: String, sortId: Int?, filterId: String, categoryId: String,
                            limit: Int, offset: Int): Observable<CourseListModel> =
        apiService.getCourses(token, tabCategoryId, search, sortId, filterId, categoryId, limit, offset)
    // study material
    override fun getFolders(token: String, folderId: Int, body: JsonObject): Observable<MultilevelFolderResponse> = apiService.addFreeFolder(token, folderId, body)
    /**
     * A null batchCode becomes an empty string before the call.
     */
    override fun postStudyMaterial(token: String, batchCode: String?, body: JsonObject): Observable<BaseResponseModel> =
        apiService.addBatchResource(token, batchCode.orEmpty(), body)
    /**
     * Renames through the student attachment call, keyed by attachmentId.
     */
    override fun renameAttachment(token: String, attachmentId: Int, body: JsonObject): Observable<BaseResponseModel> =
        apiService.postStudentAttachment(token, attachmentId, body)
    /**
     * Documents and attachments are added and deleted through separate calls, each posting the
     * caller's body.
     */
    override fun addDocuments(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.addDoc(token, body)
    override fun addAttachments(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.addAttachmentResource(token, body)
    override fun deleteDocuments(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.deleteDocument(token, body)
    override fun deleteAttachments(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.deleteStudentAttachment(token, body)
    override fun deleteFolder(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.deleteFolder(token, body)
    // batch detail and videos
    override fun fetchBatchDetail(token: String, batchCode: String): Observable<BatchDetailResponseModel<BatchList>> =
        apiService.getBatchOverviewDetails(token, batchCode)
    /**
     * Checks a video's status by its key within a batch.
     */
    override fun fetchYoutubeStatus(token: String, youtubeKey: String, batchCode: String): Observable<ResourceStatusResponseModel> =
        apiService.getVideoStatusByOrg(token, youtubeKey, batchCode)
    /**
     * Fetches one folder's resources by folderId, with the caller's body.
     */
    override fun fetchFreeResources(token: String, folderId: Int, body: JsonObject): Observable<FreeResourceV2ApiModel> =
        apiService.addFolderResource(token, folderId, body)
    /**
     * The batch version of the call above. A null batchCode becomes an empty string.
     */
    override fun fetchBatchResources(token: String, batchCode: String?, folderId: Int, body: JsonObject): Observable<FreeResourceV2ApiModel> =
        apiService.addFreeFolderResource(token, batchCode.orEmpty(), folderId, body)
    /**
     * The student-side list for the same folder, with the same batchCode handling.
     */
    override fun fetchBatchResourcesForStudent(token: String, batchCode: String?, folderId: Int, body: JsonObject): Observable<FreeResourceV2ApiModel> =
        apiService.addStudentResourceList(token, batchCode.orEmpty(), folderId, body)
    /**
     * Shares the tags call with getTagsList. A null batchCode becomes an empty string.
     */
    override fun fetchTags(token: String, expectedTag: Int?, batchCode: String?, courseId: Int?): Observable<TagsListModel> =
        apiService.getTags(token, expectedTag, batchCode.orEmpty(), null)
    /**
     * Updates one video's status within a batch, with a null batchCode sent as an empty string.
     */
    override fun updateActiveStatus(token: String, batchCode: String?, videoId: Int, body: JsonObject): Observable<BaseResponseModel> =
        apiService.updateVideoResource(token, batchCode.orEmpty(), videoId, body)
    override fun deleteFreeResources(token: String, body: JsonObject): Observable<BaseResponseModel> = apiService.deleteVideo(token, body)
    /**
     * Deletes one video from a batch by videoId.
     */
    override fun deleteBatchResource(token: String, batchCode: String?, videoId: Int): Observable<BaseResponseModel> =
        apiService.deleteBatchVideo(token, batchCode.orEmpty(), videoId)
    /**
     * A null body becomes a new empty JsonObject, so ApiService always receives a body.
     */
    override fun deleteFreeFolder(token: String, body: JsonObject?): Observable<BaseResponseModel> = apiService.deleteVideoFolder(token, body ?: JsonObject())
    /**
     * Same call as deleteFolder above, but a null body becomes an empty JsonObject.
     */
    override fun deleteBatchFolder(token: String, body: JsonObject?): Observable<BaseResponseModel> = apiService.deleteFolder(token, body ?: JsonObject())
    /**
     * Both a null batchCode and a null body are replaced with empty values before the call.
     */
    override fun deleteBatchResourceFolder(token: String, batchCode: String?, body: JsonObject?): Observable<BaseResponseModel> =
        apiService.deleteVideoFOLDER(token, batchCode.orEmpty(), body ?: JsonObject())
    override fun renameFreeResource(token: String, videoId: Int, body: JsonObject): Observable<BaseResponseModel> = apiService.editVideoName(token, videoId, body)
    /**
     * Uses the same rename call as renameFreeResource.
     */
    override fun renameBatchResource(token: String, videoId: Int, body: JsonObject): Observable<BaseResponseModel> = apiService.editVideoName(token, videoId, body)
    // attendance tab
    override fun getBatchTiming(token: String, batchId: Int, attDate: String, myClasses: String, limit: Int, offset: Int,
                                search: String): Observable<BatchTimingModel> =
        apiService.getBatchTiming(token, batchId, attDate, myClasses, limit, offset, search)

    /**
     * HOUR_MS is one hour in milliseconds, 60 × 60 × 1000 = 3,600,000. Only the two
     * offline-deletion hour conversions use it.
     */
    private companion object {
        const val HOUR_MS = 3_600_000L
    }
}
