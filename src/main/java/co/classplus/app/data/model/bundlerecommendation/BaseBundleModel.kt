package co.classplus.app.data.model.bundlerecommendation

import co.classplus.app.data.model.base.GraphQlErrorModel
import co.classplus.app.data.model.videostore.course.CourseBaseModel

/** The courses recommended to buy with a course, by their ids. */
class BaseBundleModel {
    /**
     * Both may be null. A GraphQL answer can carry errors and data together.
     */
    val errors: List<GraphQlErrorModel>? = null
    val data: Map<String, CourseBaseModel>? = null
}
