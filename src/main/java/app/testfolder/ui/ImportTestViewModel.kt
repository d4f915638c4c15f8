/*
 * Keeps paging and search state for the import-test list, loads pages through DataManager, and
 * publishes each outcome on tests as loading, success or error. loadTests either restarts from
 * offset 0 or continues from pageOffset. onTestsLoaded moves the offset forward and sets hasMore
 * only when a full page arrives. Failures go to BaseViewModel under the "IMPORT_TEST_LIST_API"
 * key, and retryRequest with that key reloads from the current offset.
 */
package app.testfolder.ui

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import co.classplus.app.data.model.freeresources.FreeTestResponseModel
import co.classplus.app.data.model.freeresources.TestFolderListItem
import co.classplus.app.data.network.retrofit.RetrofitException
import app.data.DataManager
import app.utils.rx.SchedulerProvider
import app.ui.base.BaseViewModel
import app.ui.base.Resource
import app.ui.base.SessionCallbacks
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ImportTestViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseViewModel,
    private val application: Application
) : ViewModel(), SessionCallbacks {

    /**
     * Sent as the page size and also used as the threshold for deciding that more pages may exist.
     */
    private val pageSize = 20
    /**
     * Offset of the next page to request; it steps 0, 20, 40 as full pages arrive.
     */
    private var pageOffset = 0

    @set:JvmName("setIsLoading") // setLoading(Boolean) is SessionCallbacks's
    var isLoading = false
    /**
     * Starts false and becomes true only through resetPaging or a full page, so scroll paging
     * waits for the first fresh load.
     */
    var hasMore = false
    var parentFolderId: String? = null
    var searchQuery: String? = null

    private val liveTests = MutableLiveData<Resource<ArrayList<TestFolderListItem>?>>()
    val tests: LiveData<Resource<ArrayList<TestFolderListItem>?>> get() = liveTests

    init {
        // Registers this object so the base can call its SessionCallbacks methods.
        base.setListener(this)
    }

    fun resetPaging() {
        pageOffset = 0
        hasMore = true
    }

    fun loadTests(shouldClearCache: Boolean) {
        // Loading is published and isLoading is set before the request, so the fragment shows
        // progress and skips extra scroll loads.
        liveTests.value = Resource.loading()
        isLoading = true

        // The reset happens before the request is built, so the offset sent below is 0.
        if (shouldClearCache) {
            resetPaging()
        }

        // Results are observed on the ui scheduler because LiveData.setValue must run on the main
        // thread.
        compositeDisposable.add(
            dataManager.getImportTestList(
                dataManager.accessToken,
                parentFolderId ?: "",
                pageSize,
                pageOffset,
                searchQuery
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onTestsLoaded(response) },
                    { throwable -> onTestsLoadFailed(throwable) }
                )
        )
    }

    override fun showError(
        error: RetrofitException?,
        options: Bundle?,
        uniqueId: String?
    ) {
        base.handleApiError(error, options, uniqueId)
    }

    override fun restoreState(options: Bundle?, uniqueId: String?) {
        base.retryRequest(options, uniqueId)
    }

    override fun retryRequest(bundle: Bundle?, key: String?) {
        // Only the list API's key reloads, and it passes false, so the current pageOffset and
        // hasMore are kept.
        if (key == "IMPORT_TEST_LIST_API") loadTests(false)
    }

    private fun onTestsLoaded(response: FreeTestResponseModel) {
        isLoading = false
        val data = response.responseData

        // A full page means more items may follow
        data?.testFolderList?.let { list ->
            if (list.size >= pageSize) {
                hasMore = true
                pageOffset += pageSize
            } else {
                hasMore = false
            }
        }

        response.responseData?.testFolderList?.let {
            liveTests.value = Resource.success(it)
        }
    }

    private fun onTestsLoadFailed(throwable: Throwable?) {
        isLoading = false
        // Error carries no data; the fragment only hides its loader.
        liveTests.value = Resource.error(null)
        showError(
            throwable as? RetrofitException,
            null,
            "IMPORT_TEST_LIST_API"
        )
    }
}
