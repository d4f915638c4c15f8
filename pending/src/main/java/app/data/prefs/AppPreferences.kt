package app.data.prefs

import app.utils.AppConstants
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.model.utm.UtmModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel

/**
 * Contract for persisted app settings and cached server data. Getters return the last stored
 * value. Nullable getters return null when nothing is stored, and the implementation decides the
 * defaults for non-null types.
 */
interface AppPreferences {

    fun setPrefIsPre(prefIsPre: Boolean)

    fun getUserId(): String?

    fun getListContent(): OrgSettingsResponse?

    fun setPrefApiIdentifier(prefApiIdentifier: String?)

    /**
     * Org id is read as Int but stored from a String?, so the implementation must parse it. A null
     * or non-numeric value decides what is read back.
     */
    fun getPrefOrgId(): Int

    /**
     * Stored as String?, read back through getPrefOrgId as Int.
     */
    fun setPrefOrgId(prefOrgId: String?)

    fun getPlansFromOrganization(): MutableMap<String, Boolean>?

    fun getPrefEnableOnlyOnlineSale(): Boolean

    fun setPrefAvgRating(prefAvgRating: Int)

    fun setPrefAvgRatingCount(prefAvgRatingCount: Int)

    fun getPrefOrgName(): String?

    fun setPrefDeviceLockedDOB(prefDeviceLockedDOB: Long)

    fun setToken(token: String?)

    fun getCountDown(): Int

    fun getPrefOrgLogo(): String?

    fun setPrefApiSecret(prefApiSecret: String?)

    fun getPrefIsPre(): Boolean

    fun setPrefName(prefName: String?)

    fun setPrefSupportNumber(phoneNumber: String?)

    fun setPrefIsLite(prefIsLite: Boolean)

    fun setPrefEndDate(prefEndDate: String?)

    fun setIsLoggedInMode(string: String?)

    fun getPrefAndroidVersion(): Int

    fun getPrefTelecomToken(): String?

    fun setPrefCouponListCount(prefCouponListCount: Int)

    fun setPrefTelecomToken(prefTelecomToken: String?)

    fun setIsUserPrefFetched(string: String?)

    fun setPrefFeeReceiptCount(prefFeeReceiptCount: Int)

    fun setPrefTestListCount(prefTestListCount: Int)

    fun setPrefOrgTypeName(prefOrgTypeName: String?)

    fun setPrefNotifyStudentsCount(prefNotifyStudentsCount: Int)

    fun setPrefUserSelfView(shouldShow: Boolean)

    fun setPrefTotalPaidCards(string: String?)

    /**
     * Nullable Long, so null can be stored distinctly from zero, if the implementation keeps it.
     */
    fun setPrefSendbackTime(prefSendbackTime: Long?)

    fun getPrefPreviousId(): Int

    fun getPrefHelpVideos(): ArrayList<HelpVideoData>?

    fun getPrefTotalPaidCards(): String?

    fun getPrefFollowersCount(): Int

    fun getPrefSliceQueue(): FetchCardsResponseModel?

    fun setPrefSupportReviewBatches(prefSupportReviewBatches: String?)

    fun getPrefSupportVideoUrl(): String?

    fun setPrefMapCount(prefMapCount: Int)

    fun setShowTutorialsOnDRM(showTutorialsOnDRM: String?)

    fun setIsDeactivatedUser(isDeactivated: Boolean)

    fun setPrefColorPrimaryDark(prefColorPrimaryDark: Int)

    fun setPrefReasons(prefReasons: Int)

    fun setPrefPrefilledMessage(prefPrefilledMessage: String?)

    fun setCardsComapareTimestamp(string: String?)

    fun setPrefLiveEventCount(prefLiveEventCount: Int)

    fun getPrefCountDownTime(): Int

    fun setPrefHelpVideos(prefVideos: ArrayList<HelpVideoData>?)

    fun getPrefPrefilledWords(): Int

    fun setPrefVideoAssignmentCount(prefAssignmentCount: Int)

    fun setPrefMobile(prefMobile: String?)

    fun getPrefBranchStudentId(): String?

    fun getPrefIsBusy(): Boolean

    fun getPrefUUID(): String?

    fun setLeadEndDate(mLeadEndDate: Float)

    fun setLoggedInMode(mode: AppConstants.LoggedInMode?)

    fun getPrefExpertiseCount(): Int

    fun getPrefLeadEndDate(): Float

    fun setPrefTimSlots(prefTimeSlots: String?)

    /**
     * Read as Int, set from String? by setPrefParentOrgId.
     */
    fun getPrefParentOrgId(): Int

    fun getPrefOrgCode(): String?

    fun setPrefNoticeCount(prefNoticeCount: Int)

    fun getPrefNoticeCount(): Int

    fun setPrefStartDate(prefStartDate: String?)

    fun setPrefBusyPeriods(prefBusyPeriods: String?)

    fun setPrefPrefilledWords(prefPrefilledWords: Int)

    fun getPrefTestListCount(): Int

    fun getPrefMyPrograms(): HashSet<String>?

    fun getRewindTime(): Int

    /**
     * Clears every stored preference. Values needed after logout must be re-set by the caller.
     */
    fun clearPreferences()

    fun setPrefPaidCards(prefPaidCards: Int)

    fun setUUID(uuid: String?)

    fun setPrefColorPrimary(prefColorPrimary: Int)

    fun getPrefBusyPeriods(): String?

    fun getPrefMapCount(): Int

    /**
     * Set as Int, but getPrefBranchStudentId returns String? and getPrefBranchStudentIdInt returns
     * Int. Both read this one value.
     */
    fun setPrefBranchStudentId(prefBranchStudentId: Int)

    fun setShowEarningsForOrg(showEarningsForOrg: Boolean)

    fun getPrefPaidCards(): Int

    fun setIsBusy(showIsBusy: Boolean)

    fun getIsUserPrefFetched(): String?

    fun getPrefExpertiseTitle(): String?

    fun getCardsComapareTimestamp(): String?

    fun getPrefUserSelfView(): Boolean

    /**
     * Epoch-style Long timestamp; getLastTokenRefreshAt returns it.
     */
    fun setLastTokenRefreshAt(lastTokenRefreshAt: Long)

    fun setPrefEnrollmentLeadStudentsCount(prefEnrollmentLeadStudentsCount: Int)

    fun setLeadLastSyncTime(leadLastSyncTime: String?)

    fun setPrefTestVideoSeries(prefTestVideoSeries: Int)

    fun getPrefStudentLeadId(): String?

    fun getPrefShowEarningsForOrg(): Boolean

    fun setPrefStudentId(studentId: Int)

    fun getPrefCardListCount(): Int

    fun getPrefAttendanceId(): String?

    fun setPrefCountDownSeconds(prefCountDownSeconds: Int)

    fun getPrefVideoAssignmentCount(): Int

    fun getPrefMobile(): String?

    fun setPrefTestReattemptCount(prefTestReattemptCount: Int)

    fun isPrefMqttStatus(): Boolean

    fun setPrefDRMPreloadDuration(prefDRMPreloadDuration: Int)

    fun setPrefParentOrgId(prefParentOrgId: String?)

    fun getPrefFollowersTitle(): String?

    fun getPrefRazorpayReceiptId(): String?

    fun setPrefSupportReviewToken(prefSupportReviewToken: String?)

    fun getOverviewState(): GetOverviewModel.States?

    fun setPrefTurnServerCount(prefTurnServerCount: Int)

    fun getPrefExpertiseCaption(): String?

    fun getPrefFeedUserCount(): Int

    fun getPrefPrefilledMessage(): String?

    fun getPrefOrgTypeName(): String?

    fun getPrefHasAds(): Boolean

    fun setPrefAbsents(prefAbsents: Int)

    fun getPrefParentOrgName(): String?

    fun setPrefPrefills(prefPrefills: Int)

    fun setPrefPaidCardsIndicator(prefPaidCardsIndicator: String?)

    fun setPrefInstituteTypeName(prefInstituteTypeName: String?)

    fun getPrefExpertiseIcon(): String?

    fun getResourcePosId(): String?

    fun setShowPracticeSessions(shouldShowPracticeQues: Boolean)

    fun setPrefAvailableDays(prefAvailableDays: Int)

    fun setPrefAvailableHours(prefAvailableHours: Int)

    fun getPrefReasons(): Int

    fun getPrefTestVideoSeries(): Int

    fun getPrefRedirectionUrl(): String?

    fun setPrefTransactionCount(prefTransactionCount: Int)

    fun getPrefColorPrimary(): Int

    fun setPrefOrgCode(prefOrgCode: String?)

    fun setPrefPlanViewType(prefPlanViewType: String?)

    fun setPrefStudentCount(prefStudentCount: Int)

    fun setPrefSendMqttStatus(prefSendMqttStatus: Boolean)

    /**
     * Generic keyed int store; read back with getPrefIntValue using the same key.
     */
    fun setPrefIntValue(key: String?, value: Int)

    fun setPrefAvailableHoursStart(prefAvailableHoursStart: String?)

    fun getPrefWalkthrough(): Int

    fun setPrefVideoSeriesUnreadCount(videoSeriesUnreadCount: Int)

    /**
     * Stores the UTM model together with its source; getPrefSourceUtm returns only the model.
     */
    fun setPrefSourceUtm(model: UtmModel?, source: String?)

    /**
     * Generic keyed boolean store. Typed setters and these generic ones may share keys, so reuse a
     * key only for the same type.
     */
    fun setPrefBooleanValue(key: String?, value: Boolean)

    fun setPrefInstituteType(prefInstituteType: Int)

    fun getPrefSupportMobileNo(): String?

    fun setPrefTotalPaidCardsIndicator(string: String?)

    fun getPrefStudentId(): Int

    fun setPrefBusyPeriodCount(count: Int)

    /**
     * Nullable like the sendback time; getPrefLastRefreshTime returns Long?.
     */
    fun setPrefLastRefreshTime(prefLastRefreshTime: Long?)

    fun getPrefDeviceLockedDOB(): Long

    fun getPrefAbsents(): Int

    fun setPrefCouponCount(prefCouponCount: Int)

    fun getPrefSendbackTime(): Long?

    fun setPrefSupportVideoUrl(prefSupportVideoUrl: String?)

    fun getPrefNotifyStudentsCount(): Int

    fun setPrefPreviousId(prefPreviousId: Int)

    fun getPrefTurnServerCount(): Int

    fun getPrefParentOrgTypeName(): String?

    fun setPrefRange(start: Int, end: Int)

    fun setPrefExpertiseCount(prefExpertiseCount: Int)

    fun getPrefPaidCardsIndicator(): String?

    fun getPrefDRMPreloadDuration(): Int

    fun setMqttPubTopic(prefMqttPubTopic: String?)

    fun getPrefCountDownSeconds(): Int

    fun setPrefForcedReattempCount(prefForcedReattempCount: Int)

    fun setPrefIdentifier(prefIdentifier: String?)

    fun getPrefAvgRating(): Int

    fun setPrefMobileRemote(prefMobileRemote: Boolean)

    fun setPrefPlanId(prefPlanId: String?)

    fun getPrefLeadLastSyncTime(): String?

    fun setPrefExpertiseCaption(prefExpertiseCaption: String?)

    fun setPrefDoNotDisturb(showQuestionDisturb: Boolean)

    fun getPrefDRMDevice(): String?

    fun setPrefEventCount(eventCount: Int)

    fun isDeactivatedUser(): Boolean

    fun setPrefLiveAttendanceCapture(prefLiveAttendanceCapture: String?)

    fun setPrefFollowers(prefFollowers: Int)

    /**
     * Caches the org settings response; getListContent returns it.
     */
    fun setPrefListContent(prefOrgResponse: OrgSettingsResponse?)

    /**
     * Three user fields set in one call; their order matters to the implementation.
     */
    fun setPrefUserDetails(first: String?, second: String?, third: String?)

    fun getLastTokenRefreshAt(): Long

    fun getPrefShowPracticeQues(): Boolean

    fun getPrefInstituteType(): Int

    fun getPrefEventCount(): Int

    fun getPrefVideoSeriesUnreadCount(): Int

    /**
     * Caches a cards response for later reads via getPrefSliceQueue.
     */
    fun setPrefSliceQueue(model: FetchCardsResponseModel?)

    fun setPrefSupportDaysToRenew(prefSupportDaysToRenew: String?)

    fun setPrefResourcePosId(prefResourcePosId: String?)

    fun getPrefForcedReattempCount(): Int

    /**
     * Int view of the branch student id stored by setPrefBranchStudentId.
     */
    fun getPrefBranchStudentIdInt(): Int

    fun getPrefShowPracticeSession(): Boolean

    fun getPrefTimSlots(): String?

    fun getPrefWelcomeText(): Int

    fun setMqttStatus(mqttStatus: Boolean)

    fun setPrefCardListCount(prefCardListCount: Int)

    fun getPrefSorted(): Int

    fun getPrefSkippableTime(): Int

    fun setPrefLinkMsg(prefLinkMsg: String?)

    /**
     * Plan name to flag map. Null is allowed, so the getter may return null.
     */
    fun setPlansFromOrganization(plans: MutableMap<String, Boolean>?)

    fun setPrefNowTime(prefNowTime: String?)

    fun getPrefPreloadTime(): Int

    /**
     * Set as Int, read back as String? by getPrefAttendanceId.
     */
    fun setPrefAttendanceId(prefAttendanceId: Int)

    fun getPrefEnrollmentIncentiveCount(): Int

    fun getPrefSupportMailId(): String?

    fun getPrefPaidCardStatus(): String?

    fun setPrefDRMPreloadElapseTime(prefDRMPreloadElapseTime: Int)

    fun getPrefLastRefreshTime(): Long?

    fun setPrefMyprograms(prefMyprograms: HashSet<String>?)

    fun getAuthToken(): String?

    fun getPrefProgrammeName(): String?

    fun getPrefUserSettings(): Int

    fun getPrefSkipWatchTime(): Int

    fun setPrefWelcomeText(prefWelcomeText: Int)

    fun getPrefRenewDays(): String?

    fun setLastMessageId(lastMessageId: String?)

    fun getPrefCounsellorId(): String?

    fun setPrefExpertiseTitle(prefExpertiseTitle: String?)

    fun setPrefAndroidVersion(prefAndroidVersion: Int)

    fun setPrefOnlineSale(prefOnlineSale: Boolean)

    fun getPrefFeedUsersTitle(): String?

    fun setPrefCounsellorId(prefCounsellorId: Int)

    fun getPrefClientKey(): String?

    fun getUserIdentifier(): String?

    fun getPrefCouponCount(): Int

    fun isForegroundShown(): Boolean

    fun getPrefIsLite(): Boolean

    /**
     * Generic keyed string store.
     */
    fun setPrefStringValue(key: String?, value: String?)

    fun getPrefMapType(): String?

    fun getPrefStudentLeadValue(): Int

    fun getPrefSourceUtm(): UtmModel?

    fun getPrefIntValue(key: String?): Int

    fun setPrefProgrammeName(prefProgrammeName: String?)

    /**
     * Count selected by an int type code. Which codes are valid depends on the implementation.
     */
    fun getPrefCountForType(type: Int): Int
}
