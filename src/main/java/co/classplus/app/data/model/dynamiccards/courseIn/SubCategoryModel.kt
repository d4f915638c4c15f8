package co.classplus.app.data.model.dynamiccards.courseIn

/** The sub-categories that a card offers to pick, and what the picks are sent with. */
class SubCategoryModel {
    var addCategory: String? = null
    var addSubCategory: String? = null
    var editScreenName: String? = null
    var subCategoryList: ArrayList<SubCategory>? = null

    class SubCategory {
        /**
         * Nullable ids, so an absent parentId is not read as 0.
         */
        var id: Int? = null
        var parentId: Int? = null
        var name: String? = null
    }
}
