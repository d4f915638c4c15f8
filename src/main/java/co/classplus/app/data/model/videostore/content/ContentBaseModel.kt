/*
 * Holds one item of course content as plain fields that start at null or zero. Only id, url, host
 * and watermarkUrl are var, so only those can be reassigned after the object is created.
 */
package co.classplus.app.data.model.videostore.content

/** A video or document of a course. */
class ContentBaseModel {
    var id: Int = 0
    val name: String? = null
    val description: String? = null
    val status: Int? = null
    /** As AppConstants.ContentType names it. */
    val contentType: Int? = null
    var url: String? = null
    val vidKey: String? = null
    val duration: String? = null
    /**
     * Unlike the nullable fields around it, this one is zero when no value is set.
     */
    val durationInMiliSecond: Long = 0
    val courseName: String? = null
    val expiryDate: String? = null
    var host: String? = null
    var watermarkUrl: String? = null
    val lastSeek: Long? = null
    val videoCountAvailable: Int? = null
    val videoDurationAvailable: Long? = null
    val videoMaxDuration: Long? = null
    val videoMaxCount: Int? = null
    val securedDownloads: Int? = null
    val isAllowOutSideAppPdfDownload: Int? = null
}
