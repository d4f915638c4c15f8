/*
 * Shows the resources of one batch, or of one free-study-material folder when no batch is given,
 * as a paged list of folders and videos with search, sort, tag filtering and owner actions (add,
 * rename, delete, show or hide, share). Factory.newInstance stores the arguments, onCreateView
 * injects and creates the view model, and initView then copies the arguments into the view model
 * before building the views. Every user action calls the view model, whose LiveData results come
 * back through the handlers registered in observeViewModel. Those handlers update the adapter or
 * call reloadResources, which clears the list and fetches again. The attached ResourcesHost
 * decides through isOwnerView whether owner actions run, and it is told when the tag filter
 * changes.
 */
package app.batch.resources

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.main.databinding.BottomSheetOptionsBinding
import app.core.main.databinding.FragmentTestFolderBinding
import app.analytics.AnalyticsTracker
import app.ui.base.ApiError
import app.ui.base.BaseFragment
import app.ui.base.Resource
import app.ui.base.ResourceStatus
import app.data.organization.service.OrganizationService
import app.core.main.ui.common.sharing.dialog.ShareDialogProvider
import app.ui.common.utils.CommonUtils
import app.core.main.ui.common.utils.dialogs.ChoiceDialog
import edu.app.core.ui.common.utils.dialog.ConfirmDialog
import app.core.main.ui.common.utils.dialogs.RenameDialog
import app.utils.AppConstants
import app.utils.DeeplinkHelper
import app.utils.LogUtils
import app.core.main.utils.ValueFormatter
import co.alicia.hutmk.R
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.freeresources.FolderModel
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel
import co.classplus.app.data.model.resources.ResourceItem
import co.classplus.app.data.model.resources.ResourceRenameModel
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import co.classplus.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.classplus.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.classplus.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.classplus.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import f.t.a.e_2
import java.util.ArrayList
import java.util.HashMap

/**
 * Works as the list's listener and as an OrganizationService. State is split between view fields
 * and the view model, which holds the batch, permissions, paging, search query, sort key and tags.
 */
class BatchResourcesFragment : BaseFragment(), ResourceAdapter.Listener, OrganizationService {

    /**
     * Assigned in onCreateView. Any binding access before that throws, so every view setup runs
     * from initView or later.
     */
    private lateinit var binding: FragmentTestFolderBinding
    /**
     * Created in onCreateView. fetchResources checks isInitialized because it can be reached
     * earlier, and every other member assumes the view model exists.
     */
    internal lateinit var viewModel: BatchResourcesViewModel
    /**
     * Built by createAddResourceDialog on first use only, so that method, including its reset of
     * isEditing, runs once per fragment instance.
     */
    private val bottomSheetDialog by lazy { createAddResourceDialog() }
    /**
     * The flags are read once, on first access. In the shown flow that is setupRecyclerView, after
     * initView has set the batch. isInHutEngagement is therefore true exactly when the fragment
     * was created without a batch, and later permission changes do not reach the adapter.
     */
    private val resourceAdapter by lazy {
        ResourceAdapter(
            folders = arrayListOf(),
            videos = arrayListOf(),
            listener = this,
            isInHutEngagement = viewModel.batch == null,
            isHutEngagementTutorCoowner = isEditAllowed()
        )
    }

    /**
     * Set only when the attaching context implements ResourcesHost. While it is null, every
     * `host?.isOwnerView() == true` check is false and the owner actions do nothing.
     */
    private var host: ResourcesHost? = null
    /**
     * Stays null until setupSortMenu runs in initView, so onSortClick does nothing before then.
     */
    private var sortMenu: PopupMenu? = null
    /**
     * Starts as true and is overwritten in onCreateView from the organization details, which is
     * before initView and updateFreeResources read it.
     */
    private var batchVideoUploadEnabled = true



    /**
     * Only replaces the view model's tag list. No reload is triggered here.
     */
    fun updateSelectedTags(tags: ArrayList<NameId>) {
      viewModel.tags = tags
    }

    /**
     * Taken from the PARAM_FILTER_VISIBLE argument, which defaults to true.
     */
    override fun isFilterVisible() = viewModel.isFilterVisible

    /**
     * Java callers see this method as resourceAdapterOf.
     */
    @JvmName("resourceAdapterOf")
    fun getResourceAdapter(): ResourceAdapter = resourceAdapter

    /**
     * Java callers see this method as bottomSheetDialogOf. Calling it builds the dialog if it does
     * not exist yet.
     */
    @JvmName("bottomSheetDialogOf")
    fun getBottomSheetDialog(): BottomSheetDialog = bottomSheetDialog

    /**
     * Later calls to isEditAllowed and canManageResources see the new settings. The adapter keeps
     * the flag it was built with.
     */
    fun updateCoownerSettings(coownerSettings: BatchCoownerSettings?) {
        viewModel.coownerSettings = coownerSettings
    }

    /**
     * Public entry point that outside callers use to force a full reload from the first page.
     */
    fun refreshResources() {
        reloadResources()
    }

    override fun isTutor() = viewModel.isTutor()

    override fun hasBatchAccess() = viewModel.hasBatchAccess()

    /**
     * The checks run in order and the first match wins: owner, then co-owner with resource
     * permission YES, then tutor with batch access (true only for free resources). With no batch,
     * the owner id -1 is checked. Example: a tutor with batch access who is neither owner nor
     * permitted co-owner, viewing a batch, gets false.
     */
    private fun isEditAllowed(): Boolean {
        val isOwner = viewModel.isOwner(viewModel.batch?.ownerId ?: -1)

        return if (isOwner) {
            true
        } else if (viewModel.coownerSettings != null &&
            viewModel.coownerSettings?.resourceManagementPermission == AppConstants.FlagValue.YES.value) {
            true
        } else if (viewModel.isTutor() && viewModel.hasBatchAccess()) {
            viewModel.isFreeResource
        } else {
            false
        }
    }

    /**
     * Forwards the vararg straight to the view model with the spread operator.
     */
    override fun getTagsByNames(vararg permissions: String) = viewModel.findTagsByNames(*permissions)

    override fun getFormattedDuration(duration: String) = viewModel.formatDuration(duration)

    /**
     * Lets the adapter read the current query that the search box has pushed into the view model.
     */
    override fun getSearchText() = viewModel.searchQuery

    /**
     * Arguments are copied into the view model first, because the access checks, help videos and
     * the lazily built adapter below all read the batch and the free-resource flag. Missing
     * arguments fall back to folder 0, free-resource false and filter visible true.
     */
    override fun initView(view: View) {
        viewModel.batch = arguments?.getParcelable("PARAM_BATCH_DETAILS")
        viewModel.coownerSettings = arguments?.getParcelable("PARAM_CO_OWNER_SETTINGS")
        viewModel.isFreeResource = arguments?.getBoolean("PARAM_FREE_RESOURCE", false) ?: false
        viewModel.folderId = arguments?.getInt("PARAM_ID", 0) ?: 0
        viewModel.isFilterVisible = arguments?.getBoolean("PARAM_FILTER_VISIBLE", true) ?: true

        binding.layoutSection.tvSortBy.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText))

        setupSortMenu()
        setupSearchView()

        // Free-resource mode needs batch access as well as tutor status. Batch mode needs only
        // tutor status. Both also need batch video upload to be enabled for the organization.
        val hasEditAccess = if (viewModel.isFreeResource)

            viewModel.isTutor() && viewModel.hasBatchAccess() && batchVideoUploadEnabled

        else
          viewModel.isTutor() && batchVideoUploadEnabled

        if (hasEditAccess) {
            CommonUtils.show(binding.layoutHeader.llItemAnnouncementsHeader)

            CommonUtils.show(binding.tvEmptySubMsg)
        } else {
            // A parent who lacks edit access sees only the empty-state panel, with a message that
            // the content is for the child's account. The banner and the search box are hidden.
            if (viewModel.isParent()) {
                CommonUtils.show(binding.llNoResources)
                CommonUtils.hide(binding.layoutSection.banner)
                CommonUtils.hide(binding.llCommonSearchView.layoutSearchContainer)
                binding.tvEmptyMsg.setText(R.string.this_will_only_accessible_by_your_childs_account)
            }
            CommonUtils.hide(binding.tvEmptySubMsg)
            CommonUtils.hide(binding.layoutHeader.llItemAnnouncementsHeader)
        }

        // Only batch resources get the notice that files are visible to every student in the
        // batch.
        if(!viewModel.isFreeResource)
        binding.layoutHeader.tvAnnouncement.setText(R.string.file_will_be_visible_all_students_in_batch)

        // Each scroll change runs onListScrolled, which is what drives paging.
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener { onListScrolled() }
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }

        // The sort key goes back to newest first whenever the view is rebuilt, whatever the sort
        // menu showed before.
        viewModel.sortBy = AppConstants.SortType.CREATED_AT.value
        binding.layoutSection.tvTotal.setText(R.string.total)
        // The tag filter entry is hidden for free resources. onFilterClick is then unreachable
        // from this view.
        if(viewModel.isFreeResource)  CommonUtils.hide(binding.layoutSection.llFilter)
        setupHelpVideos()
        setupRecyclerView()
        observeViewModel()
        // The host starts the first load. The list and observers must already be in place, which
        // is why this call comes last.
        host?.loadInitialData()
    }

    /**
     * Picks the source: no batch means free resources, a tutor gets batch resources, and a student
     * gets the student listing. A parent gets no request, and only the loader and swipe spinner
     * are cleared. The view model's result arrives through resourcesResult and onResourcesLoaded.
     */
    override fun fetchResources() {
        e_2.b("SCREEN_REPORTS")
        // Can be reached before onCreateView has created the view model
        if (!this::viewModel.isInitialized) return

        if (viewModel.batch == null) {

            viewModel.fetchFreeResources()
        } else if (viewModel.isTutor()) {
            viewModel.fetchBatchResources()
        } else if (!viewModel.isParent()) {
            viewModel.fetchBatchResourcesForStudent()
        } else {

            hideLoader()
            binding.swipeRefresh.isRefreshing = false
        }

        // The fetching state and the loading flag are set after the request is issued. onRefresh
        // and onListScrolled read the flag to avoid starting overlapping loads.
        setFetchingState(true)
        viewModel.isLoading = true
    }

    /**
     * The emitted value is ignored. Any emission of searchTrigger causes a full reload.
     */
    private fun onResourcesChanged(value: Boolean?) { reloadResources() }

    /** A load is in flight until the view model has its result. */
    override fun isRefreshing() = viewModel.isLoading

    /**
     * Opens the nested folder screen only in owner view, and passes along the current batch,
     * permissions, mode and filter visibility so the child screen behaves the same way. Otherwise
     * the tap does nothing.
     */
    override fun onFolderOpen(folderModel: FolderModel) {
        if (host?.isOwnerView() == true) {
            MultilevelFolderDetailsActivity.start(
                requireActivity(),
                folderModel.name, folderModel.id, viewModel.batch,
                viewModel.coownerSettings, viewModel.isFreeResource, "ResourcesFragment", folderModel.tags, viewModel.isFilterVisible
            )
            requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
        }
    }

    private fun onAddClick(view: View) {
        if (host?.isOwnerView() == true) {
            getBottomSheetDialog().show()
        }
    }

    /**
     * A pull while a load is running is ignored. The spinner is cleared again in
     * onResourcesLoaded, on success or on error.
     */
    private fun onRefresh() {
        if (!isRefreshing()) {
            binding.swipeRefresh.isRefreshing = true
            reloadResources()
        }
    }

    private fun onSortClick(view: View) {
        sortMenu?.show()
    }

    /**
     * Returning false for any other item leaves it to the popup's default handling. The name sort
     * uses NAME for free resources and TITLE for batch resources.
     */
    private fun onSortMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.sort_option_recently_added) {
            viewModel.sortBy = AppConstants.SortType.CREATED_AT.value
            reloadResources()
            return true
        } else if (item.itemId == R.id.sort_option_name) {
            if (viewModel.isFreeResource) {
                viewModel.sortBy = AppConstants.SortType.NAME.value

            } else {
                viewModel.sortBy = AppConstants.SortType.TITLE.value

            }
            reloadResources()
            return true
        }

        return false
    }

    /**
     * The search plate gets a white background. Each text change is pushed into searchSubject, and
     * the view model turns that into searchTrigger emissions. Submit returns false, so the
     * widget's default submit handling applies.
     */
    private fun setupSearchView() {
        val searchPlate = binding.llCommonSearchView.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        binding.llCommonSearchView.searchView.setOnCloseListener { onSearchClose() }

        binding.llCommonSearchView.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.searchSubject.onNext(newText)
                return true
            }
        })

        binding.llCommonSearchView.searchView.setOnSearchClickListener { onSearchClick(it) }
        binding.llCommonSearchView.searchView.setOnQueryTextFocusChangeListener { view, hasFocus -> onSearchFocusChange(view, hasFocus) }
    }

    /**
     * Expands the search view only when it is collapsed, and hides the label that sits over it.
     */
    private fun onSearchIconClick(view: View) {
        if (binding.llCommonSearchView.searchView.isIconified) {
            CommonUtils.hide(binding.llCommonSearchView.tvSearch)

            binding.llCommonSearchView.searchView.isIconified = false
        }
    }

    /**
     * Returning false lets SearchView run its own close behaviour after the label is shown again.
     */
    private fun onSearchClose(): Boolean {
        CommonUtils.show(binding.llCommonSearchView.tvSearch)

        return false
    }

    private fun onSearchClick(view: View) {
        CommonUtils.hide(binding.llCommonSearchView.tvSearch)
    }

    /**
     * When the box loses focus with nothing typed, it collapses back to the icon and the label
     * returns. A non-empty query keeps it open.
     */
    private fun onSearchFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus && binding.llCommonSearchView.searchView.query.toString().isEmpty()) {
            binding.llCommonSearchView.searchView.onActionViewCollapsed()

            CommonUtils.show(binding.llCommonSearchView.tvSearch)
        }
    }

    /**
     * A refusal only produces a toast. Nothing is retried.
     */
    override fun onStoragePermissionResult(permissionRequestCode: Int, isPermitted: Boolean) {
        if (!isPermitted) {
            showToast(R.string.storage_permission_for_announcements)
        }
    }

    /**
     * Less strict than isEditAllowed. In free-resource mode it always returns true, whoever the
     * user is. Otherwise only the batch owner or a co-owner with resource permission YES
     * qualifies.
     */
    override fun canManageResources() = viewModel.isFreeResource || viewModel.isOwner(viewModel.batch?.ownerId ?: -1) || viewModel.coownerSettings?.resourceManagementPermission == AppConstants.FlagValue.YES.value

    override fun fetchTags() {
        viewModel.fetchTags()
    }

    /**
     * Sends the current tags so the selection screen can show them, with the add option turned
     * off. The result returns under request code 1234 in onActivityResult.
     */
    private fun openTagSelection() {
        startActivityForResult(Intent(activity, SelectTagsActivity::class.java).putParcelableArrayListExtra("param_selectable_list", viewModel.tags)
            .putExtra("PARAM_SHOW_ADD_OPTION", false), 1234)
    }

    /**
     * Last step of the filter flow, which runs onFilterClick, then fetchTags, then tagsResult,
     * then here. The selection screen opens only when the load succeeds with non-null data.
     */
    private fun onTagsLoaded(tagResource: Resource<ArrayList<NameId>>) {
        when (tagResource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                if (tagResource.data != null) {
                    openTagSelection()
                }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                if (tagResource.error is ApiError && tagResource.error.errorModel != null) {
                    showError(tagResource.error.errorModel.message)
                }
            }
            else -> {}
        }
    }

    /**
     * A true result counts as made active. False or null counts as made inactive.
     */
    private fun onMakeActiveResult(activeResultResource: Resource<Boolean>) {
        when (activeResultResource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                showActiveStatus(activeResultResource.data == true)
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                if (activeResultResource.error is ApiError && activeResultResource.error.errorModel != null) {
                    showError(activeResultResource.error.errorModel.message)
                }
            }
            else -> {}
        }
    }

    /**
     * Only a true result reloads. A false success just removes the loader.
     */
    private fun onFolderDeleteResult(resource: Resource<Boolean>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                if (resource.data == true) {
                    refreshResources()
                }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                if (resource.error is ApiError && resource.error.errorModel != null) {
                    showError(resource.error.errorModel.message)
                }
            }

            else -> {}
        }
    }

    /**
     * Deleting a folder needs owner view. The dialog then chooses the delete call by mode.
     */
    override fun onFolderDelete(folderModel: FolderModel) {
        if (host?.isOwnerView() == true) {
            showDeleteFolderDialog(folderModel)
        }
    }

    /**
     * Free-resource mode opens the edit screen as type 5 without checking owner view. Batch mode
     * opens it as type 6, and only in owner view.
     */
    override fun onFolderEdit(folderModel: FolderModel) {
        if (viewModel.isFreeResource) {
            openNewFolderScreen(5, folderModel)
        } else {
            if (host?.isOwnerView() == true) {
                openNewFolderScreen(6, folderModel)
            }
        }
    }

    /**
     * The view model's shared sharing object is changed in place. buildShareData uses the same
     * object, so it always carries the most recently chosen item's title and key. Without template
     * data no dialog is shown.
     */
    override fun onItemShare(resourceItem: ResourceItem) {
        val data = viewModel.shareabilityData

        if (data != null && data.templateData != null) {
            data.templateData?.title = resourceItem.title

            data.templateData?.key = resourceItem.key

            // The share message is rebuilt from the template for this item, not kept from an
            // earlier item.
            data.shareMessage =
                viewModel.fillShareTemplate(
                    data.shareTemplate,
                    resourceItem.title, resourceItem.key,
                )

            val bundle = HashMap<String, Any>()
            bundle["video_id"] = resourceItem.id
            if (viewModel.isStudent()) {
                bundle["student_id"] = viewModel.getStudentId()
            }
            if (viewModel.isFreeResource) {
                bundle["screen_name"] = "free_study_material_screen"
            } else {

                bundle["screen_name"] = "batch_videos_screen"
            }

            showShareDialog(data)
        }
        // The selected video id is recorded whether or not a share dialog opened.
        viewModel.selectedVideoId = resourceItem.id

        // trackEvent reads selectedVideoId, so the assignment above has to come first.
        trackEvent("shareability_share_video_icon_click")
    }

    /**
     * Guests are sent to login first. Owners without manage rights get a toast, and non-owner
     * views get nothing.
     */
    override fun onItemDeleteClick(resourceItem: ResourceItem) {
        if (viewModel.isGuest()) {
            openLoginDeeplink()
            return
        }

        if (host?.isOwnerView() == true) {
            if (canManageResources()) {
                showDeleteVideoDialog(resourceItem)
            } else {
                showToast(R.string.faculty_access_error)
            }
        }
    }

    /**
     * No permission check here. The rename result is applied by position in onRenameResult.
     */
    override fun onItemRename(resourceItem: ResourceItem, itemPosition: Int) {
        showRenameDialog(resourceItem, itemPosition)
    }

    /**
     * Same gating as delete: owner view first, then canManageResources.
     */
    override fun onItemVisibilityClick(resourceItem: ResourceItem) {
        if (host?.isOwnerView() == true) {
            if (canManageResources()) {
                showVisibilityDialog(resourceItem)
            } else {
               showToast(R.string.faculty_access_error)

            }
        }
    }

    /**
     * Guests go to login. Video types open YTPlayerActivity, EXO_HOSTED items open
     * OnlineExoPlayerActivity, and every other type opens PlayVideoActivity. For free resources
     * there is no batch, so batchId and batchSlug stay null.
     */
    override fun onItemClick(resourceItem: ResourceItem) {
        var batchSlug: String? = null
        var batchId: String? = null

        if (viewModel.isGuest()) {
            openLoginDeeplink()
        } else {
            if (CommonUtils.isVideoType(resourceItem.type)) {
                viewModel.batch?.let {
                    batchId = it.batchId.toString()
                    batchSlug = "Batch"
                }

                // The second argument is true only when the type matches YOUTUBE_HTML, and speed
                // control is on only when the item's flag is YES.
                val intent = YTPlayerActivity.createIntent(
                    requireContext(),
                    resourceItem.type?.contentEquals(ValueFormatter.MediaType.YOUTUBE_HTML.type) == true,
                    resourceItem.speedControl == AppConstants.FlagValue.YES.value, resourceItem.key, batchId,
                    batchSlug, resourceItem.id, buildShareData(resourceItem)
                )
                startActivity(intent)
            } else if (resourceItem.type == ValueFormatter.MediaType.EXO_HOSTED.type) {
                // Only the id, host, URL and watermark URL are copied into the content model the
                // player receives.
                val contentBaseModel = ContentBaseModel()

                contentBaseModel.id = resourceItem.id
                contentBaseModel.host = resourceItem.host
                contentBaseModel.url = resourceItem.url
                contentBaseModel.watermarkUrl = resourceItem.watermarkUrl

                startActivity(
                    OnlineExoPlayerActivity.createIntent(requireContext(), contentBaseModel, 2)
                )
            } else {
                openVideoPlayer(resourceItem)
            }
        }
    }

    /**
     * Does nothing when the view model has no help video.
     */
    private fun onHelpVideoClick(view: View) {
        viewModel.helpVideo?.let {
            DeeplinkHelper.openDeeplink(requireActivity(), it)

        }
    }

    /**
     * Returns the view model's own object after filling it for this item, not a copy, or null when
     * no sharing data exists. The organization icon and name are added only when organization
     * details are available.
     */
    private fun buildShareData(item: ResourceItem): AppSharingData? {
        val appSharingData = viewModel.shareabilityData

        if (appSharingData != null) {
            if (appSharingData.templateData != null) {
                appSharingData.templateData?.title = item.title

                appSharingData.templateData?.key = item.key

                if (viewModel.getOrganizationDetails() != null) {
                    appSharingData.templateData?.appIconUrl = viewModel.getOrganizationDetails()?.appIconUrl

                    appSharingData.templateData?.orgName = viewModel.getOrganizationDetails()?.orgName
                }
                appSharingData.shareMessage =
                    viewModel.fillShareTemplate(
                        appSharingData.shareTemplate,
                        item.title, item.key,
                    )
            }
            return appSharingData
        }
        return null
    }

    /**
     * The sheet is dismissed before the folder screen opens. Free-resource mode skips the
     * owner-view and manage checks. Batch mode needs both, and a failed manage check shows a
     * toast.
     */
    private fun onNewFolderClick(addResourceDialog: BottomSheetDialog, view: View) {
        viewModel.isEditing = true

        addResourceDialog.dismiss()

        if (viewModel.isFreeResource) {
            openNewFolderScreen(2)
        } else if (host?.isOwnerView() == true) {
            if (canManageResources()) {
                openNewFolderScreen(3)
            } else {
                showToast(R.string.owner_access_error)

            }
        }
    }

    /**
     * Type 2 is a new free-resource folder and 3 a new batch folder. Type 5 edits a free-resource
     * folder and 6 edits a batch folder. Every type uses request 123. Any other type starts
     * nothing.
     */
    private fun openNewFolderScreen(type: Int, folder: FolderModel? = null) {
        when (type) {
            2 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 2)
                        .putExtra("PARAM_FILTER_VISIBLE", viewModel.isFilterVisible)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.folderId), 123
                )
            }
            3 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 3)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.folderId)
                        .putExtra("PARAM_BATCH_RESOURCE", viewModel.batch?.batchCode), 123
                )
            }
            5 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 5)
                        .putExtra("PARAM_ID", folder?.id)
                        .putExtra("PARAM_NAME", folder?.name)
                        .putExtra("PARAM_FILTER_VISIBLE", viewModel.isFilterVisible)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.folderId)
                        .putParcelableArrayListExtra("PARAM_TAGS", folder?.tags), 123
                )
            }
            6 -> {
                startActivityForResult(
                    Intent(activity, NewFolderActivity::class.java)
                        .putExtra("PARAM_TYPE", 6)
                        .putExtra("PARAM_ID", folder?.id)
                        .putExtra("PARAM_NAME", folder?.name)
                        .putExtra("PARAM_PARENT_FOLDER", viewModel.folderId)
                        .putExtra("PARAM_BATCH_RESOURCE", viewModel.batch?.batchCode)
                        .putParcelableArrayListExtra("PARAM_TAGS", folder?.tags), 123
                )
            }
        }
    }

    /**
     * The analytics call sits in a try block, so a logging failure is logged and the add screen
     * still opens. The event is sent only when a batch exists. The result returns under request
     * code 4400.
     */
    private fun onNewVideoClick(addResourceDialog: BottomSheetDialog, view: View) {
        viewModel.isEditing = true

        addResourceDialog.dismiss()

        if (host?.isOwnerView() == true) {
            if (canManageResources()) {
                try {
                    viewModel.batch?.let {
                        val bundle = HashMap<String, Any>()
                        bundle["batch_id"] = it.batchId
                        bundle["batch_name"] = it.name
                        if (viewModel.isTutor()) {
                            bundle["tutor_id"] = viewModel.getUserId()
                        }

                        AnalyticsTracker.logEvent("batch_video_add_new_click", bundle, requireContext())
                    }
                } catch (e: Exception) {
                    LogUtils.logError(e)
                }

                startActivityForResult(
                    Intent(activity, AddResourceActivity::class.java)
                        .putExtra("param_batch_details", viewModel.batch)
                        .putExtra("PARAM_FREE_RESOURCE", viewModel.isFreeResource)
                        .putExtra("PARENT_FOLDER_ID", viewModel.folderId)
                        .putExtra("PARAM_FILTER_VISIBLE", viewModel.isFilterVisible), 4400
                )
            } else{
                showToast(R.string.owner_access_error)
            }
        }
    }

    /**
     * Only dismisses the sheet. isEditing keeps whatever value it had.
     */
    private fun onCancelDialogClick(addResourceDialog: BottomSheetDialog, view: View) {
        addResourceDialog.dismiss()
    }

    override fun trackResourceDelete() {
        AppConstants.logEvent("Resource Delete")
    }

    /**
     * Updates only the renamed row, at the position the rename dialog was opened with, instead of
     * reloading the whole list.
     */
    private fun onRenameResult(resource: Resource<ResourceRenameModel>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                resource.data?.let {
                    resourceAdapter.updateItemName(it.updatedName, it.renamedItemPosition)

                    showMessage(it.responseMessage)
                }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                if (resource.error is ApiError && resource.error.errorModel != null) {
                    showError(resource.error.errorModel.message)
                }
            }
            else -> {}
        }
    }

    /**
     * A successful delete reloads from the first page and then records the delete event.
     */
    private fun onDeleteResult(resource: Resource<Any>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                showToast(R.string.deleted_successfully)
                reloadResources()
                trackResourceDelete()
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                if (resource.error is ApiError && resource.error.errorModel != null) {
                    showError(resource.error.errorModel.message)
                }
            }
            else -> {}
        }
    }

    /**
     * Success and error both clear the swipe spinner. On success, data that is null leaves the
     * list as it was.
     */
    private fun onResourcesLoaded(resource: Resource<FreeResourceV2ApiModel>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoader()
            ResourceStatus.SUCCESS -> {
                hideLoader()
                binding.swipeRefresh.isRefreshing = false

                resource.data?.let {
                    updateFreeResources(it)

                }
            }
            ResourceStatus.ERROR -> {
                hideLoader()
                binding.swipeRefresh.isRefreshing = false

                if (resource.error is ApiError && resource.error.errorModel != null) {
                    showError(resource.error.errorModel.message)
                }
            }
            else -> {}

        }
    }

    // Loads the next page once the list has been scrolled to its end
    private fun onListScrolled() {
        // Fetches only when the list's bottom is exactly level with the visible area's bottom.
        // Example: bottom 2400, height 1600, scrollY 800 gives 0, so the next page is fetched if
        // no load is running and hasMore is true.
        if (binding.rvResources.bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY) == 0 && !viewModel.isLoading && viewModel.hasMore) {
            fetchResources()
        }
    }

    /**
     * Wires the header and search clicks and subscribes to each view model result. Observers are
     * tied to viewLifecycleOwner, so they stop when the view is destroyed and are registered again
     * on each initView.
     */
    private fun observeViewModel() {
        binding.layoutSection.ivFilter.setOnClickListener { view -> onSortClick(view) }
        binding.layoutSection.llFilter.setOnClickListener { view -> this.onFilterClick(view) }
        binding.layoutHeader.btnAddNew.setOnClickListener { view -> this.onAddClick(view) }
        binding.llCommonSearchView.ivSearch.setOnClickListener { view -> this.onSearchIconClick(view) }
        viewModel.searchTrigger.observe(viewLifecycleOwner) { value -> onResourcesChanged(value) }
        viewModel.resourcesResult.observe(viewLifecycleOwner) { resource -> onResourcesLoaded(resource) }
        viewModel.renameResult.observe(viewLifecycleOwner) { resource -> onRenameResult(resource) }
        viewModel.tagsResult.observe(viewLifecycleOwner) { resource -> onTagsLoaded(resource) }
        viewModel.deleteResourceResult.observe(viewLifecycleOwner) { resource -> onDeleteResult(resource) }
        viewModel.statusResult.observe(viewLifecycleOwner) { resource -> onMakeActiveResult(resource) }
        // The folder delete result reloads only when the data is true.
        viewModel.deleteFolderResult.observe(viewLifecycleOwner) { resource -> onFolderDeleteResult(resource) }

    }

    /**
     * Starts the tag load. onTagsLoaded opens the selection screen when the tags arrive.
     */
    private fun onFilterClick(view: View) {
        viewModel.fetchTags()
    }

    /**
     * Folder and video lists are passed to the adapter only when they are non-null. The adapter's
     * item count then decides between the empty state and the list state. The edit-access rules
     * here differ slightly from the ones in initView.
     */
    private fun updateFreeResources(freeResourceV2ApiModel: FreeResourceV2ApiModel) {
        freeResourceV2ApiModel.data?.let {
            if (freeResourceV2ApiModel.data.folders != null) {
                resourceAdapter.setFolders(freeResourceV2ApiModel.data.folders)
            }
            if (freeResourceV2ApiModel.data.videos != null) {
                resourceAdapter.setVideos(freeResourceV2ApiModel.data.videos)
            }
        }

        // Empty state: the banner and search box are hidden and the empty panel is shown. The
        // steps below may bring the banner or search box back.
        if (resourceAdapter.itemCount < 1) {
            CommonUtils.hide(binding.layoutSection.banner)

            CommonUtils.show(binding.llNoResources)

            CommonUtils.hide(binding.llCommonSearchView.layoutSearchContainer)

            // Free-resource mode needs only tutor status here. Batch mode also needs
            // canManageResources. Both need batch video upload enabled.
            val hasEditAccess = if (viewModel.isFreeResource)

                viewModel.isTutor() && batchVideoUploadEnabled

            else viewModel.isTutor() && canManageResources() && batchVideoUploadEnabled

            if (hasEditAccess) {
                CommonUtils.show(binding.tvEmptySubMsg)

                CommonUtils.show(binding.layoutHeader.llItemAnnouncementsHeader)
            } else {
                binding.tvEmptyMsg.setText(R.string.not_videos)

                CommonUtils.hide(binding.tvEmptySubMsg)

                CommonUtils.hide(binding.layoutHeader.llItemAnnouncementsHeader)
            }

            // With a filter active, the banner shows the server totals even though nothing is
            // listed. Example: 0 folders and 2 videos shows a total of 2.
            if (viewModel.isFilterApplied) {
                CommonUtils.show(binding.layoutSection.banner)
                binding.layoutSection.tvTotal.text = getString(R.string.total_x,
                    (freeResourceV2ApiModel.data?.foldersCount?:0)+ (freeResourceV2ApiModel.data?.videoCount?: 0))
            }

            // This runs last and overrides the message set above: a query that finds nothing shows
            // "no results" and keeps the search box, no query "no videos".
            if (!CommonUtils.isNullOrEmpty(viewModel.searchQuery)) {
                binding.tvEmptyMsg.setText(R.string.no_results_found)

                CommonUtils.show(binding.llCommonSearchView.layoutSearchContainer)

            } else binding.tvEmptyMsg.setText(R.string.not_videos)

        } else {
            // Non-empty state: the total is foldersCount plus videoCount from the response.
            // Example: 3 and 5 shows 8. The empty panel is hidden and the search box shown.
            if (freeResourceV2ApiModel.data != null) {
                CommonUtils.show(binding.layoutSection.banner)
                binding.layoutSection.tvTotal.text = getString(R.string.total_x,
                    (freeResourceV2ApiModel.data.foldersCount)+ (freeResourceV2ApiModel.data.videoCount))
            }

            CommonUtils.hide(binding.llNoResources)

            CommonUtils.show(binding.llCommonSearchView.layoutSearchContainer)

            // Same rule as initView for free resources, which also needs batch access. Batch mode
            // needs canManageResources.
            val hasEditAccess = if (viewModel.isFreeResource)

                viewModel.isTutor() && viewModel.hasBatchAccess() && batchVideoUploadEnabled

            else viewModel.isTutor() && canManageResources() && batchVideoUploadEnabled


            if (hasEditAccess) {
                CommonUtils.show(binding.layoutHeader.llItemAnnouncementsHeader)
            } else {

                CommonUtils.hide(binding.layoutHeader.llItemAnnouncementsHeader)
            }
        }
    }
    /**
     * The dialog gets this fragment as its third argument, which is the OrganizationService this
     * class implements.
     */
    private fun showShareDialog(videoData: AppSharingData) {
        val dialog = ShareDialogProvider.create(
            requireContext(),
            videoData,
            this
        )
        dialog.show()
    }

    /**
     * Free resources are deleted with deleteFolder, batch folders with deleteBatchResourceFolder.
     * The result comes back through deleteFolderResult. Cancel does nothing.
     */
    private fun showDeleteFolderDialog(folderDetail: FolderModel) {
        val dialog = ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.delete_folder), getString(R.string.sure_to_delete_folder), getString(R.string.yes_delete), object : ConfirmDialog.Listener {
            override fun onConfirm(i: Int) {
                if (viewModel.isFreeResource) {
                    viewModel.deleteFolder(folderDetail.id, true)

                } else {
                    viewModel.deleteBatchResourceFolder(folderDetail.id)

                }
            }

            override fun onCancel(i: Int) {
            }
        }, true, getString(R.string.cancel_caps), true)

        dialog.show()
    }

    /**
     * Confirming calls deleteResource. The outcome is handled by onDeleteResult, which reloads the
     * list.
     */
    private fun showDeleteVideoDialog(video: ResourceItem) {
        val dialog = ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.delete_video), getString(R.string.sure_to_delete_video), getString(R.string.yes_delete), object : ConfirmDialog.Listener {
            override fun onConfirm(i: Int) {
                viewModel.deleteResource(video.id)
            }

            override fun onCancel(i: Int) {
            }
        }, true, getString(R.string.cancel_caps), true)


        dialog.show()
    }

    /**
     * Shows a snackbar and logs an active or inactive event, then reloads so the list reflects the
     * new state.
     */
    private fun showActiveStatus(isActive: Boolean) {
        val messageResId = if (isActive) R.string.successfully_made_active else R.string.successsfully_made_inactive

        showSnackBar(getString(messageResId))

        if (isActive) {
            AppConstants.logEvent("Batch video active")
        } else {
            AppConstants.logEvent("Batch video inactive")
        }
        reloadResources()
    }

    /**
     * An item counts as visible when isHidden equals NO. The button, heading and body text
     * describe the opposite state. VisibilityListener receives the current state so it can request
     * the switch.
     */
    private fun showVisibilityDialog(videoItem: ResourceItem) {
        val isCurrentlyVisible = videoItem.isHidden == AppConstants.FlagValue.NO.value
        val title = getString(R.string.cancel)
        val buttonText = getString(if (isCurrentlyVisible) R.string.make_inactive else R.string.make_active)
        val topText = getString(if (isCurrentlyVisible) R.string.make_video_inactive else R.string.make_video_active)
        val bottomText = getString(if (isCurrentlyVisible) R.string.video_wont_be_visible else R.string.video_will_be_visible)

        val dialog = ChoiceDialog.newInstance(title, buttonText, topText, bottomText)

        dialog.setListener(VisibilityListener(dialog, this, videoItem, isCurrentlyVisible))

        dialog.show(childFragmentManager, ChoiceDialog.TAG)
    }

    /**
     * The field starts with the item's title. The position is kept so the rename result can update
     * that row.
     */
    private fun showRenameDialog(videoItem: ResourceItem, itemPosition: Int) {
        val dialog = RenameDialog.newInstance(
            getString(R.string.enter_file_name), getString(R.string.cancel), getString(R.string.rename), getString(R.string.please_enter_name_here), false, videoItem.title)

        dialog.setListener(RenameListener(dialog, this, videoItem, itemPosition))

        dialog.show(childFragmentManager, RenameDialog.TAG)
    }

    /**
     * Suggestions are hidden for any non-empty type except YOUTUBE_LIVE. The batch source extras
     * are added only when a batch exists.
     */
    private fun openVideoPlayer(item: ResourceItem) {
        val intent = Intent(activity, PlayVideoActivity::class.java)
        val hideSuggestions = item.type.isNotEmpty() && item.type != ValueFormatter.MediaType.YOUTUBE_LIVE.type


        try {
            viewModel.batch?.let {
                intent.putExtra("PARAM_SOURCE", "Batch")
                intent.putExtra("PARAM_SOURCE_ID", it.batchId.toString())
            }
        } catch (e: Exception) {
            LogUtils.logError(e)
        }

        intent.putExtra("PARAM_IS_HIDE_SUGGESTION", hideSuggestions)
        intent.putExtra("PARAM_VIDEO_ID", item.key)
        intent.putExtra("PARAM_VIDEO_RESOURCE_ID", item.id)
        intent.putExtra("PARAM_SHAREABILITY_DATA", buildShareData(item))
        startActivity(intent)
    }

    /**
     * Opens the login and registration screen for a guest user.
     */
    private fun openLoginDeeplink() {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_LOGIN_REGISTRATION"
        deeplinkModel.paramOne = "level_0"

        DeeplinkHelper.openDeeplink(requireContext(), deeplinkModel, AppConstants.UserType.GUEST.value)
    }

    override fun hasShareData() = viewModel.shareabilityData !=null

    /**
     * The list is set up with a fixed size and a vertical linear layout.
     */
    private fun setupRecyclerView() {
        binding.rvResources.setHasFixedSize(true)
        binding.rvResources.layoutManager = LinearLayoutManager(getBaseActivity())
        binding.rvResources.adapter = resourceAdapter
    }

    /**
     * The help block is shown only to tutors when a help video exists. The click listener is set
     * either way, but a hidden container cannot be tapped.
     */
    private fun setupHelpVideos() {
        if (viewModel.helpVideo != null && viewModel.isTutor()) {
            CommonUtils.show(binding.llHelpVideos.llHelpVideoContainer)

            binding.llHelpVideos.tvHelpVideoButton.text = viewModel.helpVideo?.buttonText
        } else {
            CommonUtils.hide(binding.llHelpVideos.llHelpVideoContainer)
        }

        binding.llHelpVideos.llHelpVideoContainer.setOnClickListener { view -> this.onHelpVideoClick(view) }
    }

    /**
     * The popup is anchored to the sort label and uses the sort menu resource. Item clicks go to
     * onSortMenuItemClick.
     */
    private fun setupSortMenu() {
        sortMenu = PopupMenu(context, binding.layoutSection.tvSortBy)

        sortMenu?.inflate(R.menu.menu_sort)

        sortMenu?.setOnMenuItemClickListener { item ->
            onSortMenuItemClick(item)
        }
    }

    /**
     * Always logs the event, and logs it again with the context when the user is a tutor.
     */
    private fun trackVideoAdded() {
        AppConstants.logEvent("Batch video added")

        if (viewModel.isTutor()) {
            AppConstants.logEventWithContext(context, "Batch video added")
        }
    }

    override fun getOrganizationDetails() = viewModel.getOrganizationDetails()

    private fun showAddResourceDialog() {
        bottomSheetDialog.show()
    }

    /**
     * Code 4400 (add resource) reloads only on RESULT_OK and may open the returned share dialog.
     * Code 123 (folder screens) reloads on any result, cancel included. Code 1234 (tags) applies
     * the chosen tags on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            4400 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (!viewModel.isFreeResource)
                        trackVideoAdded()
                    reloadResources()
                    val shareabilityData = data?.getParcelableExtra<AppSharingData>("SHAREABILITY_DIALOG_DATA")
                    shareabilityData?.let {
                        showShareDialog(it)
                    }
                }
            }
            123 -> reloadResources()
            1234 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // When the result has no item list, the old tags stay and no reload runs, but
                    // the filter state below is still recalculated from them.
                    data.getParcelableArrayListExtra<NameId>("PARAM_ITEMS")
                        ?.let {
                            viewModel.tags = it
                            updateSelectedTags(it)
                            reloadResources()
                        }

                    // The filter counts as applied if any tag is selected. Example: tags A
                    // unselected and B selected give true. No selected tag gives false.
                    viewModel.setFilterApplied(false)

                    for (eachTag in viewModel.tags) {
                        if (eachTag.isSelected) {
                            viewModel.setFilterApplied(true)
                            break
                        }
                    }

                    // The dot icon and the host are both updated from the same recalculated flag,
                    // so they stay consistent.
                    if (viewModel.isFilterApplied) {
                        binding.layoutSection.ivFilterDot.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke)
                    } else {
                        binding.layoutSection.ivFilterDot.setBackgroundResource(R.drawable.ic_filter_outline)
                    }

                    host?.setFilterApplied(viewModel.isFilterApplied)
                }
            }
        }
    }

    /**
     * Builds the add sheet with two options, new folder and new video, and a cancel button, with
     * the header hidden. Each click handler receives this dialog so it can dismiss it.
     */
    private fun createAddResourceDialog(): BottomSheetDialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val bottomSheetBinding = BottomSheetOptionsBinding.inflate(layoutInflater)
        val newFolderBtn = bottomSheetBinding.tvOption1
        val newContentBtn = bottomSheetBinding.tvOption2
        val cancelBtn = bottomSheetBinding.tvCancel
        val headerTv = bottomSheetBinding.llHeader

        CommonUtils.hide(headerTv)

        newFolderBtn.setText(R.string.label_study_material_add_new_folder)
        newContentBtn.setText(R.string.new_video)

        CommonUtils.show(newFolderBtn)

        CommonUtils.show(newContentBtn)

        newFolderBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_folder, 0, 0, 0)
        newContentBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_video, 0, 0, 0)


        newFolderBtn.setOnClickListener { view -> onNewFolderClick(bottomSheetDialog, view) }
        newContentBtn.setOnClickListener { view -> onNewVideoClick(bottomSheetDialog, view) }
        cancelBtn.setOnClickListener { view -> onCancelDialogClick(bottomSheetDialog, view) }

        bottomSheetDialog.setContentView(bottomSheetBinding.root)
        // Because the dialog is lazy, this reset runs only on the first access to
        // bottomSheetDialog.
        viewModel.isEditing = false

        return bottomSheetDialog
    }

    /**
     * Any failure while building or sending the event is logged instead of being thrown. The
     * screen name depends on whether this is free-resource mode.
     */
    private fun trackEvent(event: String) {
        try {
            val bundle = HashMap<String, Any>()
            // The view model's selected video id, which onItemShare has just set.
            bundle["video_id"] = viewModel.selectedVideoId

            if (viewModel.isStudent()) {
                bundle["student_id"] = viewModel.getStudentId()
            }

            if (viewModel.isFreeResource) {
                bundle["screen_name"] = "free_study_material_screen"
            } else {
                bundle["screen_name"] = "batch_videos_screen"
            }

            AnalyticsTracker.logEvent(event, bundle, requireContext())
        } catch (e: java.lang.Exception) {
            LogUtils.logError(e)
        }
    }

    /**
     * The adapter is cleared and the view model's paging state reset before the fetch, so the new
     * load starts from an empty list.
     */
    private fun reloadResources() {
        resourceAdapter.reset()
        viewModel.resetPagination()

        fetchResources()
    }

    /**
     * Only a context that implements ResourcesHost becomes the host. Any other context leaves host
     * null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResourcesHost) {
            host = context
        }
    }

    /**
     * Injection must run before ViewModelProvider, because it supplies viewModelFactory. The
     * upload flag is read here so that initView can use it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTestFolderBinding.inflate(inflater, container, false)

        component.inject(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(BatchResourcesViewModel::class.java)

        batchVideoUploadEnabled = CommonUtils.toBoolean(viewModel.getOrganizationDetails()?.isBatchVideoUploadEnabled)

        return binding.root


    }

    /**
     * Implemented by the hosting activity. It reports owner view, starts the first load and
     * receives the tag filter state.
     */
    interface ResourcesHost {
        fun isOwnerView(): Boolean
        fun loadInitialData()
        fun setFilterApplied(isApplied: Boolean)
    }

    /**
     * The argument keys written here are the ones initView reads back. isFilterVisible defaults to
     * true and the other values are required.
     */
    companion object Factory {
        fun newInstance(batch: BatchBaseModel?,
                        coownerSettings: BatchCoownerSettings?,
                        isFreeResource: Boolean,
                        folderId: Int,
                        isFilterVisible: Boolean = true
        ) = BatchResourcesFragment().apply {
            arguments = Bundle().apply {
                putParcelable("PARAM_BATCH_DETAILS", batch)
                putParcelable("PARAM_CO_OWNER_SETTINGS", coownerSettings)
                putBoolean("PARAM_FREE_RESOURCE", isFreeResource)
                putBoolean("PARAM_FILTER_VISIBLE", isFilterVisible)
                putInt("PARAM_ID", folderId)
            }
        }
    }
}
