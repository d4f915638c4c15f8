package app.courses.tab

import android.os.Bundle
import app.ui.base.BaseView
import co.classplus.app.data.model.videostore.course.CourseListModel

/** The courses of a store tab, as CoursesTabPresenter shows them. */
interface CoursesTabView : BaseView {
    /**
     * isRefresh is true when courseList starts at the first course, and false when it follows the
     * courses already shown.
     */
    fun showCourses(isRefresh: Boolean, courseList: CourseListModel.CourseList)

    fun showNoConnection(message: String)

    /** A failed load empties the list and shows its message on the no-connection panel, whose Retry loads the first page. */
    override fun showRetryableError(message: String, bundle: Bundle?, tag: String?) = showNoConnection(message)

    override fun showToast(message: String?) = showMessage(message)

    override fun refreshOrganizationDetails() {}
}
