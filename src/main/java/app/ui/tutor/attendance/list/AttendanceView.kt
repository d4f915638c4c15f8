package app.ui.tutor.attendance.list

import app.ui.base.BaseView

/** A batch's classes on a day, as AttendancePresenter shows them; a row's tap comes back as onEventClick. */
interface AttendanceView : BaseView {
    /**
     * [position] is the adapter position of the tapped row.
     */
    fun onEventClick(position: Int)

    fun showRefreshing()

    fun hideRefreshing()

    fun reloadEvents()

    /** The presenter's events changed; [eligibleStudents] students of the batch are on the day, of [totalStudents] in all. */
    fun showEvents(reset: Boolean, eligibleStudents: Int?, totalStudents: Int?)

    /** No class that day (or that search); hasSearchedCourses is false after a load, null after a failed one. */
    fun showEventsEmptyState(eligibleStudents: Int?, totalStudents: Int?, hasSearchedCourses: Boolean?)

    /**
     * A toast goes through showMessage.
     */
    override fun showToast(message: String?) = showMessage(message)

    /**
     * Does nothing here when organisation details refresh.
     */
    override fun refreshOrganizationDetails() {}
}
