/*
 * Backs a screen that lists free tests and folders for a student or a tutor, and that can delete
 * folders, mark tests removed and fetch a share link. Each request runs on schedulerProvider's io
 * scheduler and returns on its ui scheduler. It publishes loading, then success or error, to its
 * own LiveData, and every subscription is added to the injected CompositeDisposable. Both listings
 * read the same folderId, filterTag, searchText and page counters, so callers set filters, call
 * resetPaging when starting over, and then fetch. On failure, handleApiError gets an action tag
 * and a Bundle so that retryRequest can repeat the same call.
 */
package app.freetest.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataManager
import app.ui.base.BaseViewModel
import app.ui.base.Resource
import app.ui.base.SessionCallbacks
import app.utils.rx.SchedulerProvider
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.freeresources.FreeTestResponseModel
import co.classplus.app.data.model.freeresources.ResponseData
import co.classplus.app.data.model.student.TestLinkModel
import co.classplus.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Session callbacks are delegated to baseDelegate, and init registers this instance with it
 * through setListener.
 */
class FreeTestViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val baseDelegate: BaseViewModel
) : ViewModel(), SessionCallbacks by baseDelegate {

    private var folderId: String? = null
    private var filterTag: String? = null
    /**
     * Each listing emits loading and then either success with the response data or error with
     * null. If responseData is null, nothing follows the loading state.
     */
    private val studentListing = MutableLiveData<Resource<ResponseData>>()
    private val tutorListing = MutableLiveData<Resource<ResponseData>>()
    // True while a page of either listing is being fetched.
    private var isLoading = false
    private var searchText: String? = null
    private var hasMore = false
    /**
     * The offset of the next page to request. It grows by pageSize after each full page and goes
     * back to 0 only in resetPaging.
     */
    private var pageOffset = 0
    /**
     * Only resetPaging assigns this, always back to PAGE_SIZE.
     */
    private var pageSize = PAGE_SIZE
    private val searchTrigger = MutableLiveData<Boolean>()
    /**
     * A PublishSubject passes on only values emitted after subscription. It is subscribed in init,
     * so text sent at any time after construction reaches the debounce.
     */
    private val searchPublisher: PublishSubject<String> = PublishSubject.create<String>()
    private val deleteFolderState = MutableLiveData<Resource<BaseResponseModel>>()
    private val deleteTestState = MutableLiveData<Resource<BaseResponseModel>>()
    private val sharedTestUrl = MutableLiveData<Resource<String>>()

    companion object {
        private const val PAGE_SIZE = 20
        // These tags tell retryRequest which call to repeat. The keys below name the Bundle
        // entries that carry each call's argument.
        private const val LISTING_API_STUDENT = "LISTING_API_STUDENT"
        private const val LISTING_API_TUTOR = "LISTING_API_TUTOR"
        private const val DELETE_API_FOLDER = "DELETE_API_FOLDER"
        private const val DELETE_FOLDER_ID = "DELETE_FOLDER_ID"
        private const val DELETE_API_TEST = "DELETE_API_TEST"
        private const val DELETE_TEST_ID = "DELETE_TEST_ID"
        private const val ATTEMPT_API = "ATTEMPT_API"
        private const val SHARED_TEST_ID = "SHARED_TEST_ID"
    }

    init {
        baseDelegate.setListener(this)
        observeSearchText()
    }

    fun getDeleteTestState(): LiveData<Resource<BaseResponseModel>> = deleteTestState

    fun getDeleteFolderState(): LiveData<Resource<BaseResponseModel>> = deleteFolderState

    fun getFolderId(): String? {
        return folderId
    }

    fun getSearchPublisher(): PublishSubject<String> {
        return searchPublisher
    }

    fun getSearchTrigger(): LiveData<Boolean> {
        return searchTrigger
    }

    fun getSearchText(): String? {
        return searchText
    }

    fun getStudentListing(): LiveData<Resource<ResponseData>> {
        return studentListing
    }

    fun getTutorListing(): LiveData<Resource<ResponseData>> {
        return tutorListing
    }

    /**
     * Reads folderId, pageSize, pageOffset, searchText and filterTag at call time. Unlike the
     * tutor call, it also sends the org id.
     */
    fun fetchStudentListing() {
        studentListing.value = Resource.loading()
        // Set before subscribing, so isLoading() stays true until the success or error callback
        // clears it.
        isLoading = true
        compositeDisposable.add(
            dataManager.getStudentFreeTests(
                dataManager.getAccessToken(),
                folderId,
                dataManager.getOrgId(),
                pageSize,
                pageOffset,
                searchText,
                filterTag
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onStudentListingLoaded(response) }) { throwable ->
                    onStudentListingError(
                        throwable
                    )
                }
        )
    }

    private fun onStudentListingLoaded(response: FreeTestResponseModel) {
        isLoading = false
        // A full page means another page may follow
        response.responseData?.testFolderList?.size?.let {
            // With pageSize 20, a page of 20 items sets hasMore and moves pageOffset from 0 to 20.
            // A later page of 7 clears hasMore and leaves the offset at 20. A null list changes
            // neither value.
            if (it >= pageSize) {
                hasMore = true
                pageOffset += pageSize
            } else
                hasMore = false
        }
        // The LiveData updates only when responseData is present. Otherwise observers stay on the
        // loading state.
        response.responseData?.let {
            studentListing.value = Resource.success(it)
        }
    }

    private fun onStudentListingError(throwable: Throwable) {
        studentListing.value = Resource.error(null)
        isLoading = false
        // A throwable that is not a RetrofitException reaches handleApiError as null. No Bundle is
        // needed, because the retry reads the current paging state.
        handleApiError(throwable as? RetrofitException, null, LISTING_API_STUDENT)
    }

    /**
     * Identical in flow to the student fetch, but it uses the tutor endpoint, which takes no org
     * id.
     */
    fun fetchTutorListing() {
        tutorListing.value = Resource.loading()
        isLoading = true
        compositeDisposable.add(
            dataManager.getTutorFreeTests(
                dataManager.getAccessToken(),
                folderId,
                pageSize,
                pageOffset,
                searchText,
                filterTag
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onTutorListingLoaded(response) }) { throwable ->
                    onTutorListingError(
                        throwable
                    )
                }
        )
    }

    private fun onTutorListingLoaded(response: FreeTestResponseModel) {
        isLoading = false
        // Uses the same paging rule and the same hasMore and pageOffset fields as the student
        // listing.
        response.responseData?.testFolderList?.size?.let {
            if (it >= pageSize) {
                hasMore = true
                pageOffset += pageSize
            } else
                hasMore = false
        }
        response.responseData?.let {
            tutorListing.value = Resource.success(it)
        }
    }

    private fun onTutorListingError(throwable: Throwable) {
        tutorListing.value = Resource.error(null)
        isLoading = false
        handleApiError(throwable as? RetrofitException, null, LISTING_API_TUTOR)
    }

    fun setFolderId(folderId: String?) {
        this.folderId = folderId
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    fun setFilterTag(filterTag: String?) {
        this.filterTag = filterTag
    }

    fun hasMore(): Boolean {
        return hasMore
    }

    /**
     * Each call adds one more subscription to the publisher. init already makes one.
     */
    fun observeSearchText() {
        compositeDisposable.add(
            searchPublisher
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    searchText = it
                    // Fires true for every settled text, even a repeat of the previous search.
                    searchTrigger.value = true
                }, Throwable::printStackTrace)
        )
    }

    /**
     * Also clears isLoading, so a fetch still in flight no longer shows as loading here.
     */
    fun resetPaging() {
        pageOffset = 0
        pageSize = PAGE_SIZE
        hasMore = false
        isLoading = false
    }

    /**
     * Sends the single folderId as a one-element folderIds array. The id is kept so the error path
     * can store it for retry.
     */
    fun deleteFolder(folderId: String) {
        deleteFolderState.value = Resource.loading()
        compositeDisposable.add(
            dataManager.deleteFolders(
                dataManager.getAccessToken(),
                buildFolderIdsBody(folderId)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onFolderDeleted(response) },
                    { throwable -> onFolderDeleteError(folderId, throwable) }
                )
        )
    }

    /**
     * Does not call a delete endpoint. It updates the test with isRemoved set to true.
     */
    fun deleteTest(testId: String?) {
        deleteTestState.value = Resource.loading()
        compositeDisposable.add(
            dataManager.updateTest(
                dataManager.getAccessToken(),
                testId,
                buildRemovedBody()
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onTestDeleted(response) },
                    { throwable -> onTestDeleteError(testId, throwable) }
                )
        )
    }

    fun getSharedTestUrl(): LiveData<Resource<String>> = sharedTestUrl

    /**
     * Passes the org id along with the test id. Success publishes only the link's url string.
     */
    fun fetchSharedTestUrl(sharedTestId: String) {
        sharedTestUrl.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getTestLink(
                dataManager.getAccessToken(), sharedTestId, dataManager.getOrgId()
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onShareLinkReceived(response) },
                    { throwable -> onShareLinkError(sharedTestId, throwable) })
        )
    }

    // Re-issues the request identified by the tag after an API error
    override fun retryRequest(bundle: Bundle?, actionTag: String?) {
        // Unknown or null tags do nothing. Folder deletion and link fetching are skipped when the
        // bundle or stored id is missing. Test deletion passes a missing id on as null.
        when (actionTag) {
            LISTING_API_STUDENT -> fetchStudentListing()
            LISTING_API_TUTOR -> fetchTutorListing()
            DELETE_API_FOLDER -> bundle?.getString(DELETE_FOLDER_ID)?.let { deleteFolder(it) }
            DELETE_API_TEST -> deleteTest(bundle?.getString(DELETE_TEST_ID))
            ATTEMPT_API -> bundle?.getString(SHARED_TEST_ID)?.let { fetchSharedTestUrl(it) }
        }
    }

    /**
     * For folderId "f1", the body is {"folderIds":["f1"]}.
     */
    fun buildFolderIdsBody(folderId: String): JsonObject =
        JsonObject().apply {
            val folderIds = JsonArray().apply {
                add(folderId)
            }
            add("folderIds", folderIds)
        }

    private fun onFolderDeleted(response: BaseResponseModel) {
        deleteFolderState.value = Resource.success(response)
    }

    private fun onFolderDeleteError(folderId: String, throwable: Throwable) {
        deleteFolderState.value = Resource.error(null)
        // Stores the folderId under DELETE_FOLDER_ID so that retryRequest can call deleteFolder
        // with it again.
        val bundle = Bundle().apply {
            putString(DELETE_FOLDER_ID, folderId)
        }
        handleApiError(throwable as? RetrofitException, bundle, DELETE_API_FOLDER)
    }

    private fun onTestDeleted(response: BaseResponseModel) {
        deleteTestState.value = Resource.success(response)
    }

    /**
     * The test id may be null, and it is stored as null for the retry.
     */
    private fun onTestDeleteError(testId: String?, throwable: Throwable) {
        deleteTestState.value = Resource.error(null)
        val bundle = Bundle().apply {
            putString(DELETE_TEST_ID, testId)
        }
        handleApiError(throwable as? RetrofitException, bundle, DELETE_API_TEST)
    }

    /**
     * Produces {"isRemoved":true}, which deleteTest sends for every test.
     */
    fun buildRemovedBody(): JsonObject =
        JsonObject().apply {
            addProperty("isRemoved", true)
        }

    private fun onShareLinkReceived(response: TestLinkModel) {
        // The url is read through testLink with no null checks.
        sharedTestUrl.value = Resource.success(response.testLink.url)
    }

    private fun onShareLinkError(sharedTestId: String, throwable: Throwable) {
        sharedTestUrl.value = Resource.error(null)
        // Stores the id under SHARED_TEST_ID so that an ATTEMPT_API retry fetches the same link.
        val bundle = Bundle().apply {
            putString(SHARED_TEST_ID, sharedTestId)
        }
        handleApiError(throwable as? RetrofitException, bundle, ATTEMPT_API)
    }
}
