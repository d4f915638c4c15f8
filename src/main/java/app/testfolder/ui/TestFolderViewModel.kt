/*
 * Sends a create or update request for one folder or test item and reports the outcome through
 * saveStatus and editStatus as loading, then success or error. The parent folder, start and end
 * times and attemptsText are stored on the view model beforehand and read by buildRequestBody when
 * a request is built. Each request runs on the io scheduler, is observed on the ui scheduler, and
 * keeps its subscription in compositeDisposable. Session callbacks are delegated to base, which
 * gets this view model through setListener. The exception is retryRequest, which reruns the last
 * item.
 */
package app.testfolder.ui

import android.app.Application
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
import co.classplus.app.data.model.freeresources.TestFolderListItem
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class TestFolderViewModel @Inject internal constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    base: BaseViewModel,
    application: Application,
) : ViewModel(), SessionCallbacks by base {

    private val mutableSaveStatus: MutableLiveData<Resource<BaseResponseModel>> = MutableLiveData()
    private val mutableEditStatus: MutableLiveData<Resource<BaseResponseModel>> = MutableLiveData()
    /**
     * -1 marks a time that was never set, and such a time is left out of the request body.
     */
    private var epochStartTime: Long? = -1L
    private var epochEndTime: Long? = -1L
    private var parentFolderId: String? = null
    var attemptsText = ""
    var isEditMode: Boolean = false
    // The item of the last save or edit, run again when the session is refreshed after a 401.
    private var pendingItem: TestFolderListItem? = null

    val saveStatus: LiveData<Resource<BaseResponseModel>> = mutableSaveStatus
    val editStatus: LiveData<Resource<BaseResponseModel>> = mutableEditStatus

    init {
        base.setListener(this)
    }


    fun createTest(testFolderListItem: TestFolderListItem){
        // Setting value directly needs the main thread, so createTest must be called there. The
        // callbacks below run on the ui scheduler for the same reason.
        mutableSaveStatus.value = Resource.loading()
        // Stored before the call so that retryRequest has the item if this request fails.
        pendingItem = testFolderListItem
        compositeDisposable.add(
            dataManager.createFreeTest(dataManager.accessToken, buildRequestBody(testFolderListItem))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        onSaveSuccess(it)
                    },
                    {
                        onSaveError(it)
                    }
                )
        )
    }

    private fun onSaveSuccess(responseModel: BaseResponseModel){
        mutableSaveStatus.value = Resource.success(responseModel)
    }

    private fun onSaveError(e: Throwable){
        // The error state carries no data. A failure that is not a RetrofitException reaches
        // handleApiError as null. The key must match the one retryRequest checks.
        mutableSaveStatus.value = Resource.error(null)
        handleApiError(e as? RetrofitException, null, "SAVE_FREE_TEST_API")
    }

    fun updateTest(testFolderListItem: TestFolderListItem){
        mutableEditStatus.value = Resource.loading()
        pendingItem = testFolderListItem
        compositeDisposable.add(
            dataManager.updateFreeTest(
                dataManager.accessToken, testFolderListItem.id, buildRequestBody(testFolderListItem)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        onEditSuccess(it)
                    },
                    {
                        onEditError(it)
                    }
                )
        )
    }

    private fun onEditSuccess(responseModel: BaseResponseModel){
        mutableEditStatus.value = Resource.success(responseModel)
    }

    private fun onEditError(e: Throwable){
        mutableEditStatus.value = Resource.error(null)
        handleApiError(e as? RetrofitException, null, "EDIT_FREE_TEST_API")
    }

    /**
     * Returns early when no save or edit has been made yet. Any key other than the two API keys is
     * ignored, and the bundle is not read.
     */
    override fun retryRequest(bundle: Bundle?, key: String?) {
        val item = pendingItem ?: return
        if (key == "SAVE_FREE_TEST_API") createTest(item) else if (key == "EDIT_FREE_TEST_API") updateTest(item)
    }

    fun buildRequestBody(item: TestFolderListItem): JsonObject {
        val requestModel = JsonObject()
        // parentFolderId is whatever setParentFolder last stored, or null if it was never called.
        requestModel.addProperty("parentFolderId", parentFolderId)
        // TB_CMS tests always send the YES flag value. Otherwise "unlimited" (any case) or empty
        // text gives -1, "3" gives 3, and any other non-numeric text (the unlimited label in
        // another language) gives -1 as well.
        requestModel.addProperty(
            "noOfAttempts",
            if (item.typeOfTest == AppConstants.TestType.TB_CMS.value)
                AppConstants.FlagValue.YES.value
            else if (attemptsText.equals("unlimited", ignoreCase = true) || attemptsText.isEmpty())
                -1
            else
                attemptsText.toIntOrNull() ?: -1
        )
        if (epochStartTime != -1L)
            requestModel.addProperty("epochStartTime", epochStartTime)
        if (epochEndTime != -1L)
            requestModel.addProperty("epochEndTime", epochEndTime)
        // The array holds at most the item's own id and stays empty if CommonUtils.isValidString
        // rejects it. A type of "Folder" with id f1 gives folderIds [f1]; any other type gives
        // testIds.
        val members = JsonArray()
        if (CommonUtils.isValidString(item.id))
            members.add(item.id)
        if (item.type.equals("folder", ignoreCase = true))
            requestModel.add("folderIds", members)
        else requestModel.add("testIds", members)
        return requestModel
    }

    fun setEndTime(endTime: Long) {
        epochEndTime = endTime
    }

    /**
     * Returns -1 until setEndTime is called.
     */
    fun getEndTime(): Long? = epochEndTime

    fun setParentFolder(folderId: String?) {
        parentFolderId = folderId
    }

    fun setStartTime(startTime: Long) {
        epochStartTime = startTime
    }

    fun getStartTime(): Long? = epochStartTime

    companion object
}
