package co.classplus.app.data.model.batch.list

/** The status of a YouTube video that a batch links to, and the video's key. */
class ResourceStatusResponseModel {
    var status: String? = null
    var youtubeKey: String? = null
}
