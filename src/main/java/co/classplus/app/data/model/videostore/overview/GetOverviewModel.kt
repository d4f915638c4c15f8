package co.classplus.app.data.model.videostore.overview

import co.classplus.app.data.model.videostore.content.ContentBaseModel

class GetOverviewModel {
    val overviewModel: OverViewModel? = null

    /** A course as its overview shows it. */
    class OverViewModel {
        val id: Int = 0
        val name: String? = null
        val description: String? = null
        val isLiked: Int = 0
        val contents: List<ContentBaseModel>? = null
        /** Where the courses related to this one are listed. */
        val relatedCoursesUrl: String? = null
    }

    class States {
        var key: String? = null
        var name: String? = null
    }
}
