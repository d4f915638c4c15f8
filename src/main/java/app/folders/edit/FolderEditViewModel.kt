/*
 * Creates and edits content folders (study, batch videos, free videos and free test) and loads the
 * tag list, all through DataManager calls. The screen first sets the public fields, and then calls
 * one action. Each action posts loading to its LiveData, builds a JSON body from those fields,
 * subscribes on the io scheduler, observes on the ui scheduler, and posts success or error. On a
 * RetrofitException, the error handler packs the fields into a Bundle and passes it with a tag to
 * baseView.handleApiError. retryRequest later restores the fields from such a bundle and re-runs
 * the call named by the tag. All subscriptions are held in compositeDisposable.
 */
package app.folders.edit

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.ui.base.BaseViewModel
import app.ui.base.Resource
import app.ui.base.SessionCallbacks
import app.ui.common.utils.CommonUtils
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.freeresources.TagsListModel
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The injected baseView handles API errors for this class, and init registers this instance with
 * it as the SessionCallbacks listener.
 */
class FolderEditViewModel @Inject constructor(
        private val dataManager: DataManager,
        private val compositeDisposable: CompositeDisposable,
        private val schedulerProvider: SchedulerProvider,
        private val baseView: BaseViewModel
) : ViewModel(), SessionCallbacks {

    /**
     * Holds -1 when unset. The add-body builders leave parentFolderId out while it is -1.
     */
    var parentFolderId: Int = -1
    /**
     * Passed as the folder id argument to editFolder, editFreeVideosFolder and
     * editBatchVideosFolder, and saved in their error bundles.
     */
    var folderId: Int = -1
    // The folder's batch; its getter is named apart from SessionCallbacks.getBatchId.
    @get:JvmName("getFolderBatchId")
    var batchId: Int = -1
    /**
     * The String key of the folder, used only by buildFolderParams as "_id". The free-test call
     * has no other folder id.
     */
    var folderKey: String? = null
    /**
     * Sent as "parentFolderId" by buildFolderParams, and only when it has text.
     */
    var parentFolderKey: String? = null
    var folderName: String? = null
    /**
     * Passed as a call argument by addBatchVideos and editBatchVideosFolder, and saved in both of
     * their error bundles.
     */
    var batchCode: String? = null
    var firstLoad: Boolean? = true
    var selectedPosition: Int = -1
    private val addStudyFolderResult: MutableLiveData<Resource<BaseResponseModel>> = MutableLiveData()
    private val addFreeVideosResult: MutableLiveData<Resource<BaseResponseModel>> = MutableLiveData()
    private val pendingResult : MutableLiveData<Resource<BaseResponseModel>> = MutableLiveData()
    /**
     * Three edit calls share this LiveData: editFolder, editFreeVideosFolder and
     * editBatchVideosFolder. Each observer must know which call it started.
     */
    private val editFolderResult: MutableLiveData<Resource<BaseResponseModel>> = MutableLiveData()
    private val tagsResult: MutableLiveData<Resource<ArrayList<NameId>>> = MutableLiveData()
    private val freeTestResult: MutableLiveData<Resource<BaseResponseModel>> = MutableLiveData()
    /**
     * Only the entries whose isSelected is true are sent. The edit builders choose between
     * defaultTags and selectedTags by their isSelectedTags flag, while the add builders and
     * retries use selectedTags.
     */
    var defaultTags: ArrayList<NameId> = arrayListOf()
    var selectedTags: ArrayList<NameId> = arrayListOf()

    init {
        // Registers this instance as baseView's listener, so the SessionCallbacks methods,
        // retryRequest among them, can be reached through it.
        baseView.setListener(this)
    }

    /**
     * Each getter exposes its MutableLiveData as a read-only LiveData, so only this class posts
     * values.
     */
    fun getAddStudyFolderResult(): LiveData<Resource<BaseResponseModel>> = addStudyFolderResult

    fun getAddFreeVideosResult(): LiveData<Resource<BaseResponseModel>> = addFreeVideosResult

    fun getPendingResult(): LiveData<Resource<BaseResponseModel>> = pendingResult

    fun getEditFolderResult(): LiveData<Resource<BaseResponseModel>> = editFolderResult

    fun getTagsResult(): LiveData<Resource<ArrayList<NameId>>> = tagsResult

    fun getFreeTestResult(): LiveData<Resource<BaseResponseModel>> = freeTestResult

    private fun onEditFolderResponse(model: BaseResponseModel?) {
        editFolderResult.postValue(Resource.success(model))
    }

    /**
     * The bundle holds every field that editFolder needs to be rebuilt on retry. A non-Retrofit
     * throwable skips handleApiError, so no retry is offered, and it still posts an error whose
     * message is null.
     */
    private fun onEditFolderError(throwable: Throwable) {
        val bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", folderId)
        bundle.putString("PARAM_FOLDER_NAME", folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", selectedTags)
        bundle.putInt("PARAM_BATCH_ID", batchId)
        if (throwable is RetrofitException) handleApiError(throwable, bundle, "API_EDIT_FOLDER")
        editFolderResult.postValue(Resource.error(Error((throwable as? RetrofitException)?.errorMessage)))
    }

    private fun onEditFreeVideosResponse(model: BaseResponseModel?) {
        editFolderResult.postValue(Resource.success(model))
    }

    /**
     * No batch id is saved here, so on retry batchId keeps its current value.
     */
    private fun onEditFreeVideosError(throwable: Throwable) {
        val bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", folderId)
        bundle.putString("PARAM_FOLDER_NAME", folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", selectedTags)
        if (throwable is RetrofitException) handleApiError(throwable, bundle, "API_EDIT_FREE_VIDEOS_FOLDER")
        editFolderResult.postValue(Resource.error(Error((throwable as? RetrofitException)?.errorMessage)))
    }

    private fun onEditFreeTestResponse(model: BaseResponseModel?) {
        freeTestResult.postValue(Resource.success(model))
    }

    /**
     * Any non-Retrofit error is posted with a null message and is not passed to handleApiError.
     */
    private fun onEditFreeTestError(throwable: Throwable) {
        val bundle = Bundle()
        bundle.putString("PARAM_FOLDER_ID", folderKey)
        bundle.putString("PARAM_FOLDER_NAME", folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", selectedTags)
        if (throwable is RetrofitException) handleApiError(throwable, bundle, "API_EDIT_FREE_TEST_FOLDER")
        freeTestResult.postValue(Resource.error(Error((throwable as? RetrofitException)?.errorMessage)))
    }

    /**
     * Posts the nested tagsList.list as the result, not the whole model.
     */
    private fun onTagsResponse(tagsListModel: TagsListModel) {
        tagsResult.postValue(Resource.success(tagsListModel.tagsList.list))
    }

    /**
     * A null bundle is passed, so a retry restores no fields and only calls fetchTags again.
     */
    private fun onTagsError(e: Throwable) {
        if (e is RetrofitException) handleApiError(e, null, "Get_Tags_API")
        tagsResult.postValue(Resource.error(Error((e as? RetrofitException)?.errorMessage)))
    }

    private fun onAddStudyFolderResponse(baseResponseModel: BaseResponseModel?) {
        addStudyFolderResult.postValue(Resource.success(baseResponseModel))
    }

    /**
     * The parent id is stored under the folder-id key, so on retry it lands in folderId.
     * addFreeStudyFolder builds its body from parentFolderId, which the retry leaves unchanged.
     */
    private fun onAddStudyFolderError(throwable: Throwable) {
        val retrofitException = (throwable as? RetrofitException)
        val bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", parentFolderId)
        bundle.putInt("PARAM_BATCH_ID", batchId)
        bundle.putString("PARAM_FOLDER_NAME", folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", selectedTags)
        retrofitException?.let { handleApiError(it, bundle, "API_ADD_FREE_STUDY_FOLDER") }
        addStudyFolderResult.postValue(Resource.error(Error(retrofitException?.errorMessage)))
    }

    private fun onAddBatchVideosResponse(baseResponseModel: BaseResponseModel?) {
        // Add-batch-videos reports on addStudyFolderResult, the same LiveData as add-free-study,
        // while add-free-videos uses addFreeVideosResult.
        addStudyFolderResult.postValue(Resource.success(baseResponseModel))
    }

    /**
     * The batch code is saved because addBatchVideos passes it as a call argument and cannot run
     * its retry without it.
     */
    private fun onAddBatchVideosError(throwable: Throwable) {
        val retrofitException = (throwable as? RetrofitException?)
        val bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", parentFolderId)
        bundle.putString("PARAM_BATCH_CODE", batchCode)
        bundle.putString("PARAM_FOLDER_NAME", folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", selectedTags)
        retrofitException?.let { handleApiError(it, bundle, "API_ADD_BATCH_VIDEOS_FOLDER") }
        addStudyFolderResult.postValue(Resource.error(Error(retrofitException?.errorMessage)))
    }

    private fun onAddFreeVideosResponse(baseResponseModel: BaseResponseModel?) {
        addFreeVideosResult.postValue(Resource.success(baseResponseModel))
    }

    /**
     * Only the fields used by buildAddBatchVideosParams are saved, with the parent id again under
     * the folder-id key.
     */
    private fun onAddFreeVideosError(throwable: Throwable) {
        val retrofitException = (throwable as? RetrofitException?)
        val bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", parentFolderId)
        bundle.putString("PARAM_FOLDER_NAME", folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", selectedTags)
        retrofitException?.let { handleApiError(it, bundle, "API_ADD_FREE_VIDEOS_FOLDER") }
        addFreeVideosResult.postValue(Resource.error(Error(retrofitException?.errorMessage)))
    }

    private fun onEditBatchVideosResponse(baseResponseModel: BaseResponseModel?) {
        editFolderResult.postValue(Resource.success(baseResponseModel))
    }

    /**
     * Saves the batch code, folderId and tags, which are the inputs editBatchVideosFolder needs on
     * retry.
     */
    private fun onEditBatchVideosError(throwable: Throwable) {
        val retrofitException = (throwable as? RetrofitException?)
        val bundle = Bundle()
        bundle.putInt("PARAM_FOLDER_ID", folderId)
        bundle.putString("PARAM_BATCH_CODE", batchCode)
        bundle.putString("PARAM_FOLDER_NAME", folderName)
        bundle.putParcelableArrayList("PARAM_FOLDER_TAGS", selectedTags)
        retrofitException?.let { handleApiError(it, bundle, "API_EDIT_BATCH_VIDEOS_FOLDER") }
        editFolderResult.postValue(Resource.error(Error(retrofitException?.errorMessage)))
    }

    /**
     * Sends folderId as the call argument and the body from buildEditBatchVideosParams, so it
     * includes batchId and batchFreeResource whenever batchId is not -1.
     */
    fun editFolder(isSelectedTags: Boolean) {
        editFolderResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.doEditFolderApiCall(dataManager.accessToken, folderId, buildEditBatchVideosParams(isSelectedTags))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ this.onEditFolderResponse(it) }, { this.onEditFolderError(it) }))
    }

    /**
     * The body carries only the name and tags, and folderId is passed separately.
     */
    fun editFreeVideosFolder(isSelectedTags: Boolean) {
        editFolderResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.doEditFreeFolderApiCall(dataManager.accessToken, folderId, buildEditFreeVideosParams(isSelectedTags))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ this.onEditFreeVideosResponse(it) }, { this.onEditFreeVideosError(it) }))
    }

    /**
     * No folder id argument is passed. The folder is named only by "_id" in the body, which is
     * present only when folderKey has text.
     */
    fun editFreeTestFolder(isSelectedTags: Boolean) {
        freeTestResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.editFreeTestFolder(dataManager.accessToken, buildFolderParams(isSelectedTags))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ this.onEditFreeTestResponse(it) }, { this.onEditFreeTestError(it) }))
    }

    /**
     * The flag and the two nulls are passed as given to getTagsList, and the list arrives through
     * onTagsResponse.
     */
    fun fetchTags() {
        tagsResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.getTagsList(dataManager.accessToken, AppConstants.FlagValue.NO.value, null, null)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ this.onTagsResponse(it) }, { this.onTagsError(it) }))
    }

    /**
     * Joins the names of the selected entries with commas and no spaces. For tags A (selected), B
     * (not selected) and C (selected), the result is "A,C". If none is selected, the result is an
     * empty string.
     */
    fun getSelectedTagNames(): String {
        val stringBuilder = StringBuilder()
        selectedTags.forEach { if (it.isSelected) if (stringBuilder.isEmpty()) stringBuilder.append(it.name) else stringBuilder.append(",").append(it.name) }
        return stringBuilder.toString()
    }

    /**
     * "name" is always added, and Gson stores a null folderName as JSON null. With folderKey "k1",
     * name "Maths", a null parentFolderKey, and tags 3 (selected) and 5 (not), the result is
     * {"_id":"k1","name":"Maths","tags":[3]}.
     */
    fun buildFolderParams(isSelectedTags: Boolean): JsonObject {
        val folderObject = JsonObject()
        // The key is added only when it has text.
        if (CommonUtils.isNotEmpty(folderKey)) {
            folderObject.addProperty("_id", folderKey)
        }
        folderObject.addProperty("name", folderName)
        if (CommonUtils.isNotEmpty(parentFolderKey)) {
            folderObject.addProperty("parentFolderId", parentFolderKey)
        }
        val tagsJsonArray = JsonArray()
        val tagsToUse = if (isSelectedTags) selectedTags else defaultTags
        tagsToUse.forEach {
            if (it.isSelected)
                tagsJsonArray.add(it.id)
        }
        folderObject.add("tags", tagsJsonArray)

        return folderObject
    }

    /**
     * A batchId of -1 means no batch, and then both batch keys are left out. With batchId 12, the
     * body is {"name":…,"batchId":12,"batchFreeResource":1,"tags":[…]}.
     */
    fun buildEditBatchVideosParams(isSelectedTags: Boolean): JsonObject {
        val resultJson = JsonObject()
        resultJson.addProperty("name", folderName)
        if (batchId != -1)
            resultJson.addProperty("batchId", batchId)
        if (batchId != -1) {
            resultJson.addProperty("batchFreeResource", 1)
        }
        val tagsJsonArray = JsonArray()
        val tagsToUse = if (isSelectedTags) selectedTags else defaultTags
        tagsToUse.forEach {
            if (it.isSelected)
                tagsJsonArray.add(it.id)
        }
        resultJson.add("tags", tagsJsonArray)
        return resultJson
    }

    /**
     * Used both by editFreeVideosFolder and by editBatchVideosFolder. The folder and batch are
     * named by call arguments, not by the body.
     */
    fun buildEditFreeVideosParams(isSelectedTags: Boolean): JsonObject {
        val resultJson = JsonObject()
        resultJson.addProperty("name", folderName)
        val tagsJsonArray = JsonArray()
        val tagsToUse = if (isSelectedTags) selectedTags else defaultTags
        tagsToUse.forEach {
            if (it.isSelected)
                tagsJsonArray.add(it.id)
        }
        resultJson.add("tags", tagsJsonArray)
        return resultJson
    }

    /**
     * The tags go under "tagsIdColl" rather than "tags", and always come from selectedTags.
     * batchId is not in the body; it only turns on batchFreeResource, and the id itself is passed
     * separately by addFreeStudyFolder.
     */
    fun buildAddFreeStudyParams(): JsonObject {
        val resultJson = JsonObject()
        if (folderName != null)
            resultJson.addProperty("name", folderName)
        if (parentFolderId != -1)
            resultJson.addProperty("parentFolderId", parentFolderId)
        if (batchId != -1) {
            resultJson.addProperty("batchFreeResource", 1)
        }
        val tagsJsonArray = JsonArray()
        selectedTags.forEach {
            if (it.isSelected)
                tagsJsonArray.add(it.id)
        }
        resultJson.add("tagsIdColl", tagsJsonArray)
        return resultJson
    }

    /**
     * Shared by addBatchVideos and addFreeVideos, so both send the same body.
     */
    fun buildAddBatchVideosParams(): JsonObject {
        val resultJson = JsonObject()
        if (folderName != null)
            resultJson.addProperty("name", folderName)
        if (parentFolderId != -1)
            resultJson.addProperty("parentFolderId", parentFolderId)
        val tagsJsonArray = JsonArray()
        selectedTags.forEach {
            if (it.isSelected)
                tagsJsonArray.add(it.id)
        }
        resultJson.add("tagsIdColl", tagsJsonArray)
        return resultJson
    }

    /**
     * The batch id is sent as a String, or as an empty string when it is -1. A batchId of 12 is
     * sent as "12".
     */
    fun addFreeStudyFolder() {
        addStudyFolderResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.addFreeStudyFolder(dataManager.accessToken, if (batchId != -1) batchId.toString() else "", buildAddFreeStudyParams())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onAddStudyFolderResponse(it) }, { onAddStudyFolderError(it) }))
    }

    /**
     * batchCode is passed as given, even when it is null. The result is posted to
     * addStudyFolderResult.
     */
    fun addBatchVideos() {
        addStudyFolderResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.sendBatchFolder(dataManager.accessToken, batchCode, buildAddBatchVideosParams())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onAddBatchVideosResponse(it) }, { onAddBatchVideosError(it) }))
    }

    /**
     * Reuses the batch-videos body, but calls without a batch code and posts to its own LiveData.
     */
    fun addFreeVideos() {
        addFreeVideosResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.sendFreeVideosFolder(dataManager.accessToken, buildAddBatchVideosParams())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onAddFreeVideosResponse(it) }, { onAddFreeVideosError(it) }))
    }

    /**
     * Restores state from the bundle saved by the matching error handler, then re-runs the call
     * named by the tag. Fields whose keys the bundle lacks (or a null bundle) keep their values.
     * The free-test error stores its folder key as a String under the folder-id key, so the Int
     * folder id is kept there, and folderKey itself is not touched.
     */
    override fun retryRequest(bundle: Bundle?, tag: String?) {
        // Each getter takes the current value as its default, and the elvis operator covers a null
        // bundle. A key saved with another type, such as the free-test String under this key, also
        // yields the default.
        folderId = bundle?.getInt("PARAM_FOLDER_ID", folderId) ?: folderId
        folderName = bundle?.getString("PARAM_FOLDER_NAME", folderName) ?: folderName
        // getParcelableArrayList returns null when the key is absent, so the current list is kept.
        // The tag-fetch retry, which has no bundle, keeps it too.
        selectedTags = bundle?.getParcelableArrayList("PARAM_FOLDER_TAGS") ?: selectedTags
        batchId = bundle?.getInt("PARAM_BATCH_ID", batchId) ?: batchId
        batchCode = bundle?.getString("PARAM_BATCH_CODE", batchCode) ?: batchCode
        // Retries of the edit calls always pass true, so they resend the restored selectedTags.
        // An unknown or null tag falls through with only the fields restored.
        when(tag) {
            "API_ADD_FREE_STUDY_FOLDER" -> addFreeStudyFolder()
            "API_ADD_BATCH_VIDEOS_FOLDER" -> addBatchVideos()
            "API_EDIT_FREE_TEST_FOLDER" -> editFreeTestFolder(true)
            "Get_Tags_API" -> fetchTags()
            "API_EDIT_FOLDER" -> editFolder(true)
            "API_ADD_FREE_VIDEOS_FOLDER" -> addFreeVideos()
            "API_EDIT_FREE_VIDEOS_FOLDER" -> editFreeVideosFolder(true)
            "API_EDIT_BATCH_VIDEOS_FOLDER" -> editBatchVideosFolder(true)
        }
    }

    /**
     * Sends batchCode and folderId as call arguments and takes its body from
     * buildEditFreeVideosParams, so the body has only the name and tags.
     */
    fun editBatchVideosFolder(isSelectedTags: Boolean) {
        editFolderResult.postValue(Resource.loading(null))
        compositeDisposable.add(
                dataManager.editBatchVideosFolder(dataManager.accessToken, batchCode, folderId, buildEditFreeVideosParams(isSelectedTags))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ this.onEditBatchVideosResponse(it) }, { this.onEditBatchVideosError(it) }))
    }

    /**
     * Delegates to baseView, which receives the tag and bundle that retryRequest gets back later.
     */
    override fun handleApiError(error: RetrofitException?, bundle: Bundle?, tag: String?) {
        baseView.handleApiError(error, bundle, tag)
    }
}
