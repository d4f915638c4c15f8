package co.classplus.app.data.model.videostore.course

class CourseBaseModel {
    val id: Int = 0
    val name: String? = null
    val price: Double = 0.0
}
