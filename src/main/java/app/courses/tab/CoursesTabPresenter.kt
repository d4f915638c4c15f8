package app.courses.tab

import app.data.DataManager
import app.utils.rx.SchedulerProvider
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** Loads a store tab's courses a page at a time, with its search, sort, filters and categories. */
class CoursesTabPresenter<V : CoursesTabView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Where the next page starts: the number of courses the view holds. */
    private var offset = 0
    private var hasMore = true
    /** Set when a load starts; the view clears it once it shows the page, a failure clears it here. */
    private var loading = false
    private var tabCategory: String? = null
    /** The load in flight; a newer load replaces it, so an older page never lands on a newer list. */
    private var request: Disposable? = null

    /**
     * A refresh asks for the first page; any other call asks for the page after the courses
     * already loaded. A null query or filter goes out as an empty string. Id sets go out
     * comma-joined in the set's iteration order, so {3, 7} becomes "3,7" or "7,3".
     */
    fun fetchCourses(
        isRefresh: Boolean,
        tabCategory: String?,
        sortId: Int? = null,
        filterIds: HashSet<Int>? = null,
        categoryIds: HashSet<Int>? = null,
        query: String? = null
    ) {
        this.tabCategory = tabCategory
        // from is fixed here and handed to onCourses, so the new offset counts from the page this
        // call asked for.
        val from = if (isRefresh) 0 else offset
        loading = true
        // Removing a disposable from a CompositeDisposable also disposes it, so the replaced
        // load's result never reaches onCourses.
        request?.let { mCompositeDisposable.remove(it) }
        request = mDataManager.getCourses(mDataManager.accessToken, tabCategory ?: "", query ?: "", sortId,
            filterIds?.joinToString(",") ?: "", categoryIds?.joinToString(",") ?: "", PAGE_SIZE, from)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ onCourses(isRefresh, from, it) }, { onCoursesError(it) })
            .also { mCompositeDisposable.add(it) }
    }

    private fun onCourses(isRefresh: Boolean, from: Int, model: CourseListModel) {
        val courseList = model.courseList ?: CourseListModel.CourseList()
        // With from 10 and 10 courses back, offset becomes 20. If totalCount is 25 there is more;
        // a later page of 5 brings offset to 25 and ends it. An empty or missing list leaves
        // offset at from.
        offset = from + (courseList.courses?.size ?: 0)
        hasMore = offset < courseList.totalCount
        // Paging state is updated even with no view attached, so the next load still continues
        // from the right place.
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showCourses(isRefresh, courseList)
    }

    private fun onCoursesError(throwable: Throwable) {
        // The view empties its list on a failure, so the next load starts from the first page.
        loading = false
        offset = 0
        hasMore = true
        if (!isViewAttached) return
        mvpView.hideLoading()
        handleError(throwable as? RetrofitException, null)
    }

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMoreData() = hasMore

    fun isPurchasedTab() = tabCategory == TAB_PURCHASED

    companion object {
        const val PAGE_SIZE = 10
        /** The tab category of the courses that the user has bought. */
        const val TAB_PURCHASED = "PURCHASED"
    }
}
