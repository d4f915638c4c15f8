/*
 * Stores session, user, organisation and feature-flag values in two SharedPreferences files and
 * exposes each one as a typed property or a getter/setter pair over a fixed key. Every read passes
 * a default that is returned when the key is absent, and every write but one goes through its own
 * editor with apply(), which updates memory at once and writes to disk in the background. The
 * primary file prefs is the only one emptied by clearAll(); appPrefs keeps org-level and
 * device-level values across that reset. Object-valued entries are saved as JSON through one Gson
 * instance built on first use and shared by all of them.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.ui.common.utils.CommonUtils
import app.utils.AppConstants
import app.utils.LogUtils
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.model.utm.UtmModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Prefs contract. Provides implementations for contract methods
 */
@Singleton
class AppPreferencesImpl @Inject constructor(
    context: Context,
    appPreferencesName: String?,
    secondaryAppPrefs: String?
) : AppPreferences {

    /**
     * Primary store opened from appPreferencesName; tokens, user ids, settings, caches and the
     * numeric video-progress keys all live here, and clearAll() empties only this file.
     */
    private val prefs: SharedPreferences
    /**
     * Secondary store opened from secondaryAppPrefs; nothing in this class clears it, so a value
     * written here, such as orgColor or appDateFormat, survives clearAll().
     */
    private val appPrefs: SharedPreferences
    /**
     * Wraps the Gson builder result until first use; Kotlin's default lazy is synchronized, so
     * threads racing on the first JSON read or write still get one shared instance.
     */
    private val gsonLazy: Lazy<Gson>
    /**
     * Every JSON read and write in the class goes through this getter, which forces gsonLazy on
     * first access.
     */
    private val gson: Gson
        get() = gsonLazy.value

    companion object {
        /**
         * The string values, not the constant names, are what sit in the files, so changing a
         * value orphans whatever was saved under the old text. Each key must also keep one value
         * type, because the SharedPreferences typed getters throw ClassCastException when the
         * stored value has another type.
         */
        private const val PREF_KEY_REFRESH_TOKEN = "PREF_KEY_REFRESH_TOKEN"

        private const val PREF_KEY_CURRENT_USER_BIO = "PREF_KEY_CURRENT_USER_BIO"
        private const val PREF_KEY_WEB_SOCKET_ENABLE = "PREF_KEY_WEB_SOCKET_ENABLE"
        private const val PREF_KEY_UXCAM_ENABLE = "PREF_KEY_UXCAM_ENABLE"

        private const val PREF_KEY_IS_NEW_LOADER = "PREF_KEY_IS_NEW_LOADER"

        private const val PREF_KEY_WEB_STORE_URL = "PREF_KEY_WEB_STORE_URL"

        private const val PREF_KEY_CAN_ASSIGN_LIVE_CLASS = "PREF_KEY_CAN_ASSIGN_LIVE_CLASS"

        private const val PREF_KEY_RESTRICT_SCREEN_CAST = "PREF_KEY_RESTRICT_SCREEN_CAST"

        private const val PREF_KEY_APP_PERMISSIONS_STATUS = "PREF_KEY_APP_PERMISSIONS_STATUS"

        private const val PREF_KEY_CONTACT_US_DEEPLINK = "PREF_KEY_CONTACT_US_DEEPLINK"

        private const val PREF_KEY_AMS_SESSION_ID = "PREF_KEY_AMS_SESSION_ID"

        private const val PREF_KEY_IS_NEW_STORE_UI = "PREF_KEY_IS_NEW_STORE_UI"

        private const val PREF_KEY_CURRENT_STUDENT_ID = "PREF_KEY_CURRENT_STUDENT_ID"

        private const val PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE = "PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE"

        private const val PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS = "PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS"

        private const val PREF_KEY_USER_LOGGED_IN_MODE = "PREF_KEY_USER_LOGGED_IN_MODE"
        private const val PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN"
        private const val PREF_KEY_CURRENT_USER_ID = "PREF_KEY_CURRENT_USER_ID"
        private const val PREF_KEY_TOKEN_EXPIRY_TIME = "PREF_KEY_TOKEN_EXPIRY_TIME"
        private const val PREF_KEY_CURRENT_USER_EMAIL = "PREF_KEY_CURRENT_USER_EMAIL"
        private const val PREF_KEY_CURRENT_USER_NAME = "PREF_KEY_CURRENT_USER_NAME"
        private const val PREF_KEY_CURRENT_USER_MOBILE = "PREF_KEY_CURRENT_USER_MOBILE"
        private const val PREF_KEY_CURRENT_USER_DOB = "PREF_KEY_CURRENT_USER_DOB"
        private const val PREF_KEY_CURRENT_USER_TYPE = "PREF_KEY_CURRENT_USER_TYPE"
        private const val PREF_KEY_CURRENT_USER_IMG_URL = "PREF_KEY_CURRENT_USER_IMG_URL"
        private const val PREF_KEY_CURRENT_USER_RENEWAL_STATUS = "PREF_KEY_CURRENT_USER_RENEWAL_STATUS"
        private const val PREF_KEY_CURRENT_USER_WATERMARK_ACTIVE = "PREF_KEY_CURRENT_USER_WATERMARK_ACTIVE"
        private const val PREF_KEY_TOOLTIP_DATE = "PREF_KEY_TOOLTIP_DATE"
        private const val PREF_KEY_REMOVED_GUEST_TOKEN = "PREF_KEY_REMOVED_GUEST_TOKEN"
        private const val PREF_KEY_CURRENT_FACEBOOK_APP_ID = "PREF_KEY_CURRENT_FACEBOOK_APP_ID"
        private const val PREF_KEY_CURRENT_FACEBOOK_CLIENT_TOKEN = "PREF_KEY_CURRENT_FACEBOOK_CLIENT_TOKEN"
        private const val PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE = "PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE"
        private const val PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND = "PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND"
        private const val PREF_KEY_USER_SETTINGS_EMAIL = "PREF_KEY_USER_SETTINGS_EMAIL"
        private const val PREF_KEY_USER_SETTINGS_SMS = "PREF_KEY_USER_SETTINGS_SMS"
        private const val PREF_KEY_USER_SETTINGS_NOTIFICATIONS = "PREF_KEY_USER_SETTINGS_NOTIFICATIONS"
        private const val PREF_KEY_USER_SETTINGS_CONTENT_STORE = "PREF_KEY_USER_SETTINGS_CONTENT_STORE"
        private const val PREF_KEY_UTM_DATA = "PREF_KEY_UTM_DATA"
        private const val PREF_KEY_UTM_DATA_SYNC = "PREF_KEY_UTM_DATA_SYNC"
        private const val PREF_KEY_ALREADY_SHOWN_DIALOGS_LIST = "PREF_KEY_ALREADY_SHOWN_DIALOGS_LIST"

        private const val PREF_KEY_FCM_DEVICE_ID = "PREF_KEY_FCM_DEVICE_ID"

        private const val PREF_KEY_CURRENT_PARENT_CHILDREN = "PREF_KEY_CURRENT_PARENT_CHILDREN"
        private const val PREF_KEY_CURRENT_PARENT_ID = "PREF_KEY_CURRENT_PARENT_ID"
        private const val PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID = "PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID"


        private const val PREF_KEY_SUBSCRIBER_DATA = "PREF_KEY_SUBSCRIBER_DATA"
        private const val PREF_KEY_IS_SUBSCRIBER_DATA = "PREF_KEY_IS_SUBSCRIBER_DATA"
        private const val PREF_KEY_IS_ACTIVE_SUBSCRIBER = "PREF_KEY_IS_ACTIVE_SUBSCRIBER"
        private const val PREF_KEY_IS_UPDATE_SUBSCRIBER_LOADING = "PREF_KEY_IS_UPDATE_SUBSCRIBER_LOADING"
        private const val PREF_KEY_CURRENT_TUTOR_ID = "PREF_KEY_CURRENT_TUTOR_ID"
        private const val CARETAKER_TUTOR_ID = "CARETAKER_TUTOR_ID"
        private const val ENQUIRY_CARETAKER_TUTOR_ID = "ENQUIRY_CARETAKER_TUTOR_ID"
        private const val PREF_KEY_HAND_RAISE = "PREF_KEY_HAND_RAISE"
        private const val PREF_KEY_USER_PERMISSION_ACCEPTED = "PREF_KEY_USER_PERMISSION_ACCEPTED"
        private const val PREF_LAST_SELECTED_QUALITY = "PREF_LAST_SELECTED_QUALITY"
        private const val PREF_KEY_GUEST_ID = "PREF_KEY_GUEST_ID"
        private const val PREF_KEY_DEFAULT_SELECTED_STATE = "PREF_KEY_DEFAULT_SELECTED_STATE"
        private const val PREF_KEY_STATE_KEY = "PREF_KEY_STATE_KEY"
        private const val PREF_KEY_STATE_NAME = "PREF_KEY_STATE_NAME"
        private const val PREF_KEY_BACKUP_CURRENT_USER_NAME = "PREF_KEY_BACKUP_CURRENT_USER_NAME"
        private const val PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_EMAIL = "PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_EMAIL"
        private const val PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_NUMBER = "PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_NUMBER"
        private const val PREF_KEY_TO_SHOW_INFO_HINT = "PREF_KEY_TO_SHOW_INFO_HINT"
        private const val PREF_KEY_PIP = "PREF_KEY_PIP"

        private const val PREF_KEY_SESSION_TOKEN = "PREF_KEY_SESSION_TOKEN"
        private const val PREF_KEY_HAS_SESSION_TOKEN = "PREF_KEY_HAS_SESSION_TOKEN"
        private const val PREF_KEY_LAST_USED_MOBILE_NUMBER = "PREF_KEY_LAST_USED_MOBILE_NUMBER"
        private const val PREF_KEY_LAST_USED_EMAIL_ADDRESS = "PREF_KEY_LAST_USED_EMAIL_ADDRESS"
        private const val PREF_KEY_GOOGLE_API = "PREF_KEY_GOOGLE_API"
        private const val PREF_KEY_GUEST_TOTAL_ORG_STUDENTS = "PREF_KEY_GUEST_TOTAL_ORG_STUDENTS"
        private const val PREF_KEY_FREE_STUDY_MATERIAL_COUNT = "PREF_KEY_FREE_STUDY_MATERIAL_COUNT"
        private const val PREF_KEY_ORG_CREATED_DATE_V2 = "PREF_KEY_ORG_CREATED_DATE_V2"
        private const val PREF_KEY_TUTOR_TAX_AMOUNT = "PREF_KEY_TUTOR_TAX_AMOUNT"
        /**
         * The constant name says USER while its stored key text says TUTOR;
         * currentTutorUpgradeToPro reads and writes the stored text, so the constant may be
         * renamed but the string must stay as it is.
         */
        private const val PREF_KEY_CURRENT_USER_UPGRADE_TO_PRO = "PREF_KEY_CURRENT_TUTOR_UPGRADE_TO_PRO"

        private const val PREF_CACHED_HOME_CARDS = "PREF_CACHED_HOME_CARDS"

        private const val PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY = "PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY"

        private const val PREF_KEY_CURRENT_STUDENT_PARENTS = "PREF_KEY_CURRENT_STUDENT_PARENTS"

        private const val PREF_KEY_TOOLTIP_COUNT = "PREF_KEY_TOOLTIP_COUNT"

        private const val PREF_KEY_NOTIFICATION_FLAG = "PREF_KEY_NOTIFICATION_FLAG"

        private const val PREF_KEY_YOUTUBE_HTML_SCRIPT = "PREF_KEY_YOUTUBE_HTML_SCRIPT"

        private const val PREF_KEY_GUEST_NOTIF_ENABLED = "PREF_KEY_GUEST_NOTIF_ENABLED"


        private const val PREF_KEY_IS_SUB_ADMIN = "PREF_KEY_IS_SUB_ADMIN"

        private const val PREF_KEY_IS_GROUP_STUDY_ENABLED = "PREF_KEY_IS_GROUP_STUDY_ENABLED"

        private const val PREF_KEY_HAND_RAISE_NOTIFICATION = "PREF_KEY_HAND_RAISE_NOTIFICATION"

        private const val PREF_KEY_VOICE_NOTE_FLAG = "PREF_KEY_VOICE_NOTE_FLAG"

        private const val PREF_VISITED_LIVE_CLASS_CHATS = "PREF_VISITED_LIVE_CLASS_CHATS"

        private const val PREF_KEY_INTERNATIONAL_FORMAT = "PREF_KEY_INTERNATIONAL_FORMAT"

        private const val PREF_KEY_HELP_VIDEOS = "PREF_KEY_HELP_VIDEOS"

        private const val PREF_KEY_COURSE_MAX_COUPON = "PREF_KEY_COURSE_MAX_COUPON"
        /**
         * Unlike most constants here the name lacks the PREF_KEY_ prefix while the stored text has
         * it; setAppUsageStartDate and getAppUsageStartDate both go through this one constant, so
         * they always address the same entry.
         */
        private const val APP_USAGE_START_DATE = "PREF_KEY_APP_USAGE_START_DATE"

        private const val PREF_KEY_IS_COURSE_MULTIPLE_VALIDITY_ENABLED = "PREF_KEY_IS_COURSE_MULTIPLE_VALIDITY_ENABLED"

        private const val PREF_KEY_APP_ICON = "PREF_KEY_APP_ICON"
        private const val PREF_KEY_ORG_DRAWER_DATA_V2 = "PREF_KEY_ORG_DRAWER_DATA_V2"
        private const val PREF_KEY_ORG_NAME = "PREF_KEY_ORG_NAME"
        private const val PREF_KEY_ORG_COLOR = "PREF_KEY_ORG_COLOR"

        private const val PREF_KEY_NEW_NOTI_COUNT = "PREF_KEY_NEW_NOTI_COUNT"

        private const val PREF_KEY_SEND_SMS_ENABLED_STATUS = "PREF_KEY_SEND_SMS_ENABLED_STATUS"

        private const val PREF_KEY_IMG_MARKETING = "PREF_KEY_IMG_MARKETING"

        private const val PREF_KEY_SIGNED_UP_COUNT = "PREF_KEY_SIGNED_UP_COUNT"

        private const val PREF_KEY_APP_DATE_FORMAT = "PREF_KEY_APP_DATE_FORMAT"
        private const val PREF_KEY_WEB_ENGAGE_LUID = "PREF_KEY_WEB_ENGAGE_LUID"

        private const val PREF_KEY_APP_TIME_FORMAT = "PREF_KEY_APP_TIME_FORMAT"

        private const val PREF_KEY_USER_CREATED_DATE = "PREF_KEY_USER_CREATED_DATE"
        private const val PREF_KEY_IS_DIY = "PREF_KEY_IS_DIY"
        private const val PREF_KEY_CURRENCY_SYMBOL = "PREF_KEY_CURRENCY_SYMBOL"
        private const val PREF_KEY_GENERIC_SHARE = "PREF_KEY_IS_GENERIC_SHARE"

        private const val PREF_KEY_IS_STORE_ENABLED = "PREF_KEY_IS_STORE_ENABLED"

        private const val PREF_KEY_UTM_STR = "PREF_KEY_UTM_STR"

        private const val PREF_KEY_OFFLINE_DELETION_START_TIME = "PREF_KEY_OFFLINE_DELETION_START_TIME"

        private const val PREF_KEY_OFFLINE_DELETION_DAYS = "PREF_KEY_OFFLINE_DELETION_DAYS"

        private const val PREF_KEY_OFFLINE_DELETION_ON_LOGOUT = "PREF_KEY_OFFLINE_DELETION_ON_LOGOUT"

        private const val PREF_KEY_WEB_STORE_ENABLED = "PREF_KEY_IS_WEB_STORE_ENABLED"

        private const val PREF_KEY_APP_REVIEWER = "PREF_KEY_IS_APP_REVIEWER"

        private const val PREF_KEY_NEW_LIVE_SERVICE_ENABLED = "PREF_KEY_NEW_LIVE_SERVICE_ENABLED"

        private const val PREF_KEY_OFFLINE_DOWNLOAD_PREV_USER_ID = "PREF_KEY_OFFLINE_DOWNLOAD_PREV_USER_ID"

        private const val PREF_KEY_YOUR_SCHEDULE_DOT_HASH_MAP = "PREF_KEY_YOUR_SCHEDULE_DOT_HASH_MAP"

        private const val ATTESTATION_DATA = "ATTESTATION_DATA"

        private const val PURCHASE_CANCELED_COURSE_ID = "PREF_KEY_PURCHASE_CANCELED_COURSE_ID"

        private const val PREF_KEY_IS_POSTFIX = "PREF_KEY_IS_POSTFIX"

        private const val CACHED_ORG_DETAILS = "CACHED_ORG_DETAILS"
        private const val PREF_KEY_ORG_DETAILS_JSON = "PREF_KEY_ORG_DETAILS_JSON"
        private const val PREF_KEY_YOUTUBE_KEY = "PREF_KEY_YOUTUBE_KEY"
    }

    /**
     * Runs once per instance: both files are opened in MODE_PRIVATE and kept in fields, so every
     * accessor reuses the same two SharedPreferences objects, and Gson is only wrapped in a lazy
     * here, not built.
     */
    init {
        this.prefs = context.getSharedPreferences(appPreferencesName, Context.MODE_PRIVATE)
        this.appPrefs = context.getSharedPreferences(secondaryAppPrefs, Context.MODE_PRIVATE)
        this.gsonLazy = lazy { GsonBuilder().create() }
    }


    /**
     * Clears only prefs, in one editor with apply(). Tokens, user ids, caches and video progress
     * go; every key held in appPrefs, such as webStoreUrl, currencySymbol or the permission map,
     * stays until overwritten.
     */
    override fun clearAll() {
        prefs.edit().clear().apply()
    }

    /**
     * As with every String setter here, passing null to putString removes the key, so the next
     * read returns the getter's default, which is null for this property.
     */
    override var fcmDeviceId: String?
        get() = prefs.getString(PREF_KEY_FCM_DEVICE_ID, null)
        set(fcmDeviceId) = prefs.edit().putString(PREF_KEY_FCM_DEVICE_ID, fcmDeviceId).apply()

    override var removedGuestToken: String?
        get() = prefs.getString(PREF_KEY_REMOVED_GUEST_TOKEN, null)
        set(token) = prefs.edit().putString(PREF_KEY_REMOVED_GUEST_TOKEN, token).apply()

    /**
     * Kept in appPrefs, so this int survives clearAll(); reads 0 when never written.
     */
    override var genericShare: Int
        get() = appPrefs.getInt(PREF_KEY_GENERIC_SHARE, 0)
        set(flag) = appPrefs.edit().putInt(PREF_KEY_GENERIC_SHARE, flag).apply()


    override var restrictScreenCast: Int
        get() = appPrefs.getInt(PREF_KEY_RESTRICT_SCREEN_CAST, 0)
        set(restrictScreenCast) = appPrefs.edit().putInt(PREF_KEY_RESTRICT_SCREEN_CAST, restrictScreenCast).apply()

    /**
     * Reads -1 until something is stored; a stored -1 and an absent key cannot be told apart.
     */
    override var isSubAdmin: Int
        get() = prefs.getInt(PREF_KEY_IS_SUB_ADMIN, -1)
        set(subAdminFlag) = prefs.edit().putInt(PREF_KEY_IS_SUB_ADMIN, subAdminFlag).apply()


    /**
     * No member of this class writes PREF_KEY_GUEST_NOTIF_ENABLED; this getter only reports
     * whatever int the key holds, or -1 when it is absent.
     */
    override val guestNotifEnabled: Int
        get() = prefs.getInt(PREF_KEY_GUEST_NOTIF_ENABLED, -1)

    override var sessionToken: String?
        get() = prefs.getString(PREF_KEY_SESSION_TOKEN, null)
        set(sessionToken) = prefs.edit().putString(PREF_KEY_SESSION_TOKEN, sessionToken).apply()


    /**
     * The only setter here that uses commit(): the write reaches disk before the setter returns,
     * on the calling thread, and commit's boolean result is dropped. All other setters use apply()
     * and return before the disk write.
     */
    override var contactUsDeeplink: String?
        get() = appPrefs.getString(PREF_KEY_CONTACT_US_DEEPLINK, null)
        set(deeplink){ appPrefs.edit().putString(PREF_KEY_CONTACT_US_DEEPLINK, deeplink).commit() }

    /**
     * Separate from sessionToken: writing or removing the token leaves this flag as it was, and
     * the flag reads false when never set.
     */
    override var hasSessionToken: Boolean
        get() = prefs.getBoolean(PREF_KEY_HAS_SESSION_TOKEN, false)
        set(sessionToken) = prefs.edit().putBoolean(PREF_KEY_HAS_SESSION_TOKEN, sessionToken).apply()


    /**
     * Both tokens sit in prefs, so clearAll() removes them; passing null likewise removes the key
     * and the getter then returns null.
     */
    override var refreshToken: String?
        get() = prefs.getString(PREF_KEY_REFRESH_TOKEN, null)
        set(refreshToken) = prefs.edit().putString(PREF_KEY_REFRESH_TOKEN, refreshToken).apply()

    override var accessToken: String?
        get() = prefs.getString(PREF_KEY_ACCESS_TOKEN, null)
        set(accessToken) = prefs.edit().putString(PREF_KEY_ACCESS_TOKEN, accessToken).apply()

    /**
     * Stored in appPrefs with a -1 default, like newStoreUi and webStoreEnabled, so these values
     * outlast clearAll().
     */
    override var isNewLoader: Int
        get() = appPrefs.getInt(PREF_KEY_IS_NEW_LOADER, -1)
        set(value) = appPrefs.edit().putInt(PREF_KEY_IS_NEW_LOADER, value).apply()

    override var webStoreUrl: String?
        get() = appPrefs.getString(PREF_KEY_WEB_STORE_URL, null)
        set(webStoreUrl) = appPrefs.edit().putString(PREF_KEY_WEB_STORE_URL, webStoreUrl).apply()

    override var newStoreUi: Int
        get() = appPrefs.getInt(PREF_KEY_IS_NEW_STORE_UI, -1)
        set(newStoreUi) = appPrefs.edit().putInt(PREF_KEY_IS_NEW_STORE_UI, newStoreUi).apply()

    /**
     * Returns -1 when no user id was stored, including right after clearAll().
     */
    override var currentUserId: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_USER_ID, -1)
        set(userId) = prefs.edit().putInt(PREF_KEY_CURRENT_USER_ID, userId).apply()

    override var caretakerTutorId: Int
        get() = prefs.getInt(CARETAKER_TUTOR_ID, -1)
        set(caretakerTutorId) = prefs.edit().putInt(CARETAKER_TUTOR_ID, caretakerTutorId).apply()

    override var enquiryCaretakerTutorId: Int
        get() = prefs.getInt(ENQUIRY_CARETAKER_TUTOR_ID, -1)
        set(caretakerTutorId) = prefs.edit().putInt(ENQUIRY_CARETAKER_TUTOR_ID, caretakerTutorId).apply()

    /**
     * The anonymous TypeToken carries the Map<String, Boolean> type that Gson needs for the
     * generic result. With the key absent the empty default goes to Gson; stored text that is not
     * valid JSON for this type throws out of the getter, since nothing here catches it.
     */
    override var appPermissionsStatus: Map<String, Boolean>?
        get() =  gson.fromJson(appPrefs.getString(PREF_KEY_APP_PERMISSIONS_STATUS, ""), object : TypeToken<Map<String, Boolean>>() {}.type)
        set(appPermissionsStatus) {
            // A null map is skipped, so assigning null never removes an earlier saved map; only a
            // non-null map replaces it, whole rather than merged.
            appPermissionsStatus?.let {
                appPrefs.edit().putString(PREF_KEY_APP_PERMISSIONS_STATUS, gson.toJson(it)).apply()
            }
        }

    /**
     * Stored as text, not parsed or checked; getTokenExpiryTime hands the same string back, or
     * null when absent.
     */
    override fun setTokenExpiryTime(tokenExpiryTime: String?) {
        prefs.edit().putString(PREF_KEY_TOKEN_EXPIRY_TIME, tokenExpiryTime).apply()
    }

    override var currentUserEmail: String?
        get() = prefs.getString(PREF_KEY_CURRENT_USER_EMAIL, null)
        set(currentUserEmail) = prefs.edit().putString(PREF_KEY_CURRENT_USER_EMAIL, currentUserEmail).apply()

    override var currentUserName: String?
        get() = prefs.getString(PREF_KEY_CURRENT_USER_NAME, null)
        set(currentUserName) = prefs.edit().putString(PREF_KEY_CURRENT_USER_NAME, currentUserName).apply()

    override var currentUserMobile: String?
        get() = prefs.getString(PREF_KEY_CURRENT_USER_MOBILE, null)
        set(currentUserMobile) = prefs.edit().putString(PREF_KEY_CURRENT_USER_MOBILE, currentUserMobile).apply()

    override var currentUserDob: String?
        get() = prefs.getString(PREF_KEY_CURRENT_USER_DOB, null)
        set(currentUserDob) = prefs.edit().putString(PREF_KEY_CURRENT_USER_DOB, currentUserDob).apply()

    override var currentUserImgUrl: String?
        get() = prefs.getString(PREF_KEY_CURRENT_USER_IMG_URL, null)
        set(currentUserImgUrl) = prefs.edit().putString(PREF_KEY_CURRENT_USER_IMG_URL, currentUserImgUrl).apply()

    /**
     * Defaults to an empty string rather than null, so a caller sees "" both when nothing was
     * stored and after a null was assigned, since that removes the key.
     */
    override var currentTutorPremiumType: String?
        get() = prefs.getString(PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE, "")
        set(premiumType) {
            prefs.edit().putString(PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE, premiumType).apply()
        }

    override var currentTutorPremiumStatus: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS, -1)
        set(userPremiumStatus) {
            prefs.edit().putInt(PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS,userPremiumStatus).apply()
        }

    /**
     * Kept in appPrefs with an empty-string default; the value is returned as stored, with no
     * format check.
     */
    override var orgColor: String?
        get() = appPrefs.getString(PREF_KEY_ORG_COLOR,"")
        set(color) = appPrefs.edit().putString(PREF_KEY_ORG_COLOR, color).apply()

    /**
     * Accepts only Long values: the getter drops an entry stored as a String and the setter always
     * writes through putLong.
     */
    override var currentTutorPremiumExpiry: Long?
        get() {
            var tutorPremiumExpireTime = 0L
            // a value stored as a String is discarded and read as 0
            if(prefs.all.get(PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY) is String){
                // Reading it with getLong would throw ClassCastException, so the entry is removed
                // instead; the removal is queued with apply(), and this call still returns 0.
                prefs.edit().remove(PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY).apply()
            } else {
                // An absent key gives 0L; after the removal above, the next call lands here and
                // also gets 0L until the setter runs.
                tutorPremiumExpireTime = prefs.getLong(PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY, 0L)
            }
            return tutorPremiumExpireTime
        }
        set(userPremiumExpiry) {
            // Clears any old entry first, through its own editor; both applies are queued in call
            // order, so the putLong below is the value that remains.
            prefs.edit().remove(PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY).apply()
                // The !! means assigning null throws NullPointerException after the removal has
                // already been queued, so the key ends up absent and later reads return 0.
                prefs.edit()
                    .putLong(PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY,userPremiumExpiry!!)
                    .apply()
        }

    override var currentUserType: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_USER_TYPE, -1)
        set(currentUserType) = prefs.edit().putInt(PREF_KEY_CURRENT_USER_TYPE, currentUserType).apply()

    override var currentUserRenewalStatus: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_USER_RENEWAL_STATUS, -1)
        set(currentUserRenewalStatus) = prefs.edit().putInt(PREF_KEY_CURRENT_USER_RENEWAL_STATUS, currentUserRenewalStatus).apply()

    /**
     * appPrefs String with a null default; read back unchanged and kept through clearAll().
     */
    override var courseMaxCoupon: String?
        get() = appPrefs.getString(PREF_KEY_COURSE_MAX_COUPON, null)
        set(courseMaxCoupon) = appPrefs.edit().putString(PREF_KEY_COURSE_MAX_COUPON, courseMaxCoupon).apply()

    override var currentUserWatermarkActive: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_USER_WATERMARK_ACTIVE, -1)
        set(currentUserWatermarkActive) = prefs.edit().putInt(PREF_KEY_CURRENT_USER_WATERMARK_ACTIVE, currentUserWatermarkActive).apply()

    /**
     * -1 until a guest id is written; kept in prefs, so clearAll() resets it to -1.
     */
    override var guestId: Int
        get() = prefs.getInt(PREF_KEY_GUEST_ID, -1)
        set(guestId) {
            prefs.edit().putInt(PREF_KEY_GUEST_ID, guestId).apply()
        }

    override var isAppReviewer: Int
        get() = appPrefs.getInt(PREF_KEY_APP_REVIEWER, -1)
        set(reviewer) = appPrefs.edit().putInt(PREF_KEY_APP_REVIEWER, reviewer).apply()

    /**
     * Kept in appPrefs, so a stored course id outlives clearAll(); -1 when nothing was saved.
     */
    override var purchaseCanceledCourseId: Int
        get() = appPrefs.getInt(PURCHASE_CANCELED_COURSE_ID, -1)
        set(courseId) {
            appPrefs.edit().putInt(PURCHASE_CANCELED_COURSE_ID, courseId).apply()
        }

    override var appIcon: String?
        get() = appPrefs.getString(PREF_KEY_APP_ICON, "")
        set(appIcon) = appPrefs.edit().putString(PREF_KEY_APP_ICON, appIcon).apply()

    /**
     * appPrefs int defaulting to 0, unlike the -1 default of most other int settings here.
     */
    override var internationalFormat: Int
        get() = appPrefs.getInt(PREF_KEY_INTERNATIONAL_FORMAT,0)
        set(value) = appPrefs.edit().putInt(PREF_KEY_INTERNATIONAL_FORMAT,value).apply()

    override var guestTotalOrgStudents: String?
        get() = prefs.getString(PREF_KEY_GUEST_TOTAL_ORG_STUDENTS, null)
        set(guestTotalOrgStudents) {
            prefs.edit().putString(PREF_KEY_GUEST_TOTAL_ORG_STUDENTS, guestTotalOrgStudents).apply()
        }

    /**
     * Defaults to -1f, so a caller sees -1.0 until a tax amount is stored.
     */
    override var tutorTaxAmount: Float
        get() = prefs.getFloat(PREF_KEY_TUTOR_TAX_AMOUNT, -1f)
        set(taxAmount) {
            prefs.edit().putFloat(PREF_KEY_TUTOR_TAX_AMOUNT, taxAmount).apply()
        }

    override var currencySymbol: String?
        get() = appPrefs.getString(PREF_KEY_CURRENCY_SYMBOL, "")
        set(symbol) {
            appPrefs.edit().putString(PREF_KEY_CURRENCY_SYMBOL, symbol).apply()
        }

    /**
     * The getter never yields null despite the Long? type: an absent key gives 0L.
     */
    override var orgCreatedDate: Long?
        get() = prefs.getLong(PREF_KEY_ORG_CREATED_DATE_V2, 0L)
        set(orgCreatedDate) {
            // A null assignment is ignored and leaves the stored value; only non-null values reach
            // putLong.
            orgCreatedDate?.let { prefs.edit().putLong(PREF_KEY_ORG_CREATED_DATE_V2, it).apply() }
        }

    override var currentTutorUpgradeToPro: String?
        get() = prefs.getString(PREF_KEY_CURRENT_USER_UPGRADE_TO_PRO, null)
        set(upgradeToPro) {
            prefs.edit().putString(PREF_KEY_CURRENT_USER_UPGRADE_TO_PRO, upgradeToPro).apply()
        }

    /**
     * Paired with getSignedUpCount, which reads 0 when this was never called.
     */
    override fun setSignedUpCount(count: Int) {
        prefs.edit().putInt(PREF_KEY_SIGNED_UP_COUNT, count).apply()
    }


    /**
     * Kept in appPrefs; when absent, the pattern "dd MMM yyyy" is returned, and assigning null
     * removes the key so this default comes back.
     */
    override var appDateFormat: String?
        get() = appPrefs.getString(PREF_KEY_APP_DATE_FORMAT,"dd MMM yyyy")
        set(dateFormat) = appPrefs.edit().putString(PREF_KEY_APP_DATE_FORMAT,dateFormat).apply()

    /**
     * Works like appDateFormat with "hh:mm aa" as the default, stored in appPrefs so it survives
     * clearAll().
     */
    override var appTimeFormat: String?
        get() = appPrefs.getString(PREF_KEY_APP_TIME_FORMAT,"hh:mm aa")
        set(timeFormat) = appPrefs.edit().putString(PREF_KEY_APP_TIME_FORMAT,timeFormat).apply()

    override var currentUserBio: String?
        get() = prefs.getString(PREF_KEY_CURRENT_USER_BIO,null)
        set(currentUserBio) {
            prefs.edit().putString(PREF_KEY_CURRENT_USER_BIO,currentUserBio).apply()
        }

    /**
     * The numeric id becomes the key text itself, so progress for id 42 lives under key "42" in
     * prefs beside the named keys, and clearAll() erases it.
     */
    override fun setVideoProgressForId(id: Int, progress: Int) {
        prefs.edit().putInt(id.toString(),progress).apply()
    }

    /**
     * Returns 0 for an id with no saved progress.
     */
    override fun getVideoProgressForId(id: Int): Int {
        return prefs.getInt(id.toString(), 0)
    }

    /**
     * Shares the same key space as setVideoProgressForId: setVideoProgress("42", 10) and
     * setVideoProgressForId(42, 10) write the same entry, and either getter reads it.
     */
    override fun setVideoProgress(videoId: String, progress: Int) {
        prefs.edit().putInt(videoId, progress).apply()
    }

    override fun getVideoProgress(videoId: String): Int {
        return prefs.getInt(videoId, 0)
    }

    /**
     * Read back by getIsActiveSubscriber, which defaults to AppConstants.FlagValue.NO.value when
     * this was never called.
     */
    override fun setIsActiveSubscriber(subscriber: Int) {
        prefs.edit().putInt(PREF_KEY_IS_ACTIVE_SUBSCRIBER,subscriber).apply()
    }

    /**
     * Boolean in prefs defaulting to false; the class only records the flag and does no loading
     * itself.
     */
    override var isSubscriberDataLoading : Boolean
        get() = prefs.getBoolean( PREF_KEY_IS_UPDATE_SUBSCRIBER_LOADING,false)
        set(loadingData) { prefs.edit().putBoolean(PREF_KEY_IS_UPDATE_SUBSCRIBER_LOADING,loadingData).apply() }

    /**
     * Read-only view of the payload saved by setSubscriberDataAndFlag. getString returns the ""
     * default when the key is absent, so the !! does not fire for a missing entry.
     */
    override val subscriberData : String
        get() = prefs.getString(PREF_KEY_SUBSCRIBER_DATA,"")!!

    /**
     * Defaults to true, so after setSubscriberDataAndFlag removes the key on empty data this reads
     * true again.
     */
    override var isSubscriberData : Boolean
        get() = prefs.getBoolean(PREF_KEY_IS_SUBSCRIBER_DATA,true)
        set(subscriber) { prefs.edit().putBoolean(PREF_KEY_IS_SUBSCRIBER_DATA,subscriber).apply() }

    /**
     * Saves or clears the subscriber payload and its availability flag as a pair.
     */
    override fun setSubscriberDataAndFlag(data: String?, isSubscriberDataAvailable: Boolean) {
        // data must not be null; the !! throws NullPointerException before anything is written.
        // Example: "" takes the else branch and removes both keys, so subscriberData becomes ""
        // and isSubscriberData reads true whatever isSubscriberDataAvailable was.
        if (data!!.isNotEmpty()) {
            // Each put goes through its own editor and apply(), so the payload and the flag are
            // stored as two separate changes rather than one.
            prefs.edit().putString(PREF_KEY_SUBSCRIBER_DATA, data).apply()
            prefs.edit().putBoolean(PREF_KEY_IS_SUBSCRIBER_DATA, isSubscriberDataAvailable).apply()
        } else {
            prefs.edit().remove(PREF_KEY_SUBSCRIBER_DATA).apply()
            prefs.edit().remove(PREF_KEY_IS_SUBSCRIBER_DATA).apply()
        }
    }

    /**
     * Both values go into one editor and one apply(), so the model JSON and the raw string are
     * stored as a single change. A null utmModel is stored as Gson's JSON text for null.
     */
    override fun setUtmData(utmModel: UtmModel?, utmStr: String?) {
        prefs.edit()
            .putString(PREF_KEY_UTM_DATA, gson.toJson(utmModel))
            .putString(PREF_KEY_UTM_STR, utmStr).apply()
    }

    /**
     * Parses the JSON written by setUtmData; parse errors are not caught here and reach the
     * caller.
     */
    override fun getUtmData(): UtmModel? {
        return gson.fromJson(prefs.getString(PREF_KEY_UTM_DATA, ""), UtmModel::class.java)
    }


    /**
     * Stored as an opaque string; nothing here parses or validates it, and
     * getCurrentParentChildren returns it unchanged or null.
     */
    override fun setCurrentParentChildren(value: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_PARENT_CHILDREN, value).apply()
    }


    override fun getCurrentParentChildren(): String? {
        return prefs.getString(PREF_KEY_CURRENT_PARENT_CHILDREN, null)
    }

    /**
     * Only the enum's type int is stored; getLoggedInMode returns that int, not the enum.
     */
    override fun setLoggedInMode(loggedInMode: AppConstants.LoggedInMode) {
        prefs.edit().putInt(PREF_KEY_USER_LOGGED_IN_MODE, loggedInMode.type).apply()
    }

    /**
     * Falls back to the logged-out mode's type when nothing is stored, which is also the result
     * after clearAll().
     */
    override fun getLoggedInMode(): Int {
        return prefs.getInt(PREF_KEY_USER_LOGGED_IN_MODE, AppConstants.LoggedInMode.MODE_LOGGED_OUT.type)
    }

    /**
     * Written only by setUtmData, beside the JSON model; reads "" when absent.
     */
    override val utmStr: String?
        get() = prefs.getString(PREF_KEY_UTM_STR, "")


    /**
     * Key and name are applied through two editors, one after the other, so they land as two
     * changes; passing null for either removes that key.
     */
    override fun setStateKeyAndName(key: String?, value: String?) {
        prefs.edit().putString(PREF_KEY_STATE_KEY, key).apply()
        prefs.edit().putString(PREF_KEY_STATE_NAME, value).apply()
    }

    /**
     * Builds a fresh States object on each call and fills it from the two keys; nothing is cached
     * between calls.
     */
    override fun getStateKeyAndName(): GetOverviewModel.States {
        val states = GetOverviewModel.States()
        // getString returns the "" default for an absent key, so each field is set to "" rather
        // than null when nothing was saved.
        states.key = prefs.getString(PREF_KEY_STATE_KEY, "")!!
        states.name = prefs.getString(PREF_KEY_STATE_NAME, "")!!
        return states
    }

    override fun setNotificationsSound(isEnabled: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND, isEnabled).apply()
    }

    /**
     * Sound and vibrate both default to true, so each reads true until a false is stored.
     */
    override fun getNotificationsSound(): Boolean {
        return prefs.getBoolean(PREF_KEY_USER_SETTINGS_NOTIFICATIONS_SOUND, true)
    }

    override fun setNotificationsVibrate(isEnabled: Boolean) {
        prefs.edit().putBoolean(PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE, isEnabled).apply()
    }

    override fun getNotificationsVibrate(): Boolean {
        return prefs.getBoolean(PREF_KEY_USER_SETTINGS_NOTIFICATIONS_VIBRATE, true)
    }

    /**
     * Email and SMS settings read -1 until set, while the notification setting defaults to
     * AppConstants.FlagValue.NO.value and the content-store setting to 0.
     */
    override var userSettingsEmail: Int
        get() = prefs.getInt(PREF_KEY_USER_SETTINGS_EMAIL, -1)
        set(value) = prefs.edit().putInt(PREF_KEY_USER_SETTINGS_EMAIL, value).apply()

    override var userSettingsSms: Int
        get() = prefs.getInt(PREF_KEY_USER_SETTINGS_SMS, -1)
        set(value) = prefs.edit().putInt(PREF_KEY_USER_SETTINGS_SMS, value).apply()

    /**
     * Stored here and read by getUserSettingsNotifications, which defaults to
     * AppConstants.FlagValue.NO.value.
     */
    override fun setUserSettingsNotifications(value: Int) {
        prefs.edit().putInt(PREF_KEY_USER_SETTINGS_NOTIFICATIONS, value).apply()
    }

    override var userSettingsContentStore: Int
        get() = prefs.getInt(PREF_KEY_USER_SETTINGS_CONTENT_STORE, 0)
        set(value) = prefs.edit().putInt(PREF_KEY_USER_SETTINGS_CONTENT_STORE, value).apply()

    /**
     * Needs the TypeToken for HashSet<String>; with the key absent the empty default goes to Gson,
     * and text that cannot be parsed as a string set throws to the caller.
     */
    override var alreadyShownDialogs: HashSet<String>?
        get() = gson.fromJson<HashSet<String>>(prefs.getString(PREF_KEY_ALREADY_SHOWN_DIALOGS_LIST, ""), object : TypeToken<HashSet<String>>() {}.type)
        set(dialogsList) {
            // Null and empty sets are skipped, so the previously saved set remains; a non-empty
            // set replaces the stored one whole, with no merge.
            dialogsList?.let { list ->
                if (list.isNotEmpty()) {
                    prefs.edit().putString(PREF_KEY_ALREADY_SHOWN_DIALOGS_LIST, gson.toJson(list)).apply()
                }
            }
        }

    override var utmDataSync: Boolean
        get() = prefs.getBoolean(PREF_KEY_UTM_DATA_SYNC, false)
        set(value) {
            prefs.edit().putBoolean(PREF_KEY_UTM_DATA_SYNC, value).apply()
        }

    /**
     * appPrefs String with a null default, so the id is kept through clearAll().
     */
    override var amsSessionId: String?
        get() = appPrefs.getString(PREF_KEY_AMS_SESSION_ID, null)
        set(value) {
            appPrefs.edit().putString(PREF_KEY_AMS_SESSION_ID, value).apply()
        }

    override var currentParentId: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_PARENT_ID, -1)
        set(value) = prefs.edit().putInt(PREF_KEY_CURRENT_PARENT_ID, value).apply()

    override var currentParentViewingStudentId: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID, -1)
        set(value) = prefs.edit().putInt(PREF_KEY_CURRENT_PARENT_VIEWING_STUDENT_ID, value).apply()

    /**
     * Reads 0 when absent; the class stores whatever number it is given and does no incrementing
     * itself.
     */
    override var tooltipCount: Int
        get() = prefs.getInt(PREF_KEY_TOOLTIP_COUNT, 0)
        set(value) = prefs.edit().putInt(PREF_KEY_TOOLTIP_COUNT, value).apply()

    override var tooltipDate: String?
        get() = prefs.getString(PREF_KEY_TOOLTIP_DATE, null)
        set(value) {
            prefs.edit().putString(PREF_KEY_TOOLTIP_DATE, value).apply()
        }

    /**
     * Defaults to an empty string; the stored text is returned as is, never run or checked here.
     */
    override var youtubeHtmlScript: String?
        get() = prefs.getString(PREF_KEY_YOUTUBE_HTML_SCRIPT, "")
        set(value) = prefs.edit().putString(PREF_KEY_YOUTUBE_HTML_SCRIPT, value).apply()

    /**
     * Reads the cached JSON and turns it into OrgSettingsResponse, returning null instead of
     * throwing.
     */
    override var cachedOrgDetails: OrgSettingsResponse?
        get() {
            val cachedOrg = prefs.getString(CACHED_ORG_DETAILS, "")
            return try {
                // Text that CommonUtils.isNotEmpty rejects returns null without calling Gson.
                if (CommonUtils.isNotEmpty(cachedOrg)) gson.fromJson(cachedOrg, OrgSettingsResponse::class.java) else null
            } catch (e: Exception) {
                // Any parse failure is logged through LogUtils.logException and turned into null,
                // so a bad cache acts like no cache.
                LogUtils.logException(e)
                null
            }
        }
        set(value) {
            // Assigning null stores Gson's JSON text for null instead of removing the key; a later
            // read still ends with null.
            prefs.edit().putString(CACHED_ORG_DETAILS, gson.toJson(value)).apply()
        }

    /**
     * Same read path as cachedOrgDetails for FetchCardsResponseModel: rejected text gives null,
     * and a parse failure is logged and gives null.
     */
    override var cachedHomeCards: FetchCardsResponseModel?
        get() {
            val cachedCards = prefs.getString(PREF_CACHED_HOME_CARDS, "")
            return try {
                if (CommonUtils.isNotEmpty(cachedCards)) gson.fromJson(cachedCards, FetchCardsResponseModel::class.java) else null
            } catch (e: Exception) {
                LogUtils.logException(e)
                null
            }
        }
        set(value) {
            prefs.edit().putString(PREF_CACHED_HOME_CARDS, gson.toJson(value)).apply()
        }

    /**
     * Defaults to AppConstants.FlagValue.NO.value rather than -1.
     */
    override var notificationFlag: Int
        get() = prefs.getInt(PREF_KEY_NOTIFICATION_FLAG, AppConstants.FlagValue.NO.value)
        set(value) = prefs.edit().putInt(PREF_KEY_NOTIFICATION_FLAG, value).apply()

    /**
     * Raw string under the V2 key with a null default; nothing here parses it.
     */
    override var openDrawerData: String?
        get() = prefs.getString(PREF_KEY_ORG_DRAWER_DATA_V2, null)
        set(value) = prefs.edit().putString(PREF_KEY_ORG_DRAWER_DATA_V2, value).apply()

    override var handRaise: Boolean
        get() = prefs.getBoolean(PREF_KEY_HAND_RAISE, false)
        set(value) = prefs.edit().putBoolean(PREF_KEY_HAND_RAISE, value).apply()

    override fun setFacebookAppId(facebookAppId: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_FACEBOOK_APP_ID, facebookAppId).apply()
    }

    override fun setFacebookClientToken(facebookAppClientToken: String?) {
        prefs.edit().putString(PREF_KEY_CURRENT_FACEBOOK_CLIENT_TOKEN, facebookAppClientToken).apply()
    }

    /**
     * Raw string in prefs, stored and returned unchanged, null when absent.
     */
    override var currentStudentParents: String?
        get() = prefs.getString(PREF_KEY_CURRENT_STUDENT_PARENTS, null)
        set(currentStudentParents) = prefs.edit().putString(PREF_KEY_CURRENT_STUDENT_PARENTS, currentStudentParents).apply()

    /**
     * Returns 86400000L when absent; the value is stored as given, and no conversion happens here.
     */
    override var offlineDeletionDays: Long
        get() = prefs.getLong(PREF_KEY_OFFLINE_DELETION_DAYS, 86400000L)
        set(value) {
            prefs.edit().putLong(PREF_KEY_OFFLINE_DELETION_DAYS, value).apply()
        }

    override var offlineDeletionOnLogout: Int
        get() = prefs.getInt(PREF_KEY_OFFLINE_DELETION_ON_LOGOUT, -1)
        set(value) = prefs.edit().putInt(PREF_KEY_OFFLINE_DELETION_ON_LOGOUT, value).apply()

    /**
     * -1L until a start time is written; no clock is read here, the caller supplies the value.
     */
    override var offlineDeletionStartTime: Long
        get() = prefs.getLong(PREF_KEY_OFFLINE_DELETION_START_TIME, -1L)
        set(value) {
            prefs.edit().putLong(PREF_KEY_OFFLINE_DELETION_START_TIME, value).apply()
        }

    /**
     * Kept in appPrefs, so the previous user's id is still readable after clearAll() has wiped the
     * current user's data in prefs.
     */
    override var offlineDownloadPrevUserId: Int
        get() = appPrefs.getInt(PREF_KEY_OFFLINE_DOWNLOAD_PREV_USER_ID, -1)
        set(value) = appPrefs.edit().putInt(PREF_KEY_OFFLINE_DOWNLOAD_PREV_USER_ID, value).apply()


    override var webStoreEnabled: Int
        get() = appPrefs.getInt(PREF_KEY_WEB_STORE_ENABLED, -1)
        set(value) = appPrefs.edit().putInt(PREF_KEY_WEB_STORE_ENABLED, value).apply()

    override var newLiveServiceEnabled: Int
        get() = appPrefs.getInt(PREF_KEY_NEW_LIVE_SERVICE_ENABLED, -1)
        set(value) = appPrefs.edit().putInt(PREF_KEY_NEW_LIVE_SERVICE_ENABLED, value).apply()

    /**
     * Unlike the other FlagValue-based settings here, an absent key reads as
     * AppConstants.FlagValue.YES.value.
     */
    override var webSocketEnabled: Int
        get() = prefs.getInt(PREF_KEY_WEB_SOCKET_ENABLE, AppConstants.FlagValue.YES.value)
        set(value) = prefs.edit().putInt(PREF_KEY_WEB_SOCKET_ENABLE, value).apply()

    override var uxCamEnabled: Int
        get() = prefs.getInt(PREF_KEY_UXCAM_ENABLE, AppConstants.FlagValue.NO.value)
        set(value) = prefs.edit().putInt(PREF_KEY_UXCAM_ENABLE, value).apply()

    /**
     * Kept as a plain String in appPrefs defaulting to ""; no map conversion happens here.
     */
    override var yourScheduleDotHashMap: String?
        get() = appPrefs.getString(PREF_KEY_YOUR_SCHEDULE_DOT_HASH_MAP, "")
        set(value) = appPrefs.edit().putString(PREF_KEY_YOUR_SCHEDULE_DOT_HASH_MAP, value).apply()

    /**
     * Stored as text; getAppUsageStartDate returns it, or null when absent.
     */
    override fun setAppUsageStartDate(value: String?) {
        prefs.edit().putString(APP_USAGE_START_DATE, value).apply()
    }

    /**
     * -1 until set; kept in prefs, so clearAll() resets it.
     */
    override var canAssignLiveClass: Int
        get() = prefs.getInt(PREF_KEY_CAN_ASSIGN_LIVE_CLASS, -1)
        set(value) = prefs.edit().putInt(PREF_KEY_CAN_ASSIGN_LIVE_CLASS, value).apply()

    override var courseMultipleValidityEnabled: Int
        get() = prefs.getInt(PREF_KEY_IS_COURSE_MULTIPLE_VALIDITY_ENABLED, -1)
        set(value) = prefs.edit().putInt(PREF_KEY_IS_COURSE_MULTIPLE_VALIDITY_ENABLED, value).apply()

    override var isHandRaiseNotification: Boolean
        get() = prefs.getBoolean(PREF_KEY_HAND_RAISE_NOTIFICATION, false)
        set(value) = prefs.edit().putBoolean(PREF_KEY_HAND_RAISE_NOTIFICATION, value).apply()

    override var voiceNoteFlag: Int
        get() = prefs.getInt(PREF_KEY_VOICE_NOTE_FLAG,AppConstants.FlagValue.NO.value)
        set(value)= prefs.edit().putInt(PREF_KEY_VOICE_NOTE_FLAG,value).apply()

    override var visitedLiveClassChats: Boolean
        get() = prefs.getBoolean(PREF_VISITED_LIVE_CLASS_CHATS,false)
        set(visitedLiveClassChats) {
            prefs.edit().putBoolean(PREF_VISITED_LIVE_CLASS_CHATS, visitedLiveClassChats).apply()
        }


    override var isDiy: Int
        get() = prefs.getInt(PREF_KEY_IS_DIY,-1)
        set(isDiy) {
            prefs.edit().putInt(PREF_KEY_IS_DIY,isDiy).apply()
        }

    override var groupStudyEnabled: Int
        get() = prefs.getInt(PREF_KEY_IS_GROUP_STUDY_ENABLED,AppConstants.FlagValue.NO.value)
        set(isGroupStudyEnable) {
            prefs.edit().putInt(PREF_KEY_IS_GROUP_STUDY_ENABLED,isGroupStudyEnable).apply()
        }

    override var userPermissionAccepted: Boolean
        get() = prefs.getBoolean(PREF_KEY_USER_PERMISSION_ACCEPTED,false)
        set(userPermissionAccepted) {
            prefs.edit().putBoolean(PREF_KEY_USER_PERMISSION_ACCEPTED,userPermissionAccepted).apply()
        }

    /**
     * Both last-used fields default to "", so a caller gets "" rather than null for an absent key.
     */
    override var lastUsedMobileNumber: String?
        get() = prefs.getString(PREF_KEY_LAST_USED_MOBILE_NUMBER, "")
        set(number) {
            prefs.edit().putString(PREF_KEY_LAST_USED_MOBILE_NUMBER,number).apply()
        }

    override var lastUsedEmailAddress: String?
        get() = prefs.getString(PREF_KEY_LAST_USED_EMAIL_ADDRESS, "")
        set(address){
            prefs.edit().putString(PREF_KEY_LAST_USED_EMAIL_ADDRESS, address).apply()
        }

    /**
     * Skips null and empty keys via TextUtils.isEmpty, so an earlier saved key is never
     * overwritten with nothing.
     */
    override fun setGoogleApiKey(googleApiKey: String?) {
        if (!TextUtils.isEmpty(googleApiKey)) {
            prefs.edit().putString(PREF_KEY_GOOGLE_API, googleApiKey).apply()
        }
    }

    override var defaultSelectedState: String?
        get() = prefs.getString(PREF_KEY_DEFAULT_SELECTED_STATE, "")
        set(stateName) = prefs.edit().putString(PREF_KEY_DEFAULT_SELECTED_STATE, stateName).apply()

    /**
     * Reads true until false is stored.
     */
    override var showInfoHint: Boolean
        get() = prefs.getBoolean(PREF_KEY_TO_SHOW_INFO_HINT, true)
        set(showHint) = prefs.edit().putBoolean(PREF_KEY_TO_SHOW_INFO_HINT, showHint).apply()

    /**
     * Boolean with a true default, like showInfoHint.
     */
    override var pip: Boolean
        get() = prefs.getBoolean(PREF_KEY_PIP, true)
        set(pip) = prefs.edit().putBoolean(PREF_KEY_PIP, pip).apply()

    /**
     * Defaults to ""; the quality text is stored unchanged.
     */
    override var lastSelectedQuality: String?
        get() = prefs.getString(PREF_LAST_SELECTED_QUALITY,"")
        set(value) {
            prefs.edit().putString(PREF_LAST_SELECTED_QUALITY,value).apply()
        }


    override var currentStudentId: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_STUDENT_ID, -1)
        set(studentId) {
            prefs.edit().putInt(PREF_KEY_CURRENT_STUDENT_ID, studentId).apply()
        }

    /**
     * -1 until set; cleared with the rest of prefs by clearAll().
     */
    override var currentTutorId: Int
        get() = prefs.getInt(PREF_KEY_CURRENT_TUTOR_ID, -1)
        set(tutorId) {
            prefs.edit().putInt(PREF_KEY_CURRENT_TUTOR_ID, tutorId).apply()
        }

    /**
     * Defaults to AppConstants.FlagValue.NO.value when absent.
     */
    override var storeEnabled: Int
        get() = prefs.getInt(PREF_KEY_IS_STORE_ENABLED, AppConstants.FlagValue.NO.value)
        set(value) {
            prefs.edit().putInt(PREF_KEY_IS_STORE_ENABLED, value).apply()
        }

    override fun setUserCreatedDate(date: String?) {
        prefs.edit().putString(PREF_KEY_USER_CREATED_DATE, date).apply()
    }

    /**
     * Backup name, email and number are read separately but written only together by
     * setBackupUserDetails; each reads null when absent.
     */
    override val backupUserName: String?
        get() = prefs.getString(PREF_KEY_BACKUP_CURRENT_USER_NAME, null)

    override val backupUserLastUsedEmail: String?
        get() = prefs.getString(PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_EMAIL, null)

    override val backupUserLastUsedNumber: String?
        get() = prefs.getString(PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_NUMBER, null)

    /**
     * Three editors, each applied in turn, so the values are stored as three changes; a null
     * argument removes its key.
     */
    override fun setBackupUserDetails(backupUserName: String?, backupUserEmailId: String?, backupUserNUmber: String?) {
        prefs.edit().putString(PREF_KEY_BACKUP_CURRENT_USER_NAME,backupUserName).apply()
        prefs.edit().putString(PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_EMAIL,backupUserEmailId).apply()
        prefs.edit().putString(PREF_KEY_BACKUP_CURRENT_USER_LAST_USED_NUMBER,backupUserNUmber).apply()
    }

    /**
     * Opaque String in prefs with a null default; nothing here inspects the content.
     */
    override var attestationData: String?
        get() = prefs.getString(ATTESTATION_DATA, null)
        set(data) {
            prefs.edit().putString(ATTESTATION_DATA,data).apply()
        }

    /**
     * Written to appPrefs; getOrganizationName reads the same store, so the name survives
     * clearAll().
     */
    override fun setOrganizationName(name: String?) {
        appPrefs.edit().putString(PREF_KEY_ORG_NAME,name).apply()
    }

    /**
     * appPrefs int, -1 when absent.
     */
    override var sendSmsEnabledStatus: Int
        get() = appPrefs.getInt(PREF_KEY_SEND_SMS_ENABLED_STATUS, -1)
        set(status) {
            appPrefs.edit().putInt(PREF_KEY_SEND_SMS_ENABLED_STATUS,status).apply()
        }

     /**
      * appPrefs int defaulting to 0.
      */
     override var isPostfix: Int
        get() = appPrefs.getInt(PREF_KEY_IS_POSTFIX,0)
        set(status) {
            appPrefs.edit().putInt(PREF_KEY_IS_POSTFIX,status).apply()
        }

    override var imgMarketing: String?
        get() = appPrefs.getString(PREF_KEY_IMG_MARKETING,"")
        set(image) {
            appPrefs.edit().putString(PREF_KEY_IMG_MARKETING,image).apply()
        }

    /**
     * Stored in appPrefs; the getter below returns "" rather than null when absent.
     */
    override fun setWebEngageLuid(luid: String?) {
        appPrefs.edit().putString(PREF_KEY_WEB_ENGAGE_LUID, luid).apply()
    }

    override fun getWebEngageLuid(): String?  {
        return appPrefs.getString(PREF_KEY_WEB_ENGAGE_LUID, "")
    }

    /**
     * Null or empty lists are skipped, leaving the last saved list; otherwise the whole list is
     * replaced with its JSON.
     */
    override fun setHelpVideos(videosList: ArrayList<HelpVideoData>?) {
        videosList?.let { list ->
            if (list.isNotEmpty()) {
                prefs.edit().putString(PREF_KEY_HELP_VIDEOS, gson.toJson(list)).apply()
            }
        }
    }

    /**
     * The TypeToken keeps the HelpVideoData element type for Gson; an absent key sends the empty
     * default to Gson, and parse errors reach the caller.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData>? {
        return gson.fromJson<ArrayList<HelpVideoData>>(prefs.getString(PREF_KEY_HELP_VIDEOS, ""), object : TypeToken<ArrayList<HelpVideoData>>() {}.type)
    }

    /**
     * Stores the count as given; getNewNotiCount reads 0 when absent.
     */
    override fun setNewNotiCount(newNotiCount: Int) {
        prefs.edit().putInt(PREF_KEY_NEW_NOTI_COUNT,newNotiCount).apply()
    }

    override fun getNewNotiCount(): Int {
        return prefs.getInt(PREF_KEY_NEW_NOTI_COUNT,0)
    }

    override fun setFreeStudyMaterialCount(freeStudyMaterialCount: Int) {
        prefs.edit().putInt(PREF_KEY_FREE_STUDY_MATERIAL_COUNT,freeStudyMaterialCount).apply()
    }

    /**
     * Returns the text saved by setTokenExpiryTime, or null.
     */
    override fun getTokenExpiryTime(): String? = prefs.getString(PREF_KEY_TOKEN_EXPIRY_TIME, null)

    override fun getSignedUpCount(): Int = prefs.getInt(PREF_KEY_SIGNED_UP_COUNT, 0)

    override fun getIsActiveSubscriber(): Int = prefs.getInt(PREF_KEY_IS_ACTIVE_SUBSCRIBER, AppConstants.FlagValue.NO.value)

    override fun getUserSettingsNotifications(): Int = prefs.getInt(PREF_KEY_USER_SETTINGS_NOTIFICATIONS, AppConstants.FlagValue.NO.value)

    override fun getFacebookAppId(): String? = prefs.getString(PREF_KEY_CURRENT_FACEBOOK_APP_ID, null)

    override fun getFacebookClientToken(): String? = prefs.getString(PREF_KEY_CURRENT_FACEBOOK_CLIENT_TOKEN, null)

    override fun getAppUsageStartDate(): String? = prefs.getString(APP_USAGE_START_DATE, null)

    override fun getUserCreatedDate(): String? = prefs.getString(PREF_KEY_USER_CREATED_DATE, null)

    /**
     * Reads appPrefs, where setOrganizationName writes, with a null default.
     */
    override fun getOrganizationName(): String? = appPrefs.getString(PREF_KEY_ORG_NAME, null)

    override fun getFreeStudyMaterialCount(): Int = prefs.getInt(PREF_KEY_FREE_STUDY_MATERIAL_COUNT, 0)

    /**
     * The organisation's details as last loaded, kept whole as JSON.
     */
    override var orgDetailsJson: String?
        get() = prefs.getString(PREF_KEY_ORG_DETAILS_JSON, null)
        set(json) = prefs.edit().putString(PREF_KEY_ORG_DETAILS_JSON, json).apply()

    /**
     * String in prefs with a null default, removed by clearAll().
     */
    override var youtubeKey: String?
        get() = prefs.getString(PREF_KEY_YOUTUBE_KEY, null)
        set(key) = prefs.edit().putString(PREF_KEY_YOUTUBE_KEY, key).apply()

    // live session
    override var hmsV3Flag: Int
        get() = prefs.getInt("PREF_KEY_HMS_V3_FLAG", 0)
        set(flag) = prefs.edit().putInt("PREF_KEY_HMS_V3_FLAG", flag).apply()

    /**
     * Uses an inline key string rather than a companion constant, so the getter and setter each
     * spell the key; changing one spelling alone splits them onto two keys.
     */
    override var recordingEnabled: Boolean
        get() = prefs.getBoolean("PREF_KEY_RECORDING_ENABLED", false)
        set(enabled) = prefs.edit().putBoolean("PREF_KEY_RECORDING_ENABLED", enabled).apply()

    /**
     * Boolean defaulting to false, with its key spelled inline in both getter and setter.
     */
    override var hlsPlaybackEnabled: Boolean
        get() = prefs.getBoolean("PREF_KEY_HLS_PLAYBACK_ENABLED", false)
        set(enabled) = prefs.edit().putBoolean("PREF_KEY_HLS_PLAYBACK_ENABLED", enabled).apply()

    /**
     * Same inline-key pattern, false until a value is stored.
     */
    override var liveStatsEnabled: Boolean
        get() = prefs.getBoolean("PREF_KEY_LIVE_STATS_ENABLED", false)
        set(enabled) = prefs.edit().putBoolean("PREF_KEY_LIVE_STATS_ENABLED", enabled).apply()

    // live chat panel
    override var chatIntroShown: Boolean
        get() = prefs.getBoolean("PREF_KEY_CHAT_INTRO_SHOWN", false)
        set(shown) = prefs.edit().putBoolean("PREF_KEY_CHAT_INTRO_SHOWN", shown).apply()
}
