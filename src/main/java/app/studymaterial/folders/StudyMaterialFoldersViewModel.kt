/*
 * Drives the study-material folder screen. Each request method posts a loading Resource to its own
 * LiveData, builds a Gson body through the RequestBuilder companion, and calls DataManager with
 * the access token on the io scheduler. It then posts success or error on the ui scheduler. The
 * folder list pages twenty items at a time through offset and hasMore. The fields resourceType,
 * batchId and folderId, set through their setters, choose endpoints and fill request bodies. On
 * failure a method saves its arguments in a Bundle under an event name for baseHost, and
 * retryRequest later reads those keys back to reissue the call.
 */
package app.studymaterial.folders

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.UserBaseModel
import co.classplus.app.data.model.batch.list.BatchCoownerSettings
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.freeresources.MultilevelFolderResponse
import co.classplus.app.data.model.freeresources.TagsListModel
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.data.model.resources.ResourceRenameModel
import co.classplus.app.data.network.retrofit.RetrofitException
import app.data.DataManager
import app.ui.base.ApiError
import app.ui.base.BaseViewModel
import app.ui.base.Resource
import app.ui.base.SessionCallbacks
import app.ui.common.utils.CommonUtils
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import app.permissions.PermissionResult

/**
 * SessionCallbacks is delegated to baseHost, and every callback this class overrides also forwards
 * to baseHost. Every Rx subscription goes into the injected CompositeDisposable.
 */
class StudyMaterialFoldersViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val baseHost: BaseViewModel
) : ViewModel(), SessionCallbacks by baseHost {

    /**
     * The second value of the pair is the clear flag of the request that produced this page, so
     * each result states whether paging was reset before it.
     */
    private val foldersResultData = MutableLiveData<Resource<Pair<MultilevelFolderResponse.MultilevelFolder, Boolean>>>()
    /**
     * Holds the url and forEdit flag passed to postStudyMaterial, not anything read from the
     * response.
     */
    private val studyMaterialResultData = MutableLiveData<Resource<Pair<String, Boolean>>>()
    private val addAttachmentResultData = MutableLiveData<Resource<BaseResponseModel>>()
    private val deleteAttachmentResultData = MutableLiveData<Resource<BaseResponseModel>>()
    private val deleteFolderResultData = MutableLiveData<Resource<BaseResponseModel>>()
    private val tagsResultData = MutableLiveData<Resource<TagsListModel.TagsList>>()
    private val renameResultData = MutableLiveData<Resource<ResourceRenameModel>>()
    /**
     * Start index of the next page. fetchFolders advances it by 20 only after a full page, and
     * resetPaging returns it to 0.
     */
    private var offset: Int = 0
    /**
     * The value 1 routes add and delete to the document endpoints and adds batch fields to their
     * bodies. It is also sent unchanged as batchFreeResource in the folders query.
     */
    private var resourceType: Int = 0
    /**
     * Like resourceType and folderId, this is read when a request is built, not captured by the
     * setter. Changing it between a failure and its retry changes the retried request.
     */
    private var batchId: Int = 0
    private var folderId: Int = 0
    /**
     * Turns false once a page returns fewer than 20 items in total. Only resetPaging or a later
     * full page sets it back to true.
     */
    var hasMore: Boolean = true
        private set
    @set:JvmName("setLoadingFlag") // setLoading(Boolean) is SessionCallbacks' loading indicator
    var loading = false
    var canEdit: Boolean = true

    val foldersResult: LiveData<Resource<Pair<MultilevelFolderResponse.MultilevelFolder, Boolean>>> get() = foldersResultData

    val studyMaterialResult: LiveData<Resource<Pair<String, Boolean>>> get() = studyMaterialResultData

    val addAttachmentResult: LiveData<Resource<BaseResponseModel>> get() = addAttachmentResultData

    val deleteAttachmentResult: LiveData<Resource<BaseResponseModel>> get() = deleteAttachmentResultData

    val deleteFolderResult: LiveData<Resource<BaseResponseModel>> get() = deleteFolderResultData

    val tagsResult: LiveData<Resource<TagsListModel.TagsList>> get() = tagsResultData

    val renameResult: LiveData<Resource<ResourceRenameModel>> get() = renameResultData

    /**
     * setListener registers this object with baseHost so the shared host can call back, for
     * example retryRequest after an error it handled.
     */
    init {
        canEdit = true
        baseHost.setListener(this)
        hasMore = true
    }

    /**
     * With clear set, paging restarts at offset 0 before the query is built, so the first page is
     * requested. Otherwise the page at the current offset is requested. Null filters are sent as
     * empty strings.
     */
    fun fetchFolders(clear: Boolean, tags: String?, search: String?, sortBy: String?) {
        foldersResultData.value = Resource.loading()
        if (clear) resetPaging()
        loading = true
        compositeDisposable.add(
            dataManager.getFolders(
                dataManager.getAccessToken(), folderId,
                RequestBuilder.buildFoldersQuery(
                    resourceType = resourceType,
                    batchId = batchId,
                    tags = tags.orEmpty(),
                    search = search.orEmpty(),
                    sortBy = sortBy.orEmpty(),
                    limit = 20,
                    offset = offset
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    // Folders and attachments count together toward the page size of 20. Example:
                    // 12 folders and 8 attachments make 20, so hasMore stays true and offset moves
                    // from 0 to 20. 5 folders and 3 attachments make 8, so hasMore turns false and
                    // offset stays where it was.
                    val size = response.multilevelFolder?.folders?.size ?: 0
                    val noticeSize = response.multilevelFolder?.attachments?.size ?: 0
                    if (size + noticeSize >= 20) {
                        hasMore = true
                        offset += 20
                    } else {
                        hasMore = false
                    }
                    foldersResultData.value = Resource.success(
                        Pair(
                            response.multilevelFolder,
                            clear
                        )
                    )
                }, { error ->
                    loading = false
                    val retrofitException = error as? RetrofitException
                    // Offset is not advanced on failure, so a retry with clear false asks for the
                    // same page again.
                    foldersResultData.value = Resource.error(apiError = ApiError(retrofitException))
                    val bundle = Bundle()
                    // The original arguments are saved so retryRequest can replay this exact
                    // request; keys here must match the ones read back under "API_GET_FOLDERS".
                    bundle.putBoolean("PARAM_TO_CLEAR", clear)
                    bundle.putString("PARAM_TAGS", tags)
                    bundle.putString("PARAM_SEARCH", search)
                    bundle.putString("PARAM_SORT_BY", sortBy)
                    handleApiError(retrofitException, bundle, "API_GET_FOLDERS")
                })
        )
    }

    /**
     * The batch code and a flag of 1 are sent only when CommonUtils.isValid accepts the code.
     * Otherwise null and 0 are sent, so the tags are requested without a batch.
     */
    fun fetchTags(batchCode: String?) {
        tagsResultData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getTags(
                dataManager.getAccessToken(),
                AppConstants.FlagValue.YES.value,
                batchCode.takeIf { CommonUtils.isValid(batchCode) },
                if (CommonUtils.isValid(batchCode)) 1 else 0
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    tagsResultData.value = Resource.success(response.tagsList)
                }, { error ->
                    val retrofitException = error as? RetrofitException
                    tagsResultData.value = Resource.error(apiError = ApiError(retrofitException))
                    val bundle = Bundle()
                    bundle.putString("PARAM_BATCH_CODE", batchCode)
                    handleApiError(retrofitException, bundle, "Get_Tags_API")
                })
        )
    }

    /**
     * Success posts the url and forEdit from this call. The response body is not read.
     */
    fun postStudyMaterial(batchCode: String?, url: String, forEdit: Boolean) {
        studyMaterialResultData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.postStudyMaterial(
                dataManager.getAccessToken(), batchCode,
                RequestBuilder.buildStudyMaterialUrlParams(url)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    studyMaterialResultData.value = Resource.success(Pair(url, forEdit))
                }, { error ->
                    val retrofitException = error as? RetrofitException
                    studyMaterialResultData.value = Resource.error(apiError = ApiError(retrofitException))
                    val bundle = Bundle()
                    bundle.putString("PARAM_BATCH_CODE", batchCode)
                    bundle.putString("PARAM_STUDY_MATERIAL_URL", url)
                    bundle.putBoolean("PARAM_IS_EDIT", forEdit)
                    handleApiError(retrofitException, bundle, "Post_Study_Material_API")
                })
        )
    }

    /**
     * Leaves the loading flag and every LiveData untouched. fetchFolders calls it when clear is
     * set.
     */
    fun resetPaging() {
        offset = 0
        hasMore = true
    }

    /**
     * Only the id and the name body go to the server. Position is carried into the
     * ResourceRenameModel along with newName and the server's message.
     */
    fun renameAttachment(id: Int, newName: String, position: Int) {
        renameResultData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.renameAttachment(dataManager.getAccessToken(), id, buildRenameRequest(newName))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    renameResultData.value = Resource.success(
                        ResourceRenameModel(
                            newName,
                            response.message,
                            position
                        )
                    )
                }, { error ->
                    val bundle = Bundle()
                    // The attachment id is stored under the video id key; retryRequest reads
                    // it back with that same key.
                    bundle.putInt("PARAM_VIDEO_ID", id)
                    bundle.putInt("PARAM_ITEM_POSITION", position)
                    bundle.putString("PARAM_UPDATED_NAME", newName)
                    val retrofitException = error as? RetrofitException
                    renameResultData.value = Resource.error(apiError = ApiError(retrofitException))
                    handleApiError(
                        retrofitException = retrofitException,
                        bundle = bundle,
                        event = "API_RENAME_STUDY_MATERIAL_ATTACHMENT"
                    )
                })
        )
    }

    /**
     * Compares against the user id that DataManager holds for the logged-in user.
     */
    fun isOwner(ownerId: Int): Boolean = ownerId == dataManager.getUserId()

    fun setResourceType(resourceType: Int) {
        this.resourceType = resourceType
    }

    fun setBatchId(batchId: Int) {
        this.batchId = batchId
    }

    fun setFolderId(folderId: Int) {
        this.folderId = folderId
    }

    /**
     * Access is granted when the current user owns the batch. It is also granted when baseHost
     * reports a co-owner and the co-owner settings exist with studyMaterialPermission equal to the
     * YES flag value. A null batch compares -1 as the owner id.
     */
    fun hasStudyMaterialAccess(batch: BatchList?, batchCoownerSettings: BatchCoownerSettings?): Boolean =
        isOwner(
            (batch?.getOwnerId() ?: -1)
        ) || (isCoowner() && batchCoownerSettings != null &&
                batchCoownerSettings.studyMaterialPermission == AppConstants.FlagValue.YES.value
                )

    /**
     * Both branches build the body with the current folderId, batchId and resourceType.
     * resourceType 1 sends it to addDocuments, with the list under documents. Any other type sends
     * it to addAttachments, with the list under attachments.
     */
    fun addAttachments(attachmentArray: ArrayList<Attachment>) {
        addAttachmentResultData.value = Resource.loading()
        (if (resourceType == 1) {
            dataManager.addDocuments(
                dataManager.getAccessToken(),
                RequestBuilder.buildAttachmentParams(
                    folderId = folderId,
                    attachmentArray = attachmentArray,
                    batchId = batchId,
                    batchFreeResource = resourceType
                )
            )
        } else {
            dataManager.addAttachments(
                dataManager.getAccessToken(),
                RequestBuilder.buildAttachmentParams(
                    folderId = folderId,
                    attachmentArray = attachmentArray,
                    batchId = batchId,
                    batchFreeResource = resourceType
                )
            )
        }).subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // The response is not read, so success carries null.
                addAttachmentResultData.value = Resource.success(null)
            }, { error ->
                val retrofitException = error as? RetrofitException
                addAttachmentResultData.value = Resource.error(apiError = ApiError(retrofitException))
                handleApiError(
                    retrofitException = retrofitException,
                    bundle = Bundle().apply {
                        // The whole list is saved, so a retry re-sends every attachment from this
                        // call.
                        putParcelableArrayList("PARAM_ATTACHMENT", attachmentArray)
                    },
                    event = "API_ADD_ATTACHMENT"
                )
            }).run {
                // The disposable returned by subscribe is added here, so it is disposed along with
                // the other requests.
                compositeDisposable.add(
                    this
                )
            }
    }

    /**
     * resourceType 1 deletes through deleteDocuments with a documentsIdColl body plus batch
     * fields. Other types use deleteAttachments with an attachmentsIdColl body. Either way only
     * this attachment's id is sent.
     */
    fun deleteAttachment(attachment: Attachment) {
        deleteAttachmentResultData.value = Resource.loading()
        (if (resourceType == 1) {
            dataManager.deleteDocuments(
                dataManager.getAccessToken(),
                RequestBuilder.buildAttachmentIdParams(
                    folderId = folderId,
                    attachment = attachment,
                    resourceType = resourceType,
                    batchId = batchId
                )
            )
        } else {
            dataManager.deleteAttachments(
                dataManager.getAccessToken(),
                RequestBuilder.buildAttachmentIdsParams(
                    folderId = folderId,
                    attachment = attachment
                )
            )
        }).subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                deleteAttachmentResultData.value = Resource.success(null)
            }, { error ->
                val retrofitException = error as? RetrofitException
                deleteAttachmentResultData.value = Resource.error(apiError = ApiError(retrofitException))
                handleApiError(
                    retrofitException = retrofitException,
                    bundle = Bundle().apply {
                        putParcelable("PARAM_ATTACHMENT", attachment)
                    },
                    event = "API_DELETE_ATTACHMENT"
                )
            }).run {
                compositeDisposable.add(
                    this
                )
            }
    }

    /**
     * Dispatches on the event name written by the failing method and rebuilds its arguments from
     * the keys that method stored. Missing strings become empty strings. Each replay goes through
     * the normal method, so it posts loading again and, if it fails, saves a fresh bundle for a
     * later retry.
     */
    override fun retryRequest(bundle: Bundle?, event: String?) {
        when (event) {
            "API_GET_FOLDERS" -> {
                if (bundle == null) return
                fetchFolders(
                    clear = bundle.getBoolean("PARAM_TO_CLEAR", true),
                    tags = bundle.getString("PARAM_TAGS") ?: "",
                    search = bundle.getString("PARAM_SEARCH") ?: "",
                    sortBy = bundle.getString("PARAM_SORT_BY") ?: ""
                )
            }
            "Get_Tags_API" -> {
                // Unlike most cases, a null bundle does not stop this retry. The tags request is
                // sent with an empty code.
                fetchTags(
                    batchCode = bundle?.getString("PARAM_BATCH_CODE") ?: ""
                )
            }
            "Post_Study_Material_API" -> {
                if (bundle == null) return
                postStudyMaterial(
                    batchCode = bundle.getString("PARAM_BATCH_CODE") ?: "",
                    url = bundle.getString("PARAM_STUDY_MATERIAL_URL") ?: "",
                    forEdit = bundle.getBoolean("PARAM_IS_EDIT", false)
                )
            }
            "API_RENAME_STUDY_MATERIAL_ATTACHMENT" -> {
                if (bundle == null) return
                renameAttachment(
                    id = bundle.getInt("PARAM_VIDEO_ID"),
                    newName = bundle.getString("PARAM_UPDATED_NAME")!!,
                    position = bundle.getInt("PARAM_ITEM_POSITION"))

            }
            "API_ADD_ATTACHMENT" -> {
                // Without a bundle the add is reissued with an empty list.
                addAttachments(
                    attachmentArray = bundle?.getParcelableArrayList("PARAM_ATTACHMENT") ?: arrayListOf()
                )
            }
            "API_DELETE_ATTACHMENT" -> {
                // A missing key and a null parcel both end the retry without sending a request.
                if (bundle == null || !bundle.containsKey("PARAM_ATTACHMENT")) return
                deleteAttachment(
                    attachment = bundle.getParcelable("PARAM_ATTACHMENT") ?: return
                )
            }
            "API_DELETE_FOLDER" -> {
                if (bundle == null) return
                deleteFolder(
                    folderId = bundle.getInt("PARAM_FOLDER_ID")
                )
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Adds batchFreeResource 1 and the current batchId only when CommonUtils.isBatchFreeResource
     * accepts resourceType. Otherwise the body holds only the name.
     */
    fun buildRenameRequest(name: String) = JsonObject().apply {
        addProperty("name", name)
        if (CommonUtils.isBatchFreeResource(resourceType)) {
            addProperty("batchFreeResource", 1)
            addProperty("batchId", batchId)
        }
    }

    /**
     * Builders of Gson request bodies that read no ViewModel state. Callers pass folderId, batchId
     * and resourceType in explicitly.
     */
    companion object RequestBuilder {

        /**
         * Each Attachment becomes an object with fileName, format, public_id and url. With
         * batchFreeResource 1 the array goes under documents, next to batchId and
         * batchFreeResource 1. Otherwise it goes under attachments, with only folderId beside it.
         * Example: folderId 4, two files and type 0 give folderId 4 and a two-element attachments
         * array.
         */
        fun buildAttachmentParams(folderId: Int, attachmentArray: ArrayList<Attachment>, batchId: Int, batchFreeResource: Int): JsonObject {
            val body = JsonObject()
            body.addProperty("folderId", folderId)
            if (batchFreeResource == 1) {
                body.addProperty("batchId", batchId)
                body.addProperty("batchFreeResource", 1)
            }
            val attachments = JsonArray()
            attachmentArray.forEach {
                attachments.add(
                    JsonObject().apply {
                        addProperty("fileName", it.fileName)
                        addProperty("format", it.format)
                        addProperty("public_id", it.public_id)
                        addProperty("url", it.url)
                    }
                )
            }
            if (batchFreeResource == 1) {
                body.add("documents", attachments)
            } else {
                body.add("attachments", attachments)
            }
            return body
        }

        /**
         * Body for the non-document delete: folderId plus a one-element attachmentsIdColl holding
         * attachment.id.
         */
        fun buildAttachmentIdsParams(folderId: Int, attachment: Attachment) = JsonObject().apply {
            addProperty("folderId", folderId)
            add("attachmentsIdColl", JsonArray().apply {
                add(attachment.id)
            })
        }

        /**
         * Body for the document delete. Batch fields are added only when resourceType is 1, which
         * is the only value deleteAttachment calls it with.
         */
        fun buildAttachmentIdParams(folderId: Int, attachment: Attachment, resourceType: Int, batchId: Int) = JsonObject().apply {
            addProperty("folderId", folderId)
            if (resourceType == 1) {
                addProperty("batchId", batchId)
                addProperty("batchFreeResource", 1)
            }
            add("documentsIdColl", JsonArray().apply {
                add(attachment.id)
            })
        }

        /**
         * All seven keys are always present, empty filters included. batchFreeResource receives
         * resourceType as it is, without mapping it to 0 or 1.
         */
        fun buildFoldersQuery(resourceType: Int, batchId: Int, tags: String, search: String, sortBy: String, limit: Int, offset: Int) = JsonObject().apply {
            addProperty("batchFreeResource", resourceType)
            addProperty("batchId", batchId)
            addProperty("tags", tags)
            addProperty("search", search)
            addProperty("sortBy", sortBy)
            addProperty("limit", limit)
            addProperty("offset", offset)
        }

        /**
         * A batchId of 0 is treated as no batch and left out. Example: folder 7, batch 0 and type
         * 0 give only folderIdColl [7]. Batch 3 with type 1 adds batchId 3 and batchFreeResource
         * 1.
         */
        fun buildFolderIdParams(folderId: Int, batchId: Int, batchFreeResource: Int) = JsonObject().apply {
            if (batchId != 0) {
                addProperty("batchId", batchId)
            }
            if (batchFreeResource == 1) {
                addProperty("batchFreeResource", 1)
            }
            add("folderIdColl", JsonArray().apply {
                add(folderId)
            })
        }

        fun buildStudyMaterialUrlParams(url: String) = JsonObject().apply {
            addProperty("batchStudyMaterialUrl", if (url.isEmpty()) "" else url)
        }
    }

    /**
     * Deletes the folder id passed in, not the folderId field. batchId and resourceType come from
     * the ViewModel when the body is built. The retry bundle stores only the folder id, so a retry
     * picks up whatever batch and type are current then.
     */
    fun deleteFolder(folderId: Int) {
        deleteFolderResultData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.deleteFolder(
                dataManager.getAccessToken(),
                RequestBuilder.buildFolderIdParams(folderId, batchId, resourceType)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    deleteFolderResultData.value = Resource.success(null)
                }, { error ->
                    val retrofitException = error as? RetrofitException
                    deleteFolderResultData.value = Resource.error(apiError = ApiError(retrofitException))
                    val bundle = Bundle()
                    bundle.putInt("PARAM_FOLDER_ID", folderId)
                    handleApiError(retrofitException, bundle, "API_DELETE_FOLDER")
                })
        )
    }

    /**
     * Called from every error callback. It forwards the exception, the saved bundle and the event
     * name unchanged to baseHost.
     */
    override fun handleApiError(retrofitException: RetrofitException?, bundle: Bundle?, event: String?) {
        baseHost.handleApiError(
            retrofitException,
            bundle,
            event
        )
    }

    /**
     * This session query and the role queries below are answered by baseHost. isCoowner also feeds
     * hasStudyMaterialAccess.
     */
    override fun isSessionActive(): Boolean = baseHost.isSessionActive()

    override fun isTeacher(): Boolean = baseHost.isTeacher()

    override fun isCoowner(): Boolean = baseHost.isCoowner()

    override fun isOrganisation(): Boolean = baseHost.isOrganisation()

    /**
     * The vararg is spread back out, so baseHost receives the same permission strings in the same
     * order.
     */
    override fun requestPermissions(vararg permissions: String): Array<PermissionResult> = baseHost.requestPermissions(*permissions)

    override fun getLoggedUser(): UserBaseModel = baseHost.getLoggedUser()
}
