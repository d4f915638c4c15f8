/*
 * Holds the state of a class form and sends add-class and update-class requests built from it.
 * That state is the chosen subject and faculty, the lists they are picked from, and the start and
 * end times. loadSubjects and loadFaculties fill the lists, and each picks the only option when
 * exactly one comes back and none is chosen yet. The request bodies read the current subject and
 * faculty when the request is sent, so selections must be set before addClassTimings or
 * updateClass is called. Each failure packs its arguments into a Bundle under a tag for
 * handleApiError, and retryApi reads the same keys back to repeat the call. All four requests run
 * on the io scheduler and deliver on the ui scheduler. Every handler returns early when no view is
 * attached.
 */
package app.ixdetia

import android.os.Bundle
import app.data.DataManager
import app.ui.common.utils.CommonUtils
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.base.NameIdModel
import co.classplus.app.data.model.days.DayV2
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ClassFormPresenter<V : ClassFormView> @Inject
constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    ClassFormPresenterContract<V> {

    // Options for the faculty picker; replaced with a fresh copy on each successful load and
    // emptied on a failed one.
    private var faculties: ArrayList<NameId> = ArrayList()
    private var subjects: ArrayList<NameId> = ArrayList()
    // Null means no subject is chosen; the bodies then carry a JSON null subjectId, as Gson stores
    // a null property value as JsonNull.
    private var subject: NameId? = null
    private var faculty: NameId? = null
    // Empty until setStartTime is called; buildUpdateBody sends whatever string is held here.
    private var startTime : String = ""
    private var endTime : String = ""

    // The bundle keys match those retryApi reads under "UPDATE_CLASS_API". Errors that are not a
    // RetrofitException reach handleApiError as null.
    private fun onUpdateClassError(classId: Int, batchId: Int, throwable: Throwable) {
        if (!isViewAttached)
            return

        val bundle = Bundle().apply {
            putInt("PARAM_CLASS", classId)
            putInt("PARAM_BATCH", batchId)
        }

        handleApiError(throwable as? RetrofitException, bundle, "UPDATE_CLASS_API")
        mvpView.hideLoading()
    }

    // The response body is not read; reaching this callback is treated as success.
    private fun onAddClassSuccess(commonResponse: BaseResponseModel) {
        if (!isViewAttached)
            return


        mvpView.hideLoading()
        mvpView.onClassesAdded()
        mvpView.hideProgress()
    }

    private fun onUpdateClassSuccess(commonResponse: BaseResponseModel) {
        if (!isViewAttached)
            return


        mvpView.hideLoading()
        mvpView.onClassUpdated()
        mvpView.hideProgress()
    }

    // The days list is stored whole under PARAM_TIMINGS, so a retry resends the same timings.
    private fun onAddClassError(days: ArrayList<DayV2>, batchId: Int, throwable: Throwable) {
        if (!isViewAttached)
            return

        val bundle = Bundle().apply {
            putSerializable("PARAM_TIMINGS", days)
            putInt("PARAM_BATCH", batchId)
        }

        handleApiError(throwable as? RetrofitException, bundle, "ADD_CLASS_API")
        mvpView.hideLoading()
    }

    private fun onSubjectsError(batchId: Int, throwable: Throwable) {
        if (!isViewAttached)
            return

        val bundle = Bundle().apply {
            putInt("PARAM_BATCH", batchId)
        }

        handleApiError(throwable as? RetrofitException, bundle, "Get_Subjects_API")

        // After a failed load getSubjects returns an empty list rather than an earlier batch's
        // subjects; the chosen subject is left as it was.
        subjects = ArrayList()

        mvpView.onListError()
        mvpView.hideLoading()
    }

    private fun onSubjectsSuccess(response: NameIdModel) {
        if (!isViewAttached)
            return

        mvpView.hideLoading()

        // The response's list is stored directly, so later changes through setSubjects or the view
        // act on that same list.
        subjects = response.data.list

        // Auto-selects only when there is one option and no prior choice. One subject with subject
        // null selects it; two subjects, or an existing choice, leave subject unchanged.
        if (subjects.size == 1 && subject == null) {
            setSubject(subjects[0])
        }

        mvpView.onSubjectsLoaded()
    }

    // Unlike the subject error path this does not hide loading, because loadFaculties never shows
    // it.
    private fun onFacultiesError(batchId: String?, throwable: Throwable) {
        if (!isViewAttached)
            return

        val bundle = Bundle().apply {
            putString("PARAM_BATCH", batchId)
        }

        handleApiError(throwable as? RetrofitException, bundle, "GET_BATCH_FACULTIES_API")

        faculties = ArrayList()

        mvpView.onListError()
    }

    private fun onFacultiesSuccess(response: NameIdModel) {
        if (!isViewAttached)
            return

        // Copied into a new list, unlike subjects.
        faculties = ArrayList<NameId>().apply {
            addAll(response.data.list)
        }

        // Same single-option rule as for subjects: a chosen faculty is kept even when one option
        // arrives.
        faculty = if (faculty == null && faculties.size == 1) faculties[0] else faculty

        mvpView.onFacultiesLoaded()
    }

    override fun getEndTime(): String {
        return endTime
    }

    override fun setFaculty(faculty: NameId?) {
        this.faculty = faculty
    }

    override fun getFaculty(): NameId? = faculty

    // An invalid batch id returns silently, without showing loading or telling the view.
    override fun addClassTimings(days: ArrayList<DayV2>, batchId: Int) {
        if (CommonUtils.isInvalidId(batchId)) {
            return
        }

        mvpView.showLoading()

        compositeDisposable.add(
            dataManager.addClassTimings(dataManager.accessToken, buildTimingsBody(batchId, days))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ commonResponse ->
                    onAddClassSuccess(commonResponse)
                }, { throwable ->
                    onAddClassError(days, batchId, throwable)
                })
        )

    }

    override fun setStartTime(startTime: String) {
        this.startTime = startTime
    }

    override fun getSubject(): NameId? = subject

    // Both ids must be valid; if either is not, nothing is sent and the view is not told.
    override fun updateClass(classId : Int, batchId : Int) {

        if (CommonUtils.isInvalidId(classId) || CommonUtils.isInvalidId(batchId)) {
            return
        }

        mvpView.showLoading()

        compositeDisposable.add(
            dataManager.updateClass(dataManager.accessToken, buildUpdateBody(classId,batchId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ commonResponse ->
                    onUpdateClassSuccess(commonResponse)
                }, { throwable ->
                    onUpdateClassError(classId,batchId,throwable)
                })
        )

    }

    override fun setFaculties(faculties: ArrayList<NameId>) {
        this.faculties = faculties
    }

    override fun getFaculties(): ArrayList<NameId> {
        return faculties
    }

    override fun loadSubjects(batchId: Int) {
        if (CommonUtils.isInvalidId(batchId)) {
            return
        }

        mvpView.showLoading()

        compositeDisposable.add(dataManager.getSubjects(dataManager.accessToken, 0, batchId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { subjects -> onSubjectsSuccess(subjects) },
                { throwable -> onSubjectsError(batchId, throwable) }
            ))
    }

    // A null batchId returns without a request, and no loading indicator is shown for this call.
    override fun loadFaculties(batchId: String?, batchOwnerId: Int, batchOwnerName: String) {
        if (null == batchId) {
            return
        }

        compositeDisposable.add(dataManager.getFaculties(dataManager.accessToken, batchId, 0)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { listNameId -> onFacultiesSuccess(listNameId) },
                { throwable -> onFacultiesError(batchId, throwable) }
            ))
    }

    override fun setSubjects(subjects: ArrayList<NameId>) {
        this.subjects = subjects
    }

    override fun getStartTime(): String {
        return startTime
    }

    override fun getSubjects(): ArrayList<NameId> {
        return subjects
    }

    override fun setSubject(subject: NameId?) {
        this.subject = subject
    }

    override fun setEndTime(endTime: String) {
        this.endTime = endTime
    }


    // Example: batchId 5 and one day with dayNumber 2 and a single slot gives
    // {"batchId":5,"subjectId":..,"facultyId":..,"timings":[{"day":2,"classTimings":[{"start":..,"end":..}]}]}.
    // A day with no timings gets an empty classTimings array.
    private fun buildTimingsBody(batchId: Int, days: ArrayList<DayV2>) = JsonObject().apply {
        addProperty("batchId", batchId)
        addProperty("subjectId", getSubject()?.id)
        addProperty("facultyId", getFaculty()?.id)

        val daysJsonArray = JsonArray()
        for (day in days) {
            val timingJsonArray = JsonArray()
            for (timing in day.timingList) {
                val timingJson = JsonObject().apply {
                    addProperty("start", timing.dayStartTime)
                    addProperty("end", timing.dayEndTime)
                }
                timingJsonArray.add(timingJson)
            }

            val daysJson = JsonObject().apply {
                addProperty("day",day.dayNumber)
                add("classTimings",timingJsonArray)
            }

            daysJsonArray.add(daysJson)
        }

        add("timings", daysJsonArray)
    }

    // startTime and endTime go out as plain strings and are empty if never set.
    private fun buildUpdateBody(classId: Int, batchId: Int) = JsonObject().apply {
        addProperty("classId", classId)
        addProperty("batchId", batchId)
        addProperty("subjectId", getSubject()?.id)
        addProperty("facultyId", getFaculty()?.id)
        addProperty("startTime", startTime)
        addProperty("endTime", endTime)
    }



    // The tag must equal the one given to handleApiError; an unknown tag does nothing.
    // Bundle.getInt returns 0 for a missing key, so the INVALID fallback applies only when bundle
    // itself is null.
    override fun retryApi(bundle: Bundle?, tag: String?) {
        when (tag) {
            "ADD_CLASS_API" -> {
                // A missing or non-list PARAM_TIMINGS falls back to an empty list, which sends a
                // request with no timings.
                addClassTimings(
                    bundle?.getSerializable("PARAM_TIMINGS") as? ArrayList<DayV2> ?: ArrayList(),
                    bundle?.getInt("PARAM_BATCH") ?: AppConstants.FlagValue.INVALID.value
                )
            }

            "Get_Subjects_API" -> {
                loadSubjects(
                    bundle?.getInt("PARAM_BATCH") ?: AppConstants.FlagValue.INVALID.value
                )
            }

            "GET_BATCH_FACULTIES_API" -> {
                loadFaculties(
                    bundle?.getString("PARAM_BATCH"),
                    -1,
                    ""
                )
            }

            "UPDATE_CLASS_API" -> {
                updateClass(
                    bundle?.getInt("PARAM_CLASS") ?: AppConstants.FlagValue.INVALID.value,
                    bundle?.getInt("PARAM_BATCH") ?: AppConstants.FlagValue.INVALID.value
                )
            }

        }
    }

    companion object
}
