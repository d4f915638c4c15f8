package co.classplus.app.data.model.videostore.course

class CourseBaseModel {
    /**
     * Gson writes these vals by reflection; each default holds only when the body lacks the field.
     */
    val id: Int = 0
    val name: String? = null
    val price: Double = 0.0
    val isPurchased: Int = 0
    val isOwn: Int = 0
    val isReselling: Int = 0
    /** The amount to pay, in hundredths of the currency. */
    val totalPayableAmount: Number = 0
}
