/*
 * Backs a screen that lists the folders and videos of a batch or of the free material, with
 * paging, tag filters, sorting, debounced search, and per-item rename, delete and show/hide
 * actions. Each action posts loading to its own LiveData, runs a DataManager call on the io
 * scheduler, and then posts success or error on the ui scheduler. Errors also go to handleApiError
 * with a tag and a Bundle, and retryRequest maps each tag back to the method that made the call.
 * Paging state (offset, pageSize, hasMore, isLoading) and filter state (tags, sortBy, searchQuery,
 * folderId) live in fields that every list fetch reads when it builds its request body, so callers
 * set them, and call resetPagination, before asking for a first page. isFreeResource chooses
 * between the free and batch variants, and every subscription goes into the injected
 * CompositeDisposable, including the bus and search streams that init starts.
 */
package app.batch.resources

import android.app.Application
import android.os.Bundle
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.ui.base.ApiError
import app.ui.base.BaseViewModel
import app.ui.base.Resource
import app.ui.base.SessionCallbacks
import app.ui.common.utils.CommonUtils
import app.utils.AppConstants
import app.utils.DateUtils
import app.core.main.utils.ValueFormatter
import app.utils.rx.SchedulerProvider
import app.utils.rxbus.BatchEvent
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.BatchBaseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.freeresources.TagsListModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel
import co.classplus.app.data.model.resources.ResourceRenameModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.appSharability.data.AppSharingData
import common.model.Tag
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Session callbacks are delegated to base, and init registers this instance with it. retryRequest
 * is overridden here so that retries run through this class's own request methods.
 */
class BatchResourcesViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewModel,
    private val application: Application
) : ViewModel(), SessionCallbacks by base {

    /**
     * Created on first access, and init subscribes to it through observeSearchQuery, so it exists
     * from construction. Callers push raw search text here. Only the last value emitted before a
     * 750 ms pause reaches searchQuery.
     */
    val publisher: PublishSubject<String> by lazy { PublishSubject.create<String>() }
    var isFilterVisible = true
    /**
     * Null until set, in which case every batch request sends a null batch code. BatchEvents from
     * the bus overwrite its batchCode in place.
     */
    var batch: BatchBaseModel? = null
    var coownerSettings: BatchCoownerSettings? = null
    var helpVideo: HelpVideoData? = null
    /**
     * The folder whose contents the list fetches request, 0 by default. Retries of list fetches
     * read this field again rather than the value saved in the error bundle.
     */
    var folderId = 0
    /**
     * Selection lives in each NameId's isSelected flag. fetchTags replaces this list but carries
     * selections over, and joinSelectedTagIds reads it for every list request.
     */
    var tags: ArrayList<NameId> = ArrayList()
    var sortBy: String? = null
    var selectedVideoId = 0
    var searchQuery: String? = null
    var isEditing: Boolean = false
    /**
     * Switches fetchTags, deleteResource and fetchFreeResources to their free-material behavior,
     * and stops bus events from changing batch.
     */
    var isFreeResource: Boolean = false
    /**
     * Refreshed by the free and student list responses only. The teacher batch list leaves it as
     * it was.
     */
    var shareabilityData : AppSharingData? = null

    private val _resourcesResult = MutableLiveData<Resource<FreeResourceV2ApiModel>>()
    val resourcesResult: LiveData<Resource<FreeResourceV2ApiModel>> get() = _resourcesResult

    private val _deleteResourceResult = MutableLiveData<Resource<BaseResponseModel>>()
    val deleteResourceResult: LiveData<Resource<BaseResponseModel>> get() = _deleteResourceResult

    private val _searchTrigger = MutableLiveData<Boolean>()
    val searchTrigger: LiveData<Boolean> get() = _searchTrigger

    private val _renameResult = MutableLiveData<Resource<ResourceRenameModel>>()
    val renameResult: LiveData<Resource<ResourceRenameModel>> get() = _renameResult

    private val _tagsResult = MutableLiveData<Resource<ArrayList<NameId>>>()
    val tagsResult: LiveData<Resource<ArrayList<NameId>>> get() = _tagsResult

    private val _statusResult = MutableLiveData<Resource<Boolean>>()
    val statusResult: LiveData<Resource<Boolean>> get() = _statusResult

    private val _deleteFolderResult = MutableLiveData<Resource<Boolean>>()
    val deleteFolderResult: LiveData<Resource<Boolean>> get() = _deleteFolderResult

    /**
     * Sent as limit, and also compared against each page's item count to decide whether more pages
     * exist. resetPagination restores 20.
     */
    var pageSize: Int = 20
    /**
     * Offset of the next page to request. It advances by pageSize only after a full page loads.
     */
    private var offset: Int = 0
    /**
     * By default Kotlin would name the setter for isLoading setLoading, so Java callers see
     * setIsLoading instead. This class only ever sets it to false, when a list fetch ends or
     * pagination resets, so callers set it to true themselves.
     */
    @set:JvmName("setIsLoading")
    var isLoading: Boolean = false
    var hasMore: Boolean = false
    var isSearching = false

    companion object {
        const val ID_PLACEHOLDER = "{videoId}"
        const val NAME_PLACEHOLDER = "{videoName}"
    }

    /**
     * Runs at injection. The bus subscription casts application to ClassplusApplication, so any
     * other Application type makes construction throw a ClassCastException.
     */
    init {
        base.setListener(this)
        observeSearchQuery()
        findHelpVideo()
        observeBatchEvents()
    }

    fun resetPagination() {
        // Call this before a first page after changing folder, tags, sort or search. Otherwise the
        // next fetch keeps the offset left by earlier pages.
        offset = 0
        pageSize = 20
        hasMore = false
        isLoading = false
    }

    fun observeBatchEvents() {
        // Every bus item goes to onBatchEventReceived, which ignores anything that isn't a
        // BatchEvent. No scheduler is set, so the handler runs on whichever thread the bus emits
        // on.
        val disposable = (application as ClassplusApplication).rxBus().asObservable()
            .subscribe {
                onBatchEventReceived(it)
            }
        compositeDisposable.add(disposable)
    }

    fun fetchBatchResourcesForStudent() {
        // Builds the same body shape as fetchBatchResources but calls the student endpoint.
        // studentId is -1, as in every createFilterQuery call in this class.
        _resourcesResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.fetchBatchResourcesForStudent(
                dataManager.getAccessToken(),
                batch?.batchCode,
                folderId,
                createFilterQuery(joinSelectedTagIds(), pageSize, offset, sortBy, searchQuery, -1)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onBatchResourcesLoadedForStudent(it) },
                    { onBatchResourcesErrorForStudent(it) })
        )
    }

    private fun onBatchResourcesLoadedForStudent(freeResourceItemModel: FreeResourceV2ApiModel) {
        isLoading = false
        shareabilityData = freeResourceItemModel.data.shareabilityDialogData
        // A page counts folders plus videos. With pageSize 20 and offset 0, 8 folders and 12
        // videos make 20, so offset becomes 20 and hasMore becomes true; 5 and 7 make 12, so
        // hasMore becomes false and offset stays 0.
        val loadedItems = freeResourceItemModel.data.folders.size + freeResourceItemModel.data.videos.size
        hasMore = if (loadedItems < pageSize) {
            false
        } else {
            offset += pageSize
            true
        }
        _resourcesResult.value = Resource.success(freeResourceItemModel)
    }

    private fun onBatchResourcesErrorForStudent(throwable: Throwable) {
        isLoading = false
        // Failures that aren't a RetrofitException reach ApiError and handleApiError as a null
        // error.
        val error = if (throwable is RetrofitException) throwable else null
        _resourcesResult.value = Resource.error(ApiError(error))
        // Saved in the retry bundle, but retryRequest re-runs this fetch from the current fields,
        // not from these values.
        val data = Bundle().apply {
            putString("PARAM_PARENT_FOLDER_ID", folderId.toString())
            putString("PARAM_BATCH_ID", batch?.batchCode)
        }
        handleApiError(error, data, tag = "GET_BATCH_RESOURCES_API_FOR_STUDENT")
    }

    /**
     * Only a batch's videos follow batch switches from the bus. It mutates the existing batch in
     * place and does nothing while batch is null.
     */
    private fun onBatchEventReceived(it: Any?) {
        if (it is BatchEvent && !isFreeResource) {
            batch?.batchCode = it.batchCode
        }
    }


    fun fetchTags() {
        _tagsResult.value = Resource.loading()
        // The free material gets all tags, with no filter. A batch requests only tags flagged YES.
        val expectedTag = if (isFreeResource) null else AppConstants.FlagValue.YES.value
        compositeDisposable.add(
            dataManager.fetchTags(
                dataManager.getAccessToken(),
                expectedTag,
                batch?.batchCode,
                null
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onTagsLoaded(it) },
                    { onTagsError(it) })
        )
    }

    private fun onTagsLoaded(tagsListModel: TagsListModel) {
        // Merging runs before success is posted, so observers of tagsResult get the fresh list
        // with earlier selections already marked. A null list leaves tags unchanged and posts a
        // null success.
        mergeSelectedTags(tagsListModel.tagsList.list)
        _tagsResult.value = Resource.success(tagsListModel.tagsList.list)
    }

    private fun onTagsError(throwable: Throwable) {
        val error = if (throwable is RetrofitException) {
            throwable
        } else null
        _tagsResult.value = Resource.error(ApiError(error))
        // The bundle is empty but must not be null, because retryRequest does nothing when data is
        // null.
        handleApiError(error, Bundle(), tag = "GET_TAGS_API")
    }

    fun updateActiveStatus(videoId: Int, isActive: Boolean) {
        _statusResult.value = Resource.loading()
        // isActive is sent inverted, as isHidden, through createHiddenBody. On success the
        // requested isActive is posted, not anything read from the response.
        compositeDisposable.add(
            dataManager.updateActiveStatus(
                dataManager.getAccessToken(),
                batch?.batchCode,
                videoId,
                createHiddenBody(isActive)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onActiveStatusUpdated(isActive, it) }, { onActiveStatusError(videoId, isActive, it) })
        )
    }

    private fun onActiveStatusUpdated(isActive: Boolean, it: BaseResponseModel?) {
        _statusResult.value = Resource.success(isActive)
    }

    private fun onActiveStatusError(videoId: Int, isActive: Boolean, throwable: Throwable) {
        val error = if (throwable is RetrofitException) throwable else null
        _statusResult.value = Resource.error(ApiError(error))
        // These keys are the ones retryRequest reads back to call updateActiveStatus again with
        // the same arguments.
        val data = Bundle().apply {
            putInt("PARAM_VIDEO_ID", videoId)
            putBoolean("PARAM_ACTIVE_INACTIVE", isActive)
        }
        handleApiError(error, data, "API_ACTIVE_INACTIVE")
    }

    fun findHelpVideo() {
        // Keeps the first help video whose type equals ADD_BATCH_MATERIAL. If none matches, or
        // getHelpVideos returns null, helpVideo keeps its earlier value.
        getHelpVideos()?.let {
            for (video in it) {
                if (video?.type?.equals(AppConstants.HelpVideoType.ADD_BATCH_MATERIAL.value) == true) {
                    helpVideo = video
                    break
                }
            }
        }
    }

    private fun mergeSelectedTags(newTags: ArrayList<NameId>?) {
        newTags?.let {
            // Keys the new tags by id, so a duplicate id keeps its last entry. A new tag is marked
            // selected when the old list had a selected tag with the same id, and old tags missing
            // from the new list drop out. Example: old [5 selected, 9], new [9, 5, 12] gives [5
            // selected, 9, 12].
            val hashMap = SparseArray<NameId>()
            newTags.forEach {
                hashMap.put(it.id, it)
            }
            tags.forEach {
                if (it.isSelected) {
                    hashMap.get(it.id)?.isSelected = true
                }
            }
            // SparseArray iterates in ascending key order, so tags ends up sorted by id.
            // tagsResult, by contrast, keeps the server's order, though it holds the same NameId
            // objects.
            tags = ArrayList()
            for (i in 0 until hashMap.size()) {
                hashMap.valueAt(i)?.let {
                    tags.add(it)
                }
            }
        }
    }

    fun createFilterQuery(selectedTagIds: String?, pageSize: Int, offset: Int, sortBy: String?, searchQuery: String?, studentId: Int): JsonObject {
        val bodyParams = JsonObject()
        // tags, limit and offset are always present, and Gson stores a null tag string as JSON
        // null. sortBy, search and studentId are added only when their CommonUtils checks pass.
        // Example: "3,12", 20, 40, null sort and search "alg" give tags, limit, offset and search.
        bodyParams.addProperty("tags", selectedTagIds)
        bodyParams.addProperty("limit", pageSize)
        bodyParams.addProperty("offset", offset)
        if (CommonUtils.isNotNullOrEmpty(sortBy)) {
            bodyParams.addProperty("sortBy", sortBy)
        }
        if (CommonUtils.isNotNullOrEmpty(searchQuery)) {
            bodyParams.addProperty("search", searchQuery)
        }
        if (CommonUtils.isValidId(studentId)) {
            bodyParams.addProperty("studentId", studentId)
        }
        return bodyParams
    }

    fun createHiddenBody(isVisible: Boolean): JsonObject {
        val jsonObject = JsonObject()
        // The flag is inverted: visible true sends NO, and false sends YES.
        jsonObject.addProperty("isHidden", (if (isVisible) AppConstants.FlagValue.NO else AppConstants.FlagValue.YES).value)
        return jsonObject
    }

    fun createFolderIdBody(folderId: Int): JsonObject? {
        // Wraps one id in an array, so 42 gives {"folderIdColl":[42]}. If an exception is thrown,
        // the trace is printed and null is returned.
        try {
            val jsonObject = JsonObject()
            val jsonArray = JsonArray()
            jsonArray.add(folderId)
            jsonObject.add("folderIdColl", jsonArray)
            return jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun createVideoIdsBody(videoId: Int): JsonObject {
        // Example: 7 gives {"videosIdColl":[7]}. deleteResource uses this body for the free
        // material.
        val jsonObject = JsonObject()
        val jsonArray = JsonArray()
        jsonArray.add(videoId)
        jsonObject.add("videosIdColl", jsonArray)
        return jsonObject
    }

    fun createTitleBody(title: String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("title", title)
        return jsonObject
    }

    fun createNameRequest(name: String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("name", name)
        return jsonObject
    }

    fun getFormattedDuration(duration: String): String {
        // Any letter in the input means it isn't a plain clock string, so it goes to
        // ValueFormatter as it is. Otherwise it is parsed with the pattern HH:mm:ss and rebuilt.
        return if (duration.matches(".*[a-zA-Z].*".toRegex())) {
            ValueFormatter.instance.format(duration)
        } else {
            // If parsing yields null, the empty string is returned.
            val date = DateUtils.parseTime(duration, "HH:mm:ss")
            var formattedDuration = ""
            date?.let {
                val calendar = Calendar.getInstance()
                calendar.time = it
                // Hours, minutes and seconds are each padded by DateUtils.padTwoDigits, or written
                // as 00 when zero, so a parsed time always gives three colon-separated fields. For
                // example, 00:05:07 parses to hour 0, minute 5, second 7, and starts with "00:"
                // before the padded minute and second.
                if (calendar.get(Calendar.HOUR_OF_DAY) != 0) {
                    formattedDuration = formattedDuration.plus(
                        DateUtils.padTwoDigits(
                            calendar.get(
                                Calendar.HOUR_OF_DAY
                            ).toString()
                        )
                    )
                        .plus(":")
                } else {
                    formattedDuration = formattedDuration.plus("00:")
                }
                formattedDuration = if (calendar.get(Calendar.MINUTE) != 0) {
                    formattedDuration.plus(DateUtils.padTwoDigits(calendar.get(Calendar.MINUTE).toString()) + ":")
                } else {
                    formattedDuration.plus("00:")
                }
                formattedDuration = if (calendar.get(Calendar.SECOND) != 0) {
                    formattedDuration.plus(DateUtils.padTwoDigits(calendar.get(Calendar.SECOND).toString()))
                } else {
                    formattedDuration.plus("00")
                }
                if (formattedDuration == "00") {
                    formattedDuration = "00:00"
                }
            }
            formattedDuration
        }
    }

    fun fillShareTemplate(content: String?, videoName: String?, videoId: String?): String {
        // Null content, null name or a null formatted id each become an empty string. The name is
        // substituted first, so a name that itself contains {videoId} also receives the id.
        var template = content ?: ""
        val formattedVideoId = CommonUtils.formatVideoId(videoId) ?: ""
        template = template.replace(NAME_PLACEHOLDER, videoName ?: "")
        template = template.replace(ID_PLACEHOLDER, formattedVideoId)
        return template
    }

    fun joinSelectedTagIds(): String? {
        // Returns null when there are no tags at all, but an empty string when tags exist and none
        // is selected; either value reaches createFilterQuery as tags. Example: tags 3 (selected),
        // 7, 12 (selected) give "3,12".
        var selectedTagsIds: String? = null
        if (tags.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            tags.forEach {
                if (it.isSelected) {
                    if (stringBuilder.isEmpty()) {
                        stringBuilder.append(it.id)
                    } else {
                        stringBuilder.append(",").append(it.id)
                    }
                }
            }
            selectedTagsIds = stringBuilder.toString()
        }
        return selectedTagsIds
    }

    fun isCurrentUserId(userId: Int): Boolean {
        // True only when the stored user id equals userId.
        return dataManager.getUserId() == userId
    }

    /**
     * The free material deletes through the free-resource endpoint with an id-list body. A batch
     * uses the batch-specific endpoint keyed by batch code.
     */
    fun deleteResource(videoId: Int) {
        // Both endpoints post to deleteResourceResult, and its success carries the raw response.
        _deleteResourceResult.value = Resource.loading()
        compositeDisposable.add(
            (if (isFreeResource) dataManager.deleteFreeResources(dataManager.getAccessToken(), createVideoIdsBody(videoId))
            else dataManager.deleteBatchResource(dataManager.getAccessToken(), batch?.batchCode, videoId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onResourceDeleted(it) }, { onResourceDeleteError(videoId, it) })
        )
    }

    private fun onResourceDeleted(it: BaseResponseModel?) {
        _deleteResourceResult.value = Resource.success(it)
    }

    private fun onResourceDeleteError(videoId: Int, throwable: Throwable) {
        val error = if (throwable is RetrofitException) throwable else null
        _deleteResourceResult.value = Resource.error(ApiError(error))
        handleApiError(error, data = Bundle().apply { putInt("PARAM_VIDEO_ID", videoId) }, tag = "DELETE_RESOURCES_API")
    }

    /**
     * isFreeFolder selects the free-folder endpoint when true, and the batch-folder endpoint
     * otherwise. Both send the same single-id folderIdColl body.
     */
    fun deleteFolder(folderId: Int, isFreeFolder: Boolean) {
        // The free and batch folder endpoints both receive the same folderIdColl body, passed on
        // even if createFolderIdBody returned null.
        _deleteFolderResult.value = Resource.loading()
        compositeDisposable.add(
            (if (isFreeFolder) dataManager.deleteFreeFolder(dataManager.getAccessToken(), createFolderIdBody(folderId))
            else dataManager.deleteBatchFolder(dataManager.getAccessToken(), createFolderIdBody(folderId)))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onFolderDeleted(it) }, { onFolderDeleteError(folderId, isFreeFolder, it) })
        )
    }

    private fun onFolderDeleted(it: BaseResponseModel?) {
        _deleteFolderResult.value = Resource.success(true)
    }

    private fun onFolderDeleteError(folderId: Int, isFreeFolder: Boolean, throwable: Throwable) {
        val error = if (throwable is RetrofitException) throwable else null
        _deleteFolderResult.value = Resource.error(ApiError(error))
        // isFreeFolder is stored under PARAM_IS_VIDEO_RESOURCE, the key that retryRequest reads
        // back as deleteFolder's second argument.
        handleApiError(error, data = Bundle().apply {
            putInt("PARAM_FOLDER_ID", folderId)
            putBoolean("PARAM_IS_VIDEO_RESOURCE", isFreeFolder)
        }, "API_DELETE_FOLDER")
    }

    fun deleteBatchResourceFolder(folderId: Int) {
        // Shares deleteFolderResult with deleteFolder, so observers see the same success value,
        // true, from either call. Any exception thrown while building or subscribing is caught and
        // printed.
        _deleteFolderResult.value = Resource.loading()
        try {
            compositeDisposable.add(
                (dataManager.deleteBatchResourceFolder(dataManager.getAccessToken(), batch?.batchCode, createFolderIdBody(folderId)))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { onBatchFolderDeleted(it) },
                        { onBatchFolderDeleteError(folderId, it) }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onBatchFolderDeleted(it: BaseResponseModel?) {
        _deleteFolderResult.value = Resource.success(true)
    }

    private fun onBatchFolderDeleteError(folderId: Int, throwable: Throwable) {
        val error = if (throwable is RetrofitException) throwable else null
        _deleteFolderResult.value = Resource.error(ApiError(error))
        handleApiError(error, data = Bundle().apply {
            putInt("PARAM_FOLDER_ID", folderId)
        }, "API_DELETE_BATCH_RESOURCE_FOLDER")
    }

    fun renameFreeResource(videoId: Int, newName: String, position: Int) {
        // Sends the new name as title, where renameBatchResource sends it as name. position is
        // only carried along so that the result and any retry refer to the same list row.
        _renameResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.renameFreeResource(dataManager.getAccessToken(), videoId, createTitleBody(newName))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onFreeResourceRenamed(newName, position, it) },
                    { onFreeResourceRenameError(videoId, position, newName, it) })
        )
    }

    private fun onFreeResourceRenamed(name: String, position: Int, it: BaseResponseModel) {
        val message = it.message
        // The success model pairs the requested name and row position with the server's message.
        _renameResult.value = Resource.success(ResourceRenameModel(name, message, position))
    }

    private fun onFreeResourceRenameError(videoId: Int, position: Int, newName: String, throwable: Throwable) {
        val data = Bundle().apply {
            putInt("PARAM_VIDEO_ID", videoId)
            putInt("PARAM_ITEM_POSITION", position)
            putString("PARAM_RESOURCE_NAME", newName)
        }
        val error = if (throwable is RetrofitException) {
            throwable
        } else null
        _renameResult.value = Resource.error(ApiError(error))
        // Only Retrofit failures reach handleApiError. Other failures post the error and stop
        // there.
        if (error != null) {
            handleApiError(error, data, "API_RENAME_FREE_RESOURCE")
        }
    }

    fun renameBatchResource(videoId: Int, newName: String, position: Int) {
        _renameResult.value = Resource.loading()
        // Same flow as renameFreeResource, but on the batch endpoint, with a name body and its own
        // retry tag.
        compositeDisposable.add(
            dataManager.renameBatchResource(dataManager.getAccessToken(), videoId, createNameRequest(newName))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onBatchResourceRenamed(newName, position, it) },
                    { onBatchResourceRenameError(videoId, position, newName, it) })
        )
    }

    private fun onBatchResourceRenamed(name: String, position: Int, it: BaseResponseModel) {
        val message = it.message
        _renameResult.value = Resource.success(ResourceRenameModel(name, message, position))
    }

    private fun onBatchResourceRenameError(videoId: Int, position: Int, newName: String, throwable: Throwable) {
        val data = Bundle().apply {
            putInt("PARAM_VIDEO_ID", videoId)
            putInt("PARAM_ITEM_POSITION", position)
            putString("PARAM_RESOURCE_NAME", newName)
        }
        val error = if (throwable is RetrofitException) {
            throwable
        } else null
        _renameResult.value = Resource.error(ApiError(error))
        if (error != null) {
            handleApiError(error, data, "API_RENAME_BATCH_RESOURCE")
        }
    }

    /**
     * Does nothing outside the free material, so no loading state is posted there.
     */
    fun fetchFreeResources() {
        if (isFreeResource) {
            _resourcesResult.value = Resource.loading()
            compositeDisposable.add(
                dataManager.fetchFreeResources(
                    dataManager.getAccessToken(),
                    folderId,
                    createFilterQuery(joinSelectedTagIds(), pageSize, offset, sortBy, searchQuery, -1)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ onFreeResourcesLoaded(it) }, { onFreeResourcesError(it) })
            )
        }
    }

    private fun onFreeResourcesLoaded(freeResourceItemModel: FreeResourceV2ApiModel) {
        isLoading = false
        shareabilityData = freeResourceItemModel.data.shareabilityDialogData
        val itemCount = freeResourceItemModel.data.folders.size + freeResourceItemModel.data.videos.size
        hasMore = if (itemCount < pageSize) {
            false
        } else {
            offset += pageSize
            true
        }
        _resourcesResult.value = Resource.success(freeResourceItemModel)
    }

    private fun onFreeResourcesError(it: Throwable) {
        isLoading = false
        val error = if (it is RetrofitException) it else null
        _resourcesResult.value = Resource.error(ApiError(error))
        handleApiError(
            error, data = Bundle().apply {
                // folderId is stored with putSerializable here, where the batch fetches store it
                // as a string. retryRequest ignores it in both cases.
                putSerializable("PARAM_PARENT_FOLDER_ID", folderId)
            }, tag = "GET_FREE_RESOURCES_API"
        )
    }

    fun fetchBatchResources() {
        _resourcesResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager.fetchBatchResources(
                dataManager.getAccessToken(),
                batch?.batchCode,
                folderId,
                createFilterQuery(joinSelectedTagIds(), pageSize, offset, sortBy, searchQuery, -1)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBatchResourcesLoaded(it) }, { onBatchResourcesError(it) })
        )
    }

    private fun onBatchResourcesLoaded(freeResourceItemModel: FreeResourceV2ApiModel) {
        isLoading = false
        // Applies the same full-page rule as the other list handlers.
        val loadedItems = freeResourceItemModel.data.folders.size + freeResourceItemModel.data.videos.size
        hasMore = if (loadedItems < pageSize) {
            false
        } else {
            offset += pageSize
            true
        }

        _resourcesResult.value = Resource.success(freeResourceItemModel)
    }

    private fun onBatchResourcesError(it: Throwable) {
        isLoading = false
        val error = if (it is RetrofitException) it else null
        _resourcesResult.value = Resource.error(ApiError(error))
        val data = Bundle().apply {
            putString("PARAM_PARENT_FOLDER_ID", folderId.toString())
            putString("PARAM_BATCH_ID", batch?.batchCode)
        }
        handleApiError(error, data, tag = "GET_BATCH_RESOURCES_API")
    }

    fun observeSearchQuery() {
        // debounce drops each value that is followed within 750 ms by another, so a burst of
        // typing yields one update. An error is printed and ends the stream.
        val searchTermDisposable = publisher.debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSearchQueryDebounced(it)
            }, { it.printStackTrace() })
        compositeDisposable.add(searchTermDisposable)
    }

    private fun onSearchQueryDebounced(it: String) {
        // searchQuery is set before the trigger fires, so a fetch started by an observer of
        // searchTrigger already sends the new text. Paging is not reset here, and true is posted
        // every time.
        searchQuery = it
        _searchTrigger.value = true
    }

    // Re-runs the request that failed, identified by its API tag and saved parameters
    override fun retryRequest(data: Bundle?, tag: String?) {
        // Nothing is retried when data or tag is null or the tag is unknown. List fetches and
        // fetchTags ignore the bundle and use the current fields. The other cases read their
        // arguments from keys the error handlers wrote, and the rename cases need
        // PARAM_RESOURCE_NAME to be present.
        data?.let {
            tag?.let {
                when (tag) {
                    "GET_BATCH_RESOURCES_API" -> fetchBatchResources()
                    "GET_FREE_RESOURCES_API" -> fetchFreeResources()
                    "GET_TAGS_API" -> fetchTags()
                    "API_RENAME_BATCH_RESOURCE" -> renameBatchResource(data.getInt("PARAM_VIDEO_ID"), data.getString("PARAM_RESOURCE_NAME")!!, data.getInt("PARAM_ITEM_POSITION"))
                    "API_RENAME_FREE_RESOURCE" -> renameFreeResource(data.getInt("PARAM_VIDEO_ID"), data.getString("PARAM_RESOURCE_NAME")!!, data.getInt("PARAM_ITEM_POSITION"))
                    "DELETE_RESOURCES_API" -> deleteResource(data.getInt("PARAM_VIDEO_ID"))
                    "API_DELETE_FOLDER" -> deleteFolder(data.getInt("PARAM_FOLDER_ID"), data.getBoolean("PARAM_IS_VIDEO_RESOURCE"))
                    "API_DELETE_BATCH_RESOURCE_FOLDER" -> deleteBatchResourceFolder(data.getInt("PARAM_FOLDER_ID"))
                    "API_ACTIVE_INACTIVE" -> updateActiveStatus(data.getInt("PARAM_VIDEO_ID"), data.getBoolean("PARAM_ACTIVE_INACTIVE"))
                    "GET_BATCH_RESOURCES_API_FOR_STUDENT" -> fetchBatchResourcesForStudent()
                }
            }
        }
    }

    // The members that the fragment reads under these names.
    private var filterApplied = false
    val isFilterApplied: Boolean get() = filterApplied

    /**
     * Only stores the flag for isFilterApplied. Nothing else in this class reads it.
     */
    fun setFilterApplied(applied: Boolean) {
        filterApplied = applied
    }

    /**
     * Same subject as publisher, so values pushed here go through the same debounce.
     */
    val searchSubject: PublishSubject<String> get() = publisher

    fun formatDuration(duration: String) = getFormattedDuration(duration)

    fun isOwner(userId: Int) = isCurrentUserId(userId)

    /** Whether the user manages the organisation's batches: a tutor who isn't a faculty member of it. */
    fun hasBatchAccess(): Boolean = isTutor() && !isFaculty()

    /**
     * Matches names exactly, keeps the order of tags and includes every tag whose name is listed.
     * For example, "Maths" and "Physics" over tags with ids 4 and 9 give Tag(4, "Maths") and
     * Tag(9, "Physics"). Selection state is not checked.
     */
    fun findTagsByNames(vararg names: String): Array<Tag> = tags.filter { it.name in names }.map { Tag(it.id, it.name) }.toTypedArray()

}
