/*
 * Wraps a nullable course list together with its total count, which defaults to zero.
 */
package co.classplus.app.data.model.videostore.course

class CourseListModel {
    val courseList: CourseList? = null

    class CourseList {
        val courses: List<CourseBaseModel>? = null
        val totalCount: Int = 0
    }
}
