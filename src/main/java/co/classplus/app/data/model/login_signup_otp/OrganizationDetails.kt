/*
 * A plain holder with no logic. String fields default to null, the counts and Int flags default to
 * 0, and offlineCheckMaxHours is a Long starting at 0L. Because the flags are Int, reading one
 * means comparing it with 1 rather than using it as a Boolean.
 */
package co.classplus.app.data.model.login_signup_otp

import co.classplus.app.data.model.jwplayer.HelpVideoData
import com.google.gson.JsonElement

/** The organisation's settings and branding, as the backend sends them; flags are 1 (yes) or 0 (no). */
class OrganizationDetails {
    var orgName: String? = null
    var orgAppColor: String? = null
    var appIconUrl: String? = null
    var imgMarketing: String? = null
    var currencySymbol: String? = null
    var webStoreUrl: String? = null
    var youtubeKey: String? = null
    var youtubeHtml: String? = null
    var facebookAppId: String? = null
    var facebookClientToken: String? = null
    var appUsageStartDate: String? = null
    /**
     * totalStudents is a nullable String, while totalSignedUp and totalStudyMaterial are Ints, so
     * the counts need different handling.
     */
    var totalStudents: String? = null
    /**
     * orgCreatedDate is a nullable Long, while appUsageStartDate is a String, so the two dates
     * need different parsing.
     */
    var orgCreatedDate: Long? = null
    var totalSignedUp = 0
    var totalStudyMaterial = 0
    var offlineCheckMaxHours = 0L
    /**
     * contactUs is kept as a raw JsonElement, so check whether it is an object, an array or a
     * primitive before reading it.
     */
    var contactUs: JsonElement? = null
    /**
     * This list is null, not empty, when unset, so check it before iterating.
     */
    var helpVideos: ArrayList<HelpVideoData>? = null
    var isContentStoreFeature = 0
    var isStoreEnabled = 0
    var isGroupStudyEnabled = 0
    var isWatermarkActive = 0
    var isWebSocketEnabled = 0
    var uxCamEnabled = 0
    var restrictScreenCast = 0
    var isInternationalFormat = 0
    var isPostfix = 0
    var sendSmsEnabled = 0
    var isNewStoreUI = 0
    var newLoader = 0
    var isWebStoreEnabled = 0
    var isDiy = 0
    var isActiveSubscriber = 0
    var isGenericShare = 0
    var newLiveServiceEnabled = 0
    var offlineDeletionOnLogout = 0
    var canAssignLiveClass = 0
    var isResourcesFeature = 0
    var isBatchVideoUploadEnabled = 0
    var isCourseMultipleValidityEnabled = 0
}
