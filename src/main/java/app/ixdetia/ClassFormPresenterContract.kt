/*
 * Presenter operations used by the class form: requests that add or update classes, requests that
 * load faculty and subject lists, and getters and setters for the form state the presenter keeps
 * between those calls.
 */
package app.ixdetia

import app.client.core.ui.base.MvpPresenter
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.days.DayV2

interface ClassFormPresenterContract<V : ClassFormView> : MvpPresenter<V> {
    fun addClassTimings(days : ArrayList<DayV2>,batchId : Int)
    fun updateClass(classId : Int,batchId : Int)
    /**
     * The batch id is a nullable String here, while the other calls take an Int.
     */
    fun loadFaculties(batchId: String?, batchOwnerId: Int, batchOwnerName: String)
    fun loadSubjects(batchId: Int)
    fun setFaculties(faculties: ArrayList<NameId>)
    fun getFaculties(): ArrayList<NameId>
    fun setSubject(subject: NameId?)
    fun getSubject(): NameId?
    fun setFaculty(faculty: NameId?)
    fun getFaculty(): NameId?
    fun setSubjects(subjects: ArrayList<NameId>)
    fun getSubjects(): ArrayList<NameId>
    fun setStartTime(startTime : String)
    fun getStartTime() : String
    fun setEndTime(endTime : String)
    fun getEndTime() : String
}
