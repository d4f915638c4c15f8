/*
 * Shows a paged list of free tests and test folders for one folder id, and routes list actions to
 * a FreeTestViewModel. onCreateView creates the view model and observes its LiveData streams;
 * onViewCreated then sets the folder id and wires up clicks, search, sorting and a scroll-end
 * trigger. Fetches go through loadNextPage, which picks the tutor or student listing, and both
 * listing results land in showTestFolders. Edits, imports, deletes, sorting, searching and OK
 * results from launched screens all call refreshList, which clears the adapter, resets paging and
 * loads again from the start. The adapter reports per-item actions such as preview, share, edit
 * and delete through TestFolderAdapter.Callbacks.
 */
package app.freetest.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupMenu
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.TestBaseModel
import co.classplus.app.data.model.freeresources.ResponseData
import co.classplus.app.data.model.freeresources.TestFolderListItem
import co.classplus.app.ui.common.freeresources.freetest.addtests.ImportFreeTestActivity
import co.classplus.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity
import co.classplus.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.classplus.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import edu.app.core.databinding.FragmentTestFolderBinding
import edu.app.core.databinding.ItemTestFolderBinding
import app.ui.base.BaseFragment
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import edu.app.core.ui.common.freeresources.freetest.upcoming.UpcomingTestSheet
import edu.app.core.ui.common.utils.dialog.ConfirmDialog
import edu.app.core.ui.common.utils.hide
import edu.app.core.ui.common.utils.isNotNullOrEmpty
import edu.app.core.ui.common.utils.isTrue
import edu.app.core.ui.common.utils.isUnsetCount
import edu.app.core.ui.common.utils.isUnsetTime
import edu.app.core.ui.common.utils.show
import edu.app.core.ui.common.utils.toVisibility
import app.utils.AppConstants
import app.ui.common.utils.CommonUtils
import app.utils.DateFormatter
import app.utils.DeeplinkHelper

/**
 * Implements TestFolderAdapter.Callbacks, so the adapter both triggers item actions here and asks
 * this fragment for the session, user mode and search text.
 */
class TestFolderFragment : BaseFragment(), TestFolderAdapter.Callbacks {

    companion object {

        /**
         * Builds the fragment with its folder id and filter flag stored in the arguments bundle.
         * onViewCreated reads them back under the same two keys, so a renamed key on either side
         * would silently fall back to an empty id or to true.
         */
        fun newInstance(
            id: String?,
            isFilterVisible: Boolean
        ): TestFolderFragment {
            val fragment = TestFolderFragment()
            val bundle = Bundle()
            bundle.putString("PARAM_ID", id)
            bundle.putBoolean("PARAM_IS_FILTER_VISIBLE", isFilterVisible)
            fragment.arguments = bundle
            return fragment
        }
    }

    // VIEW MODEL
    private lateinit var viewModel: FreeTestViewModel
    private var _binding: FragmentTestFolderBinding? = null
    /**
     * Non-null view of _binding that is valid only from onCreateView until onDestroyView; reading
     * it outside that window throws because of the !! operator.
     */
    val binding: FragmentTestFolderBinding
        get() = _binding!!
    /**
     * Lazy, so the adapter is built on first use, which happens in setupRecyclerView; it starts
     * empty and is filled by showTestFolders.
     */
    private val adapter by lazy { TestFolderAdapter(arrayListOf(), this) }

    /**
     * Set in onAttach only when the host context implements RefreshListener; otherwise it stays
     * null and onViewCreated skips the callback.
     */
    private var refreshListener: RefreshListener? = null

    /**
     * Defaults to true and is replaced from the arguments in onViewCreated, then passed on to the
     * folder screens that open from here.
     */
    private var isFilterVisible: Boolean = true
    /**
     * Created in setupSortMenu and shown from onSortClick; it stays null until onViewCreated has
     * run, and the safe calls cover that case.
     */
    private var sortMenu: PopupMenu? = null
    /**
     * A single listener instance is kept in a field so that the same object that was added in
     * setupClicks can be removed in onDestroyView.
     */
    private val scrollEndListener = ViewTreeObserver.OnScrollChangedListener { onScrollEnd() }

    // LAUNCHER
    private val cmsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onCmsResult)
    /**
     * All four launchers are registered as property initializers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created. Three of them refresh
     * the list on RESULT_OK, and cmsLauncher does the same through onCmsResult.
     */
    private val importTestLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onImportTestResult
    )
    private val newFolderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onNewFolderResult)
    private val timelineLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onTimelineResult)

    // INIT
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The order matters: initViewModel must run before observeViewModel, which reads the
        // lateinit viewModel. The observers are tied to viewLifecycleOwner, so they stop when the
        // view is destroyed.
        _binding = FragmentTestFolderBinding.inflate(inflater, container, false)
        initViewModel()
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        // The scroll listener went to the window's view tree observer when the view was attached,
        // so it is removed there: the view, detached by now, has an observer of its own.
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollEndListener)
        super.onDestroyView()
        // Cleared after super.onDestroyView so the destroyed view hierarchy is not kept alive; any
        // binding access after this point throws.
        _binding = null
    }

    override fun onViewCreated(view: View) {
        setupRecyclerView()
        // The folder id is set before any fetch can start, so the first page requested by
        // loadNextPage already belongs to this folder. A missing id becomes an empty string.
        viewModel.setFolderId(arguments?.getString("PARAM_ID").orEmpty())
        isFilterVisible = arguments?.getBoolean("PARAM_IS_FILTER_VISIBLE", true) ?: true
        binding.layoutHeader.apply {
            layoutHeaderIcon.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_document_type_color)
            ivHeaderIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_test_new))
            tvHeaderDescription.text = getString(R.string.test_header_description)
        }
        // Filter and sort controls start hidden; showTestFolders shows the sort row again once a
        // page with items arrives.
        binding.layoutSection.layoutFilter.visibility = View.GONE
        binding.layoutSection.llSort.visibility = View.GONE
        // In offline mode the empty-state panel is shown with its own message and the banner and
        // search box are hidden, but the setup below still runs.
        if (viewModel.isOffline()) {
            binding.llNoResources.show()
            binding.layoutSection.banner.hide()
            binding.llCommonSearchView.layoutSearchContainer.hide()
            binding.tvNoResults.setText(R.string.this_will_only_accessible_by_your_childs_account)
        }
        binding.layoutHeader.llItemAnnouncementsHeader.apply {
            // The announcements header is visible only for a tutor with an active session; a
            // student, or a tutor without a session, gets it hidden.
            if (viewModel.isTutorMode()) {
                if (viewModel.isSessionActive()) {
                    show()
                } else {
                    hide()
                }
            } else {
                hide()
            }
        }
        // Notifies the host activity, if it implements RefreshListener, each time the view is
        // created.
        refreshListener?.onRefresh()
        setupClicks()
        setupSearch()
        setupSortMenu()
    }

    fun setupSortMenu() {
        // The popup is anchored to the sort icon, but it is opened by tapping the whole sort row
        // in onSortClick.
        sortMenu = PopupMenu(context, binding.layoutSection.ivSort)
        sortMenu?.inflate(R.menu.menu_sort)
        sortMenu?.setOnMenuItemClickListener(::onSortMenuItem)

    }

    fun setupClicks() {
        with(binding) {
            layoutHeader.btnImport.setOnClickListener(::launchImportTest)
            swipeRefresh.setOnRefreshListener(::onSwipeRefresh)
            llCommonSearchView.ivSearch.setOnClickListener(::onSearchIconClick)
            // Registers the scroll listener on the nested scroll view's tree observer; it fires on
            // every scroll change, and onScrollEnd decides whether that change reached the bottom.
            nestedScroll.viewTreeObserver.addOnScrollChangedListener(scrollEndListener)
            layoutSection.llSort.setOnClickListener(::onSortClick)
        }
    }

    fun setupSearch() {
        // Recolours the SearchView's internal search plate, looked up by its id, to white.
        binding.llCommonSearchView.searchView.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))
        binding.llCommonSearchView.searchView.setOnCloseListener(::onSearchClose)
        binding.llCommonSearchView.searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke is pushed into the view model's search publisher. This listener
                // fetches nothing itself; the list reloads only when getSearchTrigger emits and
                // onSearchTriggered runs.
                viewModel.getSearchPublisher().onNext(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to SearchView's default behaviour.
                return false
            }

        })
        binding.llCommonSearchView.searchView.setOnSearchClickListener(::onSearchOpen)
        binding.llCommonSearchView.searchView.setOnQueryTextFocusChangeListener(::onSearchFocusChange)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, so refreshListener is already set by the time
        // onViewCreated calls it.
        if (context is RefreshListener) {
            refreshListener = context
        }
    }

    fun setupRecyclerView() {
        binding.rvTests.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(getBaseActivity())
            adapter = this@TestFolderFragment.adapter
        }
    }

    fun initViewModel() {
        // Injection must come first, because viewModelFactory is supplied by the activity
        // component.
        activityComponent.inject(this)
        // The view model is scoped to this fragment, so its paging, search and filter state
        // survive configuration changes along with it.
        viewModel = ViewModelProvider(this, viewModelFactory)[FreeTestViewModel::class.java]
    }

    fun observeViewModel() {
        // Both listing streams are observed at all times; which one produces data depends on the
        // mode loadNextPage sees.
        viewModel.getStudentListing().observe(viewLifecycleOwner, ::onStudentListingStatus)
        viewModel.getTutorListing().observe(viewLifecycleOwner, ::onTutorListingStatus)
        viewModel.getDeleteFolderState().observe(viewLifecycleOwner, ::onDeleteStatus)
        viewModel.getSearchTrigger().observe(viewLifecycleOwner, ::onSearchTriggered)
        viewModel.getDeleteTestState().observe(viewLifecycleOwner, ::onRemoveStatus)
        viewModel.getSharedTestUrl().observe(viewLifecycleOwner, ::onShareStatus)
    }

    // DELETE TEST CALLBACK
    override fun onTestDelete(item: TestFolderListItem) {
        confirmDeleteTest(item)
    }

    // OPEN MULTILEVEL FOLDER
    override fun openFolder(item: TestFolderListItem) {
        // Opens the nested folder screen with this fragment's class name and the current filter
        // flag, then plays a slide-in-from-right transition.
        MultilevelFolderDetailsActivity.launch(
            requireActivity(),
            item.name,
            item.id,
            TestFolderFragment::class.simpleName,
            null,
            isFilterVisible
        )
        requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
    }

    // SHARE TEST
    override fun onTestShare(item: TestFolderListItem) {
        // Only starts the URL fetch. The result comes back through getSharedTestUrl, and
        // onShareStatus opens it in the CMS webview. Nothing happens when sharedTestid is null.
        item.sharedTestid?.let { viewModel.fetchSharedTestUrl(it) }
    }

    @SuppressLint("SetTextI18n")
    override fun showShareSheet(item: TestFolderListItem) {
        // A new dialog and a new binding are created on each call, so the listeners capture this
        // item only.
        val shareBottomSheet = BottomSheetDialog(requireContext())
        val shareBinding = ItemTestFolderBinding.inflate(layoutInflater)
        with(shareBinding) {
            shareWhatsapp.setOnClickListener { view -> shareWhatsapp(item, view) }
            btnDismiss.setOnClickListener { view -> dismissShareSheet(shareBottomSheet, view) }
            tvTestUrl.text = item.testURL
            btnCopy.setOnClickListener { view -> copyTestLink(item, view) }
            tvTestName.text = item.name
            val numOfAttempts = item.noOfAttempts
            // Attempts text: a set count of -1 shows as unlimited, any other set count is shown as
            // its number (for example 3 shows "3"), and an unset count also shows as unlimited.
            if (!numOfAttempts.isUnsetCount()) {
                if (item.noOfAttempts != -1) {
                    tvAttempts.text = item.noOfAttempts.toString()
                } else {
                    tvAttempts.text = getString(R.string.unlimited)
                }
            } else {
                tvAttempts.text = getString(R.string.unlimited)
            }
            // Duration text: both times unset shows anytime. Otherwise a start and an end give
            // "start - end" formatted by DateFormatter, a start alone gives anytime, and an end
            // alone gives "anytime - end".
            if (item.epochStartTime.isUnsetTime() && item.epochEndTime.isUnsetTime()) {
                tvDuration.text = getString(R.string.anytime)
            } else {
                val epochStartTime = item.epochStartTime
                if (epochStartTime != null) {
                    val epochEndTime = item.epochEndTime
                    if (epochEndTime != null) {
                        tvDuration.text =
                            DateFormatter.format(epochStartTime.toLong()) + " - " + DateFormatter.format(epochEndTime.toLong())
                    } else {
                        tvDuration.text = getString(R.string.anytime)
                    }
                } else {
                    val epochEndTime = item.epochEndTime
                    if (epochEndTime != null) {
                        tvDuration.text =
                            getString(R.string.anytime) + " - " + DateFormatter.format(epochEndTime.toLong())
                    }
                }
            }
            ivIcon.setImageResource(
                if (item.type?.equals("folder", true).isTrue()) R.drawable.ic_folder_new
                else R.drawable.ic_test_new
            )
        }
        shareBottomSheet.setContentView(shareBinding.root)
        shareBottomSheet.show()
    }

    // OPEN PREVIEW
    override fun onTestPreview(item: TestFolderListItem) {
        // Tutor mode is checked first and returns early, so a tutor never sees the upcoming-test
        // sheet.
        if (viewModel.isTutorMode()) {
            item.testPreview?.deeplink?.let { DeeplinkHelper.openDeeplink(requireContext(), it, null) }
            return
        }
        if (viewModel.isStudentMode()) {
            // For a student, a category that matches the UpComing enum name, ignoring case, opens
            // a sheet with the start and end times instead of the stats deeplink.
            if (item.testCategory.equals(TestBaseModel.TestDateType.UpComing.name, true)) {
                UpcomingTestSheet(item.epochStartTime, item.epochEndTime).show(
                    childFragmentManager,
                    UpcomingTestSheet::class.simpleName
                )
            } else {
                item.testStats?.deeplink?.let { DeeplinkHelper.openDeeplink(requireContext(), it, null) }
            }
            return
        }
    }

    // DELETE FOLDER CALLBACK
    override fun onFolderDelete(item: TestFolderListItem) {
        confirmDeleteFolder(item)
    }

    // EDIT FOLDER CALLBACK
    override fun onFolderEdit(item: TestFolderListItem) {
        // Opens the folder editor for this folder, passing its id, its name, the filter flag and
        // the current folder id as the parent. An OK result refreshes the list through
        // onNewFolderResult.
        newFolderLauncher.launch(
            Intent(requireContext(), NewFolderActivity::class.java).putExtra(
                "PARAM_TYPE", 8
            ).putExtra("PARAM_TEST_FOLDER_ID", item.id)
                .putExtra("PARAM_NAME", item.name)
                .putExtra("PARAM_FILTER_VISIBLE", isFilterVisible).putExtra(
                    "PARAM_TEST_PARENT_FOLDER_ID",
                    viewModel.getFolderId()
                )
        )
    }

    // EDIT TEST
    override fun onTestEdit(item: TestFolderListItem) {
        // Opens the timeline screen in edit mode with the whole item as an extra; an OK result
        // refreshes the list through onTimelineResult.
        timelineLauncher.launch(Intent(
            requireContext(),
            ImportTestTimelineActivity::class.java
        ).apply {
            putExtra("param_test_folder_list_item", item)
            putExtra("param_test_edit_type", true)
        })
    }

    // TEST STATS
    override fun onTestStats(item: TestFolderListItem) {
        when {
            item.testStats?.deeplink != null -> {
                // Opens the stats deeplink together with the current user's type; when there is no
                // deeplink, a message is shown instead.
                DeeplinkHelper.openDeeplink(requireContext(), item.testStats!!.deeplink!!, viewModel.getCurrentUser().type)
            }
            else -> {
                showMessage(getString(R.string.stats_not_available))
            }
        }
    }

    override fun isSessionActive(): Boolean {
        return viewModel.isSessionActive()
    }

    override fun isTutor(): Boolean {
        return viewModel.isTutorMode()
    }

    override fun isStudent(): Boolean {
        return viewModel.isStudentMode()
    }

    override fun loadNextPage() {
        // Without this guard, an adapter callback arriving before initViewModel ran would throw
        // UninitializedPropertyAccessException on the lateinit field.
        if (::viewModel.isInitialized) {
            when {
                // Tutor mode takes precedence, and a user in neither mode fetches nothing and
                // is not marked as loading.
                viewModel.isTutorMode() -> viewModel.fetchTutorListing()
                viewModel.isStudentMode() -> viewModel.fetchStudentListing()
                else -> return
            }
            setLoading(true)
        }
    }

    override fun getSearchText(): String {
        // Null search text is passed to the adapter as an empty string.
        return viewModel.getSearchText().orEmpty()
    }

    /**
     * Order matters: the adapter is emptied and paging is reset before the fetch, so the next page
     * requested is the first one and its items are not added after stale rows.
     */
    fun refreshList() {
        adapter.clearItems()
        viewModel.resetPaging()
        loadNextPage()
    }

    fun showTestFolders(data: ResponseData) {
        // An empty or null list leaves the adapter untouched, so the empty-state check below
        // relies on the adapter's total count, not on this page.
        data.testFolderList?.takeIf { it.isNotEmpty() }?.run {
            adapter.setItems(this)
        }
        binding.layoutSection.banner.show()
        // The sort row is visible only when this page returned items.
        binding.layoutSection.llSort.visibility = data.testFolderList?.isNotEmpty().toVisibility()
        binding.layoutHeader.llItemAnnouncementsHeader.visibility = viewModel.isTutorMode().toVisibility()
        // SHOW IMAGE
        if (adapter.itemCount < 1) {
            binding.ivEmpty.setImageDrawable(
                CommonUtils.getDrawable(R.drawable.ic_empty_free_test, requireActivity())
            )
            if (viewModel.isStudentMode()) {
                binding.tvEmptyMessage.text = getText(R.string.free_tests_which_have_not_started_yet_will_appear_here)
            }
            if (viewModel.getSearchText().isNotNullOrEmpty()) {
                binding.llCommonSearchView.layoutSearchContainer.show()
                binding.tvNoResults.setText(R.string.no_results_found)
            } else {
                binding.llCommonSearchView.layoutSearchContainer.hide()
                binding.tvNoResults.setText(R.string.no_tests_found)
            }
            binding.layoutSection.banner.hide()
            binding.llNoResources.show()
        }
        else {
            binding.llNoResources.hide()
            // The total shown comes from the response's total field, not from the adapter's item
            // count.
            binding.layoutSection.tvTotal.text = getString(R.string.total_x, data.total)
        }
    }

    fun confirmDeleteTest(item: TestFolderListItem) {
        // The item id is passed to deleteTest as it is; the result arrives through
        // getDeleteTestState and onRemoveStatus.
        ConfirmDialog(
            requireContext(), 4, R.drawable.ic_delete_dialog,
            getString(R.string.sure_you_want_to_delete_test), "",
            getString(R.string.yes_comma_remove), object : ConfirmDialog.Listener {
                override fun onConfirm(type: Int) {
                    viewModel.deleteTest(item.id)
                }

                override fun onCancel(type: Int) {}
            },
            true, getString(R.string.cancel_caps), true, false,
            getString(R.string.test_removed_async_info)
        ).show()
    }

    /**
     * This listener deletes a folder by id, and a null id does nothing. Because it is a nested
     * class, it holds the fragment explicitly rather than capturing it implicitly.
     */
    class DeleteFolderListener(private val item: TestFolderListItem, private val fragment: TestFolderFragment) :
        ConfirmDialog.Listener {
        override fun onConfirm(type: Int) {
            item.id?.let { fragment.viewModel.deleteFolder(it) }
        }

        override fun onCancel(type: Int) {}
    }

    fun confirmDeleteFolder(item: TestFolderListItem) {
        ConfirmDialog(
            requireContext(), 4, R.drawable.ic_delete_dialog,
            getString(R.string.delete_folder), getString(R.string.sure_to_delete_folder),
            getString(R.string.yes_delete),
            DeleteFolderListener(item, this),
            true, getString(R.string.cancel_caps), true
        ).show()
    }

    private fun launchImportTest(view: View) {
        // An OK result from the import screen reloads the list from the first page.
        importTestLauncher.launch(
            Intent(
                activity,
                ImportFreeTestActivity::class.java
            )
        )
    }

    private fun shareWhatsapp(item: TestFolderListItem, view: View) {
        item.whatsappShare?.deeplink?.let {
            DeeplinkHelper.openDeeplink(requireContext(), it, viewModel.getCurrentUser().type)
        }
    }

    private fun copyTestLink(item: TestFolderListItem, view: View) {
        // Copies the item's test URL and confirms with a short message.
        CommonUtils.copyToClipboard(requireContext(), item.testURL)
        showMessage(getString(R.string.copied_to_clipboard))
    }

    private fun dismissShareSheet(shareBottomSheet: BottomSheetDialog, view: View) {
        shareBottomSheet.dismiss()
    }

    private fun onImportTestResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    private fun onNewFolderResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    private fun onTimelineResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    private fun onSwipeRefresh() {
        // The swipe spinner is stopped at once; progress for the reload is shown by the loader
        // from the listing observers instead.
        binding.swipeRefresh.isRefreshing = false
        refreshList()
    }

    private fun onSearchIconClick(view: View) {
        // Only acts when the search view is collapsed: it hides the placeholder label and expands
        // the search view.
        if (binding.llCommonSearchView.searchView.isIconified) {
            binding.llCommonSearchView.tvSearch.hide()
            binding.llCommonSearchView.searchView.isIconified = false
        }
    }

    private fun onSearchClose(): Boolean {
        binding.llCommonSearchView.tvSearch.show()
        // Returning false lets SearchView also run its default close handling after the label is
        // restored.
        return false
    }

    private fun onSearchOpen(view: View) {
        binding.llCommonSearchView.tvSearch.hide()
    }

    private fun onSearchFocusChange(view: View, hasFocus: Boolean) {
        // When focus is lost with an empty query, the search view collapses and the placeholder
        // label returns; a non-empty query keeps it open.
        if (!hasFocus) {
            if (binding.llCommonSearchView.searchView.query.toString().isEmpty()) {
                binding.llCommonSearchView.searchView.onActionViewCollapsed()
                binding.llCommonSearchView.tvSearch.show()
            }
        }
    }

    private fun onCmsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    private fun onSortClick(view: View) {
        sortMenu?.show()
    }

    private fun onSortMenuItem(item: MenuItem): Boolean {
        // Each sort option stores its tag in the view model and reloads from page one, returning
        // true to mark the click as handled. Any other item returns false.
        when (item.itemId) {
            R.id.sort_option_recently_added -> {
                viewModel.setFilterTag(AppConstants.SortOption.CREATED_AT.value)
                refreshList()
                return true
            }

            R.id.sort_option_name -> {
                viewModel.setFilterTag(AppConstants.SortOption.NAME.value)
                refreshList()
                return true
            }

           else -> {

           }
        }
        return false
    }

    private fun onSearchTriggered(value: Boolean?) {
        // The emitted value is ignored; any emission reloads the list.
        refreshList()
    }

    /**
     * The student and tutor listings share showTestFolders. Errors only hide the loader and show no
     * message.
     */
    private fun onStudentListingStatus(resource: Resource<ResponseData>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                resource.data?.let { showTestFolders(it) }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
            }
            else -> {}
        }
    }

    /**
     * A successful folder delete reloads the whole list from the first page instead of removing
     * the one row; errors only hide the loader.
     */
    private fun onDeleteStatus(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                refreshList()
            }
            ResourceStatus.ERROR -> hideLoader()
            else -> {}
        }
    }

    /**
     * Follows the same pattern for test deletion: success reloads from page one, and an error only
     * hides the loader.
     */
    private fun onRemoveStatus(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                refreshList()
            }
            ResourceStatus.ERROR -> hideLoader()
            else -> {}
        }
    }

    /**
     * Mirrors onStudentListingStatus: success with data goes to showTestFolders, and an error only
     * hides the loader.
     */
    private fun onTutorListingStatus(resource: Resource<ResponseData>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                resource.data?.let { showTestFolders(it) }
            }
            ResourceStatus.ERROR -> hideLoader()

            else -> {}
        }
    }

    /**
     * On success the fetched URL, which may be null, is opened in the CMS webview; an OK result
     * from it reloads the list.
     */
    private fun onShareStatus(resource: Resource<String>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                openCmsWebview(resource.data)
            }
            ResourceStatus.ERROR -> hideLoader()
            else -> {}
        }
    }

    fun openCmsWebview(url: String?) {
        cmsLauncher.launch(
            Intent(activity, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", url)
        )
    }

    private fun onScrollEnd() {
        // True when the recycler's bottom edge lines up with the bottom of the visible scroll
        // area. For example, with a bottom of 2400, a height of 1800 and scrollY 600 the
        // difference is 0 and a page may load; at scrollY 590 it is 10 and nothing happens.
        if (binding.rvTests.bottom - (binding.nestedScroll.height + binding.nestedScroll.scrollY) == 0) {
            // A page is requested only when the view model reports it is not loading and still has
            // more pages. Both checks keep repeated scroll callbacks from fetching the same page
            // twice.
            if (!viewModel.isLoading()) {
                if (viewModel.hasMore()) {
                    loadNextPage()
                }
            }
        }
    }

    /**
     * Implemented by a host context to receive onRefresh each time this fragment's view is
     * created.
     */
    interface RefreshListener {
        fun onRefresh()
    }
}
