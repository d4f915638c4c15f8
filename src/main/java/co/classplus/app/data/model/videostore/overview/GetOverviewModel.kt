package co.classplus.app.data.model.videostore.overview

import co.classplus.app.data.model.videostore.content.ContentBaseModel

class GetOverviewModel {
    val overviewModel: OverViewModel? = null

    /** A course as its overview shows it. */
    class OverViewModel {
        /**
         * The Ints default to 0 when absent; the strings and lists to null.
         */
        val id: Int = 0
        val name: String? = null
        val description: String? = null
        val isLiked: Int = 0
        val contents: List<ContentBaseModel>? = null
        /** Where the courses related to this one are listed. */
        val relatedCoursesUrl: String? = null
        /** For the course's tutor: 1 when it is theirs, featured, published; its instalment plans and resellers' permissions. */
        val isOwn: Int = 0
        val isFeatured: Int = 0
        val status: Int = 0
        val installments: List<Installment>? = null
        val activeInstallmentId: Int? = null
        val sharedPermissions: ArrayList<ResellPermissionModel>? = null
    }

    /** A way to pay for the course in parts: the amount of each part. */
    class Installment {
        val id: Int = 0
        /**
         * One amount per part, in the body's order; null when the body has none.
         */
        val amounts: List<Double>? = null
    }

    class States {
        var key: String? = null
        var name: String? = null
    }
}
