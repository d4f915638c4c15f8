/*
 * Shows one store tab's paged course list with debounced search, a sort popup and a bottom-sheet
 * filter, and passes every data request to the injected presenter. onCreateView runs
 * initCourseViews, which injects and attaches the presenter and starts the search stream. The
 * overridden view callbacks, such as setupList, showCourses and showNoConnection, then build and
 * update the screen. The sort id and the applied filter and category id sets are fragment state,
 * passed into fetchCourses by paging, resume, sorting and applying filters. The filter dialog
 * edits separate unapplied sets, which are copied into the applied sets only when apply is
 * pressed.
 */
package app.courses.tab

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.ui.base.BaseFragment
import app.utils.AppConstants
import app.utils.AppUtils
import app.utils.DeeplinkHelper
import butterknife.ButterKnife
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.videostore.course.CourseBaseModel
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.model.videostore.storetabs.TabModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CoursesTabFragment : BaseFragment(), CoursesTabView, ViewHost, View.OnClickListener {

    @Inject
    lateinit var presenter: CoursesTabPresenter<CoursesTabView>
    private var adapter: CourseListAdapter? = null
    /**
     * Read from the arguments in onAttach; stays null if the fragment was created without
     * newInstance, and then every fetch passes a null tab category.
     */
    private var tab: TabModel? = null
    private var sortMenu: PopupMenu? = null
    /**
     * Null means no sort was chosen; a swipe refresh sets it back to null.
     */
    private var sortId: Int? = null
    private var filterDialog: BottomSheetDialog? = null
    private var searchDisposable: Disposable? = null
    private var searchSubject: PublishSubject<String>? = null
    private var filtersApplied = false
    /**
     * Maps a view id to the view found for it in the current view hierarchy; filled lazily by
     * findCachedView and emptied in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Ids applied to the course list
    private val filterIds = HashSet<Int>()
    // Ids checked in the filter dialog but not applied yet
    private val unappliedFilterIds = HashSet<Int>()

    /**
     * Applied category ids, paired with unappliedCategoryIds the same way filterIds is paired with
     * unappliedFilterIds.
     */
    private val categoryIds = HashSet<Int>()
    private val unappliedCategoryIds = HashSet<Int>()

    /**
     * Does nothing until initCourseViews has created the subject. After onDestroy completes the
     * subject, further onNext calls are ignored by RxJava.
     */
    fun emitSearchQuery(query: String) {
        searchSubject?.onNext(query)
    }

    @JvmName("initCourseViews") // not BaseFragment's initViews(View?), which this fragment doesn't use
    private fun initViews(view: View) {
        // The presenter is lateinit, so injection must come before attachView; touching it earlier
        // throws UninitializedPropertyAccessException.
        setUnbinder(ButterKnife.bind(this, view))
        fragmentComponent.inject(this)
        presenter.attachView(this)
        searchSubject = PublishSubject.create()
        // Debounce lets a query through only after 750 ms with no newer one. For example, queries
        // sent at 0, 300 and 500 ms produce one fetch, with the third query, at about 1250 ms.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                presenter.fetchCourses(true, tab?.tabCategory, query = it)
            }, { it.printStackTrace() })
        setupBaseLayout(view as ViewGroup)
    }

    /**
     * Passes false as the first argument, while the refresh, sort, filter, search and resume paths
     * pass true.
     */
    override fun fetchFirstPage() {
        presenter.fetchCourses(false, tab?.tabCategory)
        showProgress(true)
    }

    /**
     * Empties the list and shows only the no-connection panel with the given message, hiding the
     * header and the empty-content panel.
     */
    override fun showNoConnection(message: String) {
        adapter?.clear()
        (findCachedView(R.id.ll_header) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.ll_no_connection) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.tv_no_connection_msg) as TextView).text = message
        (findCachedView(R.id.ll_no_content) as LinearLayout).visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun setupList(view: View) {
        // context!! throws if the fragment is not attached when the list is set up.
        adapter = CourseListAdapter(context!!, ArrayList(), this)
        (findCachedView(R.id.rv_courses) as RecyclerView).let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
            // Requests the next page once the last visible position is the final item. For
            // example, with 20 items, lastVisible 19 gives 19 + 1 == 20. The isLoading and
            // hasMoreData checks stop repeated scroll events from sending duplicate requests.
            // showCourses clears the loading flag.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager: LinearLayoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
                    val adapter: RecyclerView.Adapter<*>? =
                        (findCachedView(R.id.rv_courses) as RecyclerView).getAdapter()
                    if (adapter != null && lastVisible + 1 == adapter.getItemCount()) {
                        if (!presenter.isLoading() && presenter.hasMoreData()) {
                            presenter.fetchCourses(
                                false,
                                tab?.tabCategory,
                                sortId = sortId,
                                filterIds = filterIds,
                                categoryIds = categoryIds
                            )
                        }
                    }
                }
            })
        }
        (findCachedView(R.id.iv_filter) as ImageView).setOnClickListener(this)

        (findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout).setOnRefreshListener {
            // Clears the sort and both applied sets, then checks the first sort option again.
            sortId = null; filterIds.clear(); categoryIds.clear(); sortMenu?.menu?.run {
                if (this.size() > 0) {
                    this.getItem(0)?.isChecked = true
                }
            }
            // The sets were just cleared, so this always hides the dot here.
            findCachedView(R.id.dot_view)!!.visibility =
                if (filterIds.isEmpty() && categoryIds.isEmpty()) View.GONE else View.VISIBLE
            presenter.fetchCourses(true, tab?.tabCategory)
            (findCachedView(R.id.swipe_refresh_layout) as SwipeRefreshLayout).isRefreshing = false
        }
        // Any exception during sort setup, such as a null option id hitting data.id!!, is logged
        // and does not crash the screen; the filter dialog is still built afterwards.
        try {
            tab?.sortData?.run {
                if (this.isNotEmpty()) {
                    (findCachedView(R.id.iv_sortType) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_sortType) as ImageView).setOnClickListener(this@CoursesTabFragment)
                    sortMenu = PopupMenu(
                        context,
                        findCachedView(R.id.iv_sortType) as ImageView
                    )
                    // Each sort option becomes a menu item whose item id is the option's id. Group
                    // 0 is made checkable and exclusive, so checking one item unchecks the others.
                    // The first option starts checked.
                    this.forEachIndexed { index, data ->
                        sortMenu?.menu?.add(0, data.id!!, 0, data.name.toString())
                        sortMenu?.menu?.setGroupCheckable(0, true, true)
                        if (index == 0) {
                            sortMenu?.menu?.findItem(data.id!!)?.run {
                                isChecked = true
                            }

                        }

                    }
                    // Refetches only when a different option is picked. The label and check mark
                    // change only for an item with a non-empty title. Returning true marks the
                    // click as handled.
                    sortMenu?.setOnMenuItemClickListener { item ->
                        val id = item?.itemId
                        if (sortId != id) {
                            sortId = id
                            if (!TextUtils.isEmpty(item?.title)) {
                                (findCachedView(R.id.tv_sort_type) as TextView).text = item?.title
                                item?.isChecked = true
                            }
                            presenter.fetchCourses(
                                true,
                                tab?.tabCategory,
                                sortId = sortId,
                                filterIds = filterIds,
                                categoryIds = categoryIds
                            )
                        }
                        true
                    }
                    // Restores the icon tint that onClick switched to the primary color while the
                    // menu was open.
                    sortMenu?.setOnDismissListener {
                        (findCachedView(R.id.iv_sortType) as ImageView).setColorFilter(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.colorSecondaryText
                            )
                        )
                    }
                } else {
                    (findCachedView(R.id.iv_sortType) as ImageView).visibility = View.INVISIBLE
                }
            }
        } catch (ex: Exception) {
            AppUtils.logException(ex)
        }
        buildFilterDialog()
    }

    /**
     * Tracking runs inside a try whose failures are swallowed, so the deep link below still opens.
     * course_status is set differently by tab: on the purchased tab it is PURCHASED or NEW.
     * Otherwise it is set only when isOwn is 0, as IMPORTED or NON-IMPORTED, and in every other
     * case it is left out.
     */
    override fun onCourseClicked(courseBaseModel: CourseBaseModel) {
        try {
            //publish event
            val properties =
                HashMap<String, Any>()
            properties["course_id"] = courseBaseModel.id
            courseBaseModel.name?.run {
                properties["course_name"] = this
            }
            properties["course_price"] =
                courseBaseModel.price
            if (presenter.isPurchasedTab()) {
                properties["course_status"] = if (courseBaseModel.isPurchased == AppConstants.YesNo.YES.value) "PURCHASED" else "NEW"
            } else if (courseBaseModel.isOwn == 0)
                properties["course_status"] =
                    if (courseBaseModel.isReselling != AppConstants.YesNo.YES.value) "NON-IMPORTED" else "IMPORTED"
            // Divides by 100, so a totalPayableAmount of 49900 is reported as 499.0.
            properties["final_amount"] =
                (courseBaseModel.totalPayableAmount.toFloat() / 100)
            properties["screen_name"] = "course"

            AnalyticsTracker.trackEvent(
                "course_overview_from_listing",
                properties,
                requireContext()
            )
        } catch (e: Exception) {
        }
        // Opens course details through the deep-link helper, using the course id as the first
        // parameter and its name as the second.
        DeeplinkModel().apply {
            screen = "COURSE_DETAILS"
            paramOne = courseBaseModel.id.toString()
            paramTwo = courseBaseModel.name
            DeeplinkHelper.openDeeplink(requireContext(), this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so setupList and buildFilterDialog can already read the tab's
        // sort, filter and category data.
        arguments?.let { tab = it.getParcelable("param_tab") }
    }

    companion object {
        /**
         * The "param_tab" key must match the one read in onAttach.
         */
        fun newInstance(tab: TabModel): CoursesTabFragment {
            val bundle = Bundle()
            val fragment = CoursesTabFragment()
            bundle.putParcelable("param_tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tints the sort icon with the primary color while the popup is open; the popup's
            // dismiss listener tints it back.
            R.id.iv_sortType -> {
                (findCachedView(R.id.iv_sortType) as ImageView).setColorFilter(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorPrimary
                    )
                )
                sortMenu?.show()
            }
            R.id.iv_filter -> {
                showFilterDialog()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the fragment manager adds the returned
        // view.
        val view = inflater.inflate(R.layout.fragment_courses_tab, container, false)
        initViews(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // While isRestoring is false, each resume reloads the list from the start using the
        // current sort and applied sets.
        if (!isRestoring) {
            presenter.fetchCourses(
                true,
                tab?.tabCategory,
                sortId = sortId,
                filterIds = filterIds,
                categoryIds = categoryIds
            )
            showProgress(true)
        }
    }

    override fun showCourses(isRefresh: Boolean, courseList: CourseListModel.CourseList) {
        // Clears the loading flag first, so the scroll listener may request the next page.
        presenter.setLoading(false)
        if (isRefresh)
            // On a refresh the old items are removed first; otherwise the new page is appended.
            adapter?.clear()
        adapter?.addCourses(courseList.courses)
        (findCachedView(R.id.tv_course_count) as TextView).text =
            "%d COURSES".format(courseList.totalCount)
        if ((adapter?.currentList?.size ?: 0) == 0) {
            // With no items, the header is hidden only when no filter or category is applied; with
            // filters applied it keeps its current visibility.
            if (filterIds.isEmpty() && categoryIds.isEmpty()) {
                (findCachedView(R.id.ll_header) as LinearLayout).visibility = View.GONE
            }
            (findCachedView(R.id.ll_no_content) as LinearLayout).visibility =
                View.VISIBLE
            (findCachedView(R.id.ll_no_connection) as LinearLayout).visibility = View.GONE
        } else {
            (findCachedView(R.id.ll_header) as LinearLayout).run {
                // Only a hidden header is changed, so its visibility is left alone when it is
                // already shown.
                if (visibility == View.INVISIBLE || visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
            }
            (findCachedView(R.id.ll_no_content) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.ll_no_connection) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Seeds the unapplied sets from the applied ones, so the dialog opens showing the current
     * selection. The dialog is then rebuilt so its checkboxes match those copies. The listeners
     * are attached afterwards because buildFilterDialog replaces filterDialog.
     */
    fun showFilterDialog() {
        unappliedFilterIds.clear()
        unappliedFilterIds.addAll(filterIds)

        unappliedCategoryIds.clear()
        unappliedCategoryIds.addAll(categoryIds)
        buildFilterDialog()
        filterDialog?.setOnShowListener {
            if(unappliedFilterIds.isEmpty() && unappliedCategoryIds.isEmpty())
            {
                filtersApplied=false
            }

            (findCachedView(R.id.iv_filter) as ImageView).setColorFilter(
                ContextCompat.getColor(activity!!, R.color.colorPrimary)
            )
        }
        // On every dismissal, whether by close, apply or an outside touch, the dot follows the
        // applied sets. Unapplied changes alone never change it.
        filterDialog?.setOnDismissListener {
            (findCachedView(R.id.iv_filter) as ImageView).setColorFilter(
                ContextCompat.getColor(
                    activity!!,
                    R.color.colorSecondaryText
                )
            )
            if (filterIds.isEmpty() && categoryIds.isEmpty()) {
                filtersApplied = false
                findCachedView(R.id.dot_view)!!.visibility = View.GONE
            } else {
                filtersApplied = true
                findCachedView(R.id.dot_view)!!.visibility = View.VISIBLE
            }

        }
        filterDialog?.show()
    }

    /**
     * When both lists are empty, the filter icon is hidden and filterDialog is left as it was.
     * Initially that is null, so showFilterDialog's null-safe calls do nothing.
     */
    private fun buildFilterDialog() {
        val filters = tab?.filters as List<NameId>
        val categories = tab?.categories as List<NameId>
        if (filters.isEmpty() && categories.isEmpty()) {
            (findCachedView(R.id.iv_filter) as ImageView).visibility = View.INVISIBLE
            return
        }
        // A new dialog and content view are created on every call, so checkbox states are always
        // rebuilt from the unapplied sets.
        filterDialog = BottomSheetDialog(activity!!)
        val view: View =
            layoutInflater.inflate(R.layout.layout_bottom_sheet_n_options, null)
        (view.findViewById<View>(R.id.tv_clear_all) as TextView).visibility =
            if (filterIds.isEmpty() && categoryIds.isEmpty()) View.GONE else View.VISIBLE

        // Hides each section heading whose list is empty.
        if (filters.isEmpty()) view.findViewById<View>(R.id.tv_filter).visibility = View.GONE;

        if (categories.isEmpty()) view.findViewById<View>(R.id.tv_categories).visibility =
            View.GONE;

        with(view.findViewById<View>(R.id.ll_filters) as LinearLayout) {
            this.removeAllViews()
            filters.forEach { item ->
                val filterView: View =
                    layoutInflater.inflate(R.layout.layout_filter_item, view as ViewGroup, false)
                (filterView.findViewById<View>(R.id.tv_filter) as TextView).text = item.name
                (filterView.findViewById<View>(R.id.cb_filter) as CheckBox).run {
                    // The tag carries the id that the listener reads back. The listener is
                    // attached before isChecked is set, so the initial check also runs it. It then
                    // re-adds an id the set already holds, which a HashSet ignores.
                    tag = item.id
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        val filterId = buttonView.tag as Int

                        if (isChecked) unappliedFilterIds.add(filterId)
                        else unappliedFilterIds.remove(filterId)
                        (view.findViewById<View>(R.id.tv_clear_all) as TextView).visibility =
                            if (unappliedFilterIds.isEmpty() && unappliedCategoryIds.isEmpty()) View.GONE else View.VISIBLE
                    }
                    // Shows the clear-all link whenever either unapplied set is non-empty.
                    this.isChecked = item.id in unappliedFilterIds
                }
                addView(filterView)
            }
        }
        with(view.findViewById<View>(R.id.ll_categories) as LinearLayout) {
            this.removeAllViews()
            categories.forEach { item ->
                val filterView: View =
                    layoutInflater.inflate(R.layout.layout_filter_item, view as ViewGroup, false)
                (filterView.findViewById<View>(R.id.tv_filter) as TextView).text = item.name
                (filterView.findViewById<View>(R.id.cb_filter) as CheckBox).run {
                    // Same wiring as the filter rows, but it records into unappliedCategoryIds.
                    tag = item.id
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        val filterId = buttonView.tag as Int

                        if (isChecked) unappliedCategoryIds.add(filterId)
                        else unappliedCategoryIds.remove(filterId)
                        (view.findViewById<View>(R.id.tv_clear_all) as TextView).visibility =
                            if (unappliedFilterIds.isEmpty() && unappliedCategoryIds.isEmpty()) View.GONE else View.VISIBLE
                    }
                    this.isChecked = item.id in unappliedCategoryIds
                }
                addView(filterView)
            }
        }
        // Dismisses without copying anything into the applied sets.
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            unappliedFilterIds.clear()
            filterDialog?.dismiss()
        }
        (view.findViewById<View>(R.id.tv_heading) as TextView).text =
            getString(R.string.filters_caps)
        (view.findViewById<View>(R.id.tv_clear_all) as TextView).text =
            getString(R.string.clear_all)
        (view.findViewById<View>(R.id.tv_clear_all) as TextView).setOnClickListener {
            // Unchecking each box fires its listener again. That removes ids already cleared and
            // hides the clear-all link. The applied sets stay unchanged until apply is pressed.
            unappliedFilterIds.clear()
            unappliedCategoryIds.clear()
            view.findViewById<ViewGroup>(R.id.ll_filters).run {
                for (position in 0 until childCount) {
                    getChildAt(position).findViewById<CheckBox>(R.id.cb_filter)!!.isChecked = false
                }
            }
            view.findViewById<ViewGroup>(R.id.ll_categories).run {
                for (position in 0 until childCount) {
                    getChildAt(position).findViewById<CheckBox>(R.id.cb_filter)!!.isChecked = false
                }
            }
            filtersApplied = false
        }
        // Replaces the applied sets with the dialog's selection and empties the unapplied sets.
        // Dismissal then runs the dismiss listener, which updates the dot from the new applied
        // sets. The list is then reloaded from the start with the current sort.
        view.findViewById<Button>(R.id.btn_apply_filter).setOnClickListener {
            filterIds.clear()
            filterIds.addAll(unappliedFilterIds)

            categoryIds.clear()
            categoryIds.addAll(unappliedCategoryIds)

            unappliedFilterIds.clear()
            unappliedCategoryIds.clear()
            filterDialog?.dismiss()
            presenter.fetchCourses(
                true,
                tab?.tabCategory,
                sortId = sortId,
                filterIds = filterIds,
                categoryIds = categoryIds
            )
        }
        // Sets the built layout as the dialog's content; the checkbox listeners and buttons above
        // act on this view.
        filterDialog?.setContentView(view)
    }

    override fun onDestroy() {
        // Completes and disposes the search stream before detaching, so no pending debounced query
        // reaches the presenter afterwards.
        searchSubject?.onComplete()
        searchDisposable?.run { if (!this.isDisposed) this.dispose() }
        presenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; without clearing, later lookups would
        // return views that are no longer shown.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Returns the cached view, or looks it up in the current view and caches it. It returns
        // null when there is no view or no match, and nulls are not cached. Callers that cast the
        // result with as fail on null.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

}
