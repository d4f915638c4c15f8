package co.classplus.app.ui.tutor.batchdetails.students

/**
 * The students tab of the batch screen is not part of this program; its host interface is, and the
 * batch screen's other tabs ask their host for it.
 */
class StudentsFragment {
    /**
     * This has no members, so implementing it only marks a host.
     */
    interface OnFragmentInteractionListener
}
