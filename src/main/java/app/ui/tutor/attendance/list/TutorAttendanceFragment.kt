/*
 * Shows a batch's classes for one chosen day and lets a tutor open attendance for a class, or for
 * the day when it has no class. onAttach takes the host and co-owner settings, onCreateView
 * injects and attaches the presenter, and initViews builds the filter sheet, date strip, class
 * list and search before the first load. Every load goes through presenter.loadEvents with the
 * batch id (-1 when none) and the current searchQuery. The presenter answers through showEvents,
 * showEventsEmptyState and the refresh callbacks, which set the student flags the click handlers
 * read. Bus events only raise flags, and onResume acts on them.
 */
package app.ui.tutor.attendance.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.classplus.app.ClassplusApplication
import co.classplus.app.R
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.calendarview.VerticalDayModelSelected
import co.classplus.app.ui.base.Selectable
import co.classplus.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.classplus.app.ui.common.videostore.editCourse.SelectSingleItemAdapterNew
import co.classplus.app.ui.custom.ScrollCenterLayoutManager
import co.classplus.app.ui.tutor.attendance.AttendanceActivity
import co.classplus.app.ui.tutor.batchdetails.students.StudentsFragment
import app.ui.base.BaseFragment
import app.ui.common.views.decoration.SpaceItemDecoration
import edu.app.core.ui.common.utils.dialog.ConfirmDialog
import app.ui.utils.pickers.DatePickerFragment
import app.utils.AppConstants
import app.utils.DimenUtils
import app.utils.TimeUtils
import app.utils.events.BatchEvent
import app.utils.events.RefreshEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements AttendanceView, so the presenter calls back into showEvents, showEventsEmptyState,
 * showRefreshing, hideRefreshing and reloadEvents.
 */
class TutorAttendanceFragment : BaseFragment(), AttendanceView {

    /**
     * Built once in setupFilterSheet, which initViews calls first, before the filter row's click
     * listener can show it.
     */
    private lateinit var filterBottomSheetDialog: BottomSheetDialog
    private var dateAdapter: VerticalDateListAdapter? = null
    private var eventsAdapter: EventsAdapter? = null
    private var coownerSettings: BatchCoownerSettings? = null
    private var host: AttendanceHost? = null
    /**
     * Set only by showEvents and showEventsEmptyState; until the first result arrives it is false,
     * so a click then falls through to the studentsAdded branch.
     */
    private var hasEligibleStudents = false
    private val dayFormat = SimpleDateFormat("EEE", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Starts true and is replaced by the same presenter callbacks; a null or zero total count
     * makes it false.
     */
    private var studentsAdded: Boolean = true
    /**
     * Set by a RefreshEvent on the app bus and cleared in onResume when it triggers one reload.
     */
    private var needsRefresh: Boolean = false
    private var busSubscription: Disposable? = null
    /**
     * Set by a BatchEvent on the app bus; onResume clears it and rebuilds the date strip.
     */
    private var dateUpdatePending: Boolean = false
    private var searchDisposables: CompositeDisposable? = null
    private var searchSubject: PublishSubject<String>? = null
    @Inject
    lateinit var presenter: AttendancePresenter<AttendanceView>
    private var messagesEnabled: Boolean = false
    /**
     * Trimmed search text that is passed to every loadEvents call, so filter, date, refresh and
     * paging loads all keep the current search.
     */
    private var searchQuery: String? = ""

    /**
     * Checks run in a fixed order: an inactive batch or missing host ignores the tap silently,
     * then permission, then eligible students, then whether the batch has any students at all.
     * PARAM_CAN_TAKE_ATTENDANCE can be true here because canTakeAttendance has already passed.
     */
    override fun onEventClick(position: Int) {
        if (host?.isBatchActive() == true) {
            if (canTakeAttendance()) {
                if (hasEligibleStudents) {
                    // The position indexes the presenter's list, the same list handed to
                    // EventsAdapter in initViews.
                    val event: Timing = presenter.getEvents()[position]
                    val intent: Intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("PARAM_EVENT", event)
                    intent.putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
                    intent.putExtra("param_batch_details", host?.getBatch())
                    intent.putExtra("param_coowner_settings", coownerSettings)
                    intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", true)
                    // Request code 66 is the one onActivityResult checks before it reloads.
                    startActivityForResult(intent, 66)
                } else if (studentsAdded) {
                    // Students exist but none are eligible for this class, as with a total of 5
                    // and an eligible count of 0.
                    showMessageRes(R.string.you_added_students_after_this_class)
                } else {
                    showAddStudentsDialog()
                }
            } else Toast.makeText(
                context,
                R.string.you_dont_have_attendance_permission,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun hideRefreshing() {
        // Uses the nullable view, so a call after the view is gone does nothing.
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_layout)?.isRefreshing =
            false
    }

    /**
     * A non-owner needs the co-owner studentManagementPermission set to the YES value. Otherwise
     * only a message is shown and no dialog opens.
     */
    fun showAddStudentsDialog() {
        // -1 stands for no host or batch, and isOwner receives it unchanged.
        val ownerId: Int = host?.getBatch()?.ownerId ?: -1
        if (!presenter.isOwner(ownerId) && coownerSettings?.studentManagementPermission != AppConstants.YesNo.YES.value) {
            showMessage(getString(R.string.you_dont_have_permission_to_add_students_ask_owner))
            return
        }
        ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.no_students_added),
            getString(R.string.there_are_no_students_in_batch_please_add),
            getString(R.string.add_students),
            object : ConfirmDialog.Listener {
                override fun onConfirm(frequency: Int) {
                    // Adding students is left to the host; cancelling does nothing.
                    this@TutorAttendanceFragment.host?.onAddStudentsClick()
                }

                override fun onCancel(frequency: Int) {

                }
            }, true,
            getString(R.string.cancel_caps)
        ).show()
    }

    /**
     * Listens on the application-wide bus. The callback touches no views and only sets flags, so
     * work is deferred to onResume while the fragment is in front.
     */
    private fun subscribeToBus() {
        busSubscription = (requireActivity().getApplicationContext() as ClassplusApplication).getRxBus().toObservable()
            .subscribe({ busObject: Any ->
                if (busObject is RefreshEvent) {
                    this.needsRefresh = true
                }
                if (busObject is BatchEvent) {
                    this.dateUpdatePending = true
                }
            })
    }

    /**
     * True for the owner, or for a co-owner whose attendancePermission equals the YES value. With
     * null settings the comparison is false, so only the owner passes.
     */
    private fun canTakeAttendance(): Boolean {
        val ownerId: Int = host?.getBatch()?.ownerId ?: -1
        return presenter.isOwner(ownerId) || coownerSettings?.attendancePermission == AppConstants.YesNo.YES.value
    }

    /**
     * Gates showMessageIfEnabled; the default is false, so those messages stay hidden until a
     * caller enables them.
     */
    fun setMessagesEnabled(value: Boolean) {
        this.messagesEnabled = value
    }

    /**
     * Injection must come before attachView because presenter is lateinit.
     */
    private fun attachPresenter() {
        this.component.inject(this)
        presenter.attachView(this)
    }

    /**
     * The sheet offers two choices, "my classes" with id 1 and "all classes" with id 0. Picking
     * one dismisses the sheet, stores the id in the presenter, shows the chosen name on the filter
     * row and reloads.
     */
    private fun setupFilterSheet() {
        filterBottomSheetDialog = BottomSheetDialog(requireContext())
        val view: View =
            layoutInflater.inflate(R.layout.layout_attendance_filter_bottom_sheet, null)
        val rvCategories: RecyclerView = view.findViewById<RecyclerView>(R.id.rv_categories)
        val popup: ImageView = view.findViewById<ImageView>(R.id.close)
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.filter)
        val layoutManager: LinearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val categories: MutableList<Selectable> = ArrayList<Selectable>()
        categories.add(NameId(getString(R.string.my_classes_caps), 1))
        categories.add(NameId(getString(R.string.all_classes_caps), 0))
        val adapter =
            SelectSingleItemAdapterNew(context, categories, false) { itemId ->
                filterBottomSheetDialog.dismiss()
                presenter.setFilterId(itemId)
                (requireView().findViewById<View>(R.id.tv_filter) as TextView).text =
                    categories.firstOrNull { it.getItemId().toString() == itemId }?.getItemName()
                        ?: ""
                presenter.loadEvents(
                    host?.getBatch()?.batchId ?: -1,
                    false,
                    true,
                    searchQuery
                )
            }
        rvCategories.layoutManager = layoutManager
        rvCategories.adapter = adapter
        popup.setOnClickListener(View.OnClickListener { view1: View? ->
            filterBottomSheetDialog.dismiss()
        })
        filterBottomSheetDialog.setContentView(view)
    }

    /**
     * Called by the presenter and at the end of initViews. It does nothing until onCreateView has
     * injected the presenter, because the lateinit check fails before that.
     */
    override fun reloadEvents() {
        if (this::presenter.isInitialized) {
            presenter.loadEvents(host?.getBatch()?.batchId ?: -1, true, true, searchQuery)
        }
    }

    fun setCoownerSettings(coownerSettings: BatchCoownerSettings) {
        this.coownerSettings = coownerSettings
    }

    /**
     * Forwards to the base behaviour only while messagesEnabled is true.
     */
    override fun showMessageIfEnabled(message: String) {
        if (this.messagesEnabled) {
            super.showMessageIfEnabled(message)
        }
    }

    /**
     * Each text change goes into a PublishSubject debounced by 750 ms, so only the last change
     * before a pause triggers a load. Typing "ma" and then "mat" within 750 ms gives one load with
     * "mat". Clearing the field sends an empty string, which reloads without a search.
     */
    private fun setupSearch() {
        val searchView = requireView().findViewById<SearchView>(R.id.search_view)
        val searchPlate: View =
            searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))
        requireView().findViewById<LinearLayout>(R.id.layout_search)
            .setOnClickListener(View.OnClickListener { view: View? ->
                if (requireView().findViewById<SearchView>(R.id.search_view).isIconified()) {
                    requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE

                    requireView().findViewById<SearchView>(R.id.search_view).isIconified = false

                }
            })
        // A new subject and disposable set are made each time the view is built, because
        // onDestroyView disposes the previous ones.
        searchSubject = PublishSubject.create<String>()
        searchDisposables = CompositeDisposable()
        searchDisposables?.add(
            searchSubject!!
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { s: String? ->
                        searchQuery = s?.trim()
                        presenter.loadEvents(
                            host?.getBatch()?.batchId ?: -1,
                            false,
                            true,
                            searchQuery
                        )
                    },
                    { throwable: Throwable -> throwable.printStackTrace() })
        )
        // Returning false lets the SearchView carry out its normal close after the placeholder
        // text is shown again.
        searchView?.setOnCloseListener(SearchView.OnCloseListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            false
        })
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // False leaves submit to the SearchView's default handling; loads come only from
                // text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })
    }

    /**
     * Shows the empty view and sets the student flags from the day's counts. A null count becomes
     * -1, so null and 0 both give false, and 3 gives true.
     */
    override fun showEventsEmptyState(
        eligibleStudents: Int?,
        totalStudents: Int?,
        hasSearchedCourses: Boolean?,
    ) {
        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.rv_events).visibility = View.GONE
        // The empty state's Mark attendance button decides with the day's counts, as rows do.
        hasEligibleStudents = (eligibleStudents ?: -1) > 0
        studentsAdded = (totalStudents ?: -1) > 0
        // Only an explicit false takes this branch. There, a non-empty search shows "no class
        // found" without the button, and an empty search shows the default title with the button.
        // True or null shows the default title and hides the button.
        if (hasSearchedCourses == false) {
            if (!TextUtils.isEmpty(searchQuery)) {
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                    getString(R.string.no_class_found)
            } else {
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                    getString(R.string.all_empty_here)
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                getString(R.string.all_empty_here)
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        }
        // Redraws the date strip so its items match the currently selected day.
        dateAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets today as the selected day, using the "EEE" day name, the day of month and a yyyy-MM-dd
     * date, before the adapters and the first load read it.
     */
    override fun initViews(view: View?) {
        setupFilterSheet()
        val calendar: Calendar = Calendar.getInstance()
        val selected: VerticalDayModelSelected? =
            VerticalDayModelSelected(
                dayFormat.format(calendar.getTime()), calendar.get(Calendar.DAY_OF_MONTH),
                dateFormat.format(calendar.getTime()), false
            )
        presenter.setSelectedDay(selected)
        requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager =
            LinearLayoutManager(context)
        // The permission is read once here, so later changes to co-owner settings do not reach the
        // adapter's flag.
        eventsAdapter = EventsAdapter(
            requireContext(), presenter.getEvents(),
            canTakeAttendance()
        )
        eventsAdapter?.setListener(this@TutorAttendanceFragment)
        requireView().findViewById<RecyclerView>(R.id.rv_events).adapter = eventsAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_events)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager: LinearLayoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    // For example, with 20 rows the last visible position 19 gives 19 + 1 == 20
                    // and asks for the next page. It does this only when the presenter is not
                    // already loading and reports more rows.
                    val pastVisibleItems: Int = layoutManager.findLastVisibleItemPosition()
                    val adapter = requireView().findViewById<RecyclerView>(R.id.rv_events).adapter
                    if (adapter == null) {
                        return
                    }
                    // load the next page once the last item becomes visible
                    if (pastVisibleItems + 1 == adapter.itemCount && !presenter.isLoading() &&
                        presenter.hasMore()
                    ) {
                        // Only this paging call passes false as the third argument; every other
                        // load passes true.
                        presenter.loadEvents(
                            host?.getBatch()?.batchId ?: -1,
                            false,
                            false,
                            searchQuery
                        )
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).setLayoutManager(
            ScrollCenterLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL, false
            )
        )
        // 16 dp is converted to pixels and used as the left spacing between date items.
        val spacingLeft = 16f
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).addItemDecoration(
            SpaceItemDecoration(
                DimenUtils.dpToPx(spacingLeft), 0
            )
        )

        // setupDateList returns the selected day's index, or null when it has no adapter or no
        // match; with null the strip is not scrolled.
        val scrollTo: Int? = setupDateList()
        if (scrollTo != null) {
            requireView().findViewById<RecyclerView>(R.id.rv_date_select)
                .scrollToPosition(scrollTo)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_date)
            .setOnClickListener(View.OnClickListener { view1: View? -> onSelectStartDateClicked() })
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener(View.OnClickListener { view1: View? ->
            filterBottomSheetDialog.show()
        })
        // A pull-to-refresh reloads with the same arguments as a filter or date tap.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {
                presenter.loadEvents(
                    host?.getBatch()?.batchId ?: -1,
                    false,
                    true,
                    searchQuery
                )
            }
        setupSearch()
        requireView().findViewById<ImageView>(R.id.courses_empty_imageView)
            .setImageResource(R.drawable.ic_attendance)
        requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
            getString(R.string.all_empty_here)
        requireView().findViewById<TextView>(R.id.courses__empty_subtitle_text).text =
            getString(R.string.looks_like_you_dont_have_classes)
        // The empty view's button takes attendance for the selected date without a class. It
        // follows the same checks, in the same order, as onEventClick.
        val emptyButton: TextView = requireView().findViewById<TextView>(R.id.empty_button)
        emptyButton.text = getString(R.string.mark_attendance)
        emptyButton.visibility = View.VISIBLE
        emptyButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (host?.isBatchActive() == true) {
                if (canTakeAttendance()) {
                    if (hasEligibleStudents) {
                        val intent: Intent =
                            Intent(context, AttendanceActivity::class.java)
                        // Sends PARAM_NO_EVENT_ATTENDANCE instead of PARAM_EVENT, because no class
                        // is selected.
                        intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
                        intent.putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
                        intent.putExtra("param_batch_details", host?.getBatch())
                        intent.putExtra("param_coowner_settings", coownerSettings)
                        intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", canTakeAttendance())
                        startActivityForResult(intent, 66)
                    } else if (studentsAdded) {
                        showMessage(getString(R.string.you_added_students_after_this_class))
                    } else {
                        showAddStudentsDialog()
                    }
                } else Toast.makeText(
                    context,
                    getString(R.string.you_dont_have_attendance_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        subscribeToBus()

        requireView().findViewById<LinearLayout>(R.id.layout_search_container)?.setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.search_view).isIconified()) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
            }
        }
        requireView().findViewById<LinearLayout>(R.id.layout_search)
            .setOnClickListener(View.OnClickListener { view: View? ->
                if (requireView().findViewById<SearchView>(R.id.search_view).isIconified()) {
                    requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE

                    requireView().findViewById<SearchView>(R.id.search_view).isIconified = false

                }
            })

        val searchView = requireView().findViewById<SearchView>(R.id.search_view)
        searchView?.setOnSearchClickListener(View.OnClickListener {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
        })
        // When the field loses focus with an empty query, the search collapses and the placeholder
        // text returns. A non-empty query stays open.
        searchView.setOnQueryTextFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {

                if (requireView().findViewById<SearchView?>(R.id.search_view)?.query?.toString()?.isEmpty() == true) {
                    requireView().findViewById<SearchView?>(R.id.search_view)?.onActionViewCollapsed()
                    requireView().findViewById<TextView>(R.id.tv_search)?.visibility = View.VISIBLE
                }
            }
        })
        // The day's classes are loaded once the view is set up.
        reloadEvents()
    }

    /**
     * Reloads only when the attendance screen started with request code 66 returns RESULT_OK; a
     * cancelled screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 66) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadEvents(
                    host?.getBatch()?.batchId ?: -1,
                    false,
                    true,
                    searchQuery
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement both StudentsFragment.OnFragmentInteractionListener and
        // AttendanceHost, the type it is cast to on the next line.
        if (context !is StudentsFragment.OnFragmentInteractionListener || context !is AttendanceHost) {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener and AttendanceHost")
        }
        // The cast cannot fail here, because the check above has already thrown for a context that
        // is not an AttendanceHost.
        host = context as AttendanceHost
        // Settings from the arguments, as put there by newInstance, replace any value set earlier,
        // and a later setCoownerSettings call can replace them again.
        if (getArguments() != null) coownerSettings =
            getArguments()!!.getParcelable<BatchCoownerSettings>(
                "param_coowner_settings"
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection happens here rather than in onCreate, so the presenter is ready before
        // BaseFragment runs initViews with the new view.
        attachPresenter()
        return inflater.inflate(R.layout.fragment_tutor_attendance, container, false)
    }

    override fun onDestroyView() {
        // The presenter, the bus and the search end with the view: their callbacks use
        // requireView. onCreateView injects and attaches a new presenter with the next view.
        presenter.detachView()
        // Ends the bus subscription that initViews starts again for the next view.
        busSubscription?.dispose()
        searchDisposables?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The host is dropped only here, so it stays set across view rebuilds while the fragment
        // lives.
        this.host = null
    }

    /**
     * Each flag is cleared before it is acted on, so several bus events received while paused give
     * one reload and one date-strip rebuild.
     */
    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            needsRefresh = false
            presenter.loadEvents(host?.getBatch()?.batchId ?: -1, false, true, searchQuery)
        }
        if (dateUpdatePending) {
            dateUpdatePending = false
            setupDateList()
        }
    }

    /**
     * Opens a date picker that starts at the selected date, when that date parses as yyyy-MM-dd.
     * It ends a second past the current time, so any date up to today can be picked.
     */
    fun onSelectStartDateClicked() {
        val datePicker: DatePickerFragment = DatePickerFragment()
        val calendar: Calendar? =
            presenter.parseCalendar(presenter.getSelectedDay()?.date, "yyyy-MM-dd")
        if (calendar != null) datePicker.setDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePicker.setMaxDate(Calendar.getInstance().timeInMillis + 1000)
        val calMin: Calendar? =
            presenter.parseCalendar(host?.getBatch()?.createdDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The earliest date is the batch's creation time when that is in the past, and now
        // otherwise. When the creation date does not parse, no minimum is set.
        if (calMin != null) {
            if (calMin.timeInMillis < Calendar.getInstance().timeInMillis) datePicker.setMinDate(
                calMin.timeInMillis
            ) else datePicker.setMinDate(Calendar.getInstance().timeInMillis)
        }
        datePicker.setOnDateSetListener { year, month, day ->
            val sel: Calendar = Calendar.getInstance()
            sel.set(Calendar.YEAR, year)
            sel.set(Calendar.MONTH, month)
            sel.set(Calendar.DAY_OF_MONTH, day)
            presenter.setSelectedDay(
                VerticalDayModelSelected(
                    dayFormat.format(sel.getTime()), sel.get(Calendar.DAY_OF_MONTH),
                    dateFormat.format(sel.getTime()), false
                )
            )
            // The date strip is rebuilt so the picked day is selected and scrolled into view, and
            // then the day's classes are loaded.
            val scrollToDateList: Int? = setupDateList()
            if (scrollToDateList != null) {
                (requireView().findViewById<View>(R.id.rv_date_select) as RecyclerView).smoothScrollToPosition(
                    scrollToDateList
                )
            }

            presenter.loadEvents(
                if (host != null) host?.getBatch()?.batchId ?: -1 else -1,
                true,
                true,
                searchQuery
            )
        }
        datePicker.show(getChildFragmentManager(), DatePickerFragment.TAG)
    }

    /**
     * Called by the presenter with a page of classes. reset is passed on to the adapter together
     * with the presenter's current list.
     */
    override fun showEvents(
        reset: Boolean,
        eligibleStudents: Int?,
        totalStudents: Int?,
    ) {
        // Clears the loading flag that the paging scroll check reads, so the next page can be
        // requested.
        presenter.setLoading(false)
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.rv_events).visibility = View.VISIBLE

        eventsAdapter?.updateEvents(presenter.getEvents(), reset)
        // A null count becomes -1 and therefore means "none". Here the counts set
        // hasEligibleStudents and studentsAdded, which the click handlers use.
        hasEligibleStudents = (if (eligibleStudents != null) eligibleStudents else -1) > 0
        studentsAdded = (if (totalStudents != null) totalStudents else -1) > 0

        // The adapter's row count decides the final visibility, so an empty result shows the empty
        // view even through this path.
        requireView().findViewById<View?>(R.id.empty_view)?.visibility =
            if ((eventsAdapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
        requireView().findViewById<View?>(R.id.rv_events)?.visibility =
            if ((eventsAdapter?.itemCount ?: 0) > 0) View.VISIBLE else View.GONE
        dateAdapter?.notifyDataSetChanged()
        // Keeps the strip's highlight on the presenter's selected index after new data arrives.
        dateAdapter?.setSelection(presenter.getSelectedIndex())

        // These texts are prepared for when the empty view appears later. With a search the empty
        // state reads "no class found" and hides the button.
        if (!TextUtils.isEmpty(searchQuery)) {
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                getString(R.string.no_class_found)
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                getString(R.string.all_empty_here)
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        }
    }

    /**
     * Writes the selected date into the header and builds a new date adapter from the batch's
     * creation date. With no host, batch or creation date, the adapter is null, the strip is left
     * without one and the method returns null.
     */
    private fun setupDateList(): Int? {
        (requireView().findViewById<View>(R.id.tv_date_text) as TextView).text =
            presenter.formatDate(presenter.getSelectedDay()?.date ?: "")
        dateAdapter =
            host?.getBatch()?.createdDate?.let {
                val calMax: Date = TimeUtils.stringToDate(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                VerticalDateListAdapter(activity, (presenter.getDateList(calMax)))
            }
        val selectedIndex: Int? =
            dateAdapter?.dates?.let { presenter.findSelectedIndex(it) }
        if (selectedIndex != null) dateAdapter?.selectPosition(selectedIndex)
        dateAdapter?.setOnDateClickListener(object : VerticalDateListAdapter.OnDateClickListener {
            // A tap selects that day, scrolls to it, updates the header text and reloads the day's
            // classes with the current search.
            override fun onClickDate(position: Int) {
                val selected: VerticalDayModelSelected? = dateAdapter?.dates?.get(position)
                if (selected != null) {
                    presenter.setSelectedDay(selected)
                }
                (requireView().findViewById<View>(R.id.rv_date_select) as RecyclerView).smoothScrollToPosition(
                    position
                )
                (requireView().findViewById<View>(R.id.tv_date_text) as TextView).text =
                    selected?.date?.let { presenter.formatDate(it) }
                presenter.loadEvents(
                    if (host != null) host?.getBatch()?.batchId ?: -1 else -1,
                    false,
                    true,
                    searchQuery
                )
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_date_select)?.adapter = dateAdapter
        return selectedIndex
    }

    override fun showRefreshing() {
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_layout)?.isRefreshing =
            true
    }

    /**
     * Supplies the batch, its active state and the add-students action; onAttach requires the host
     * activity to implement it.
     */
    interface AttendanceHost {
        fun onAddStudentsClick()
        fun getBatch(): BatchList?
        fun isBatchActive(): Boolean
    }

    companion object {
        /**
         * Stores the settings under "param_coowner_settings", the key onAttach reads back.
         */
        fun newInstance(coownerSettings: BatchCoownerSettings): TutorAttendanceFragment {
            val args = Bundle()
            args.putParcelable("param_coowner_settings", coownerSettings)
            val fragment = TutorAttendanceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
