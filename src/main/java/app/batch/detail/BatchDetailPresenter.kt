/*
 * A ViewModel that loads a batch's details, its tab order and a resource status through
 * DataManager, and publishes each as loading, success or error Resource states on its own
 * LiveData. Each fetch runs its Rx chain on the io scheduler, delivers results on the ui
 * scheduler, and adds the subscription to one CompositeDisposable that is disposed in onCleared.
 * Session concerns such as organization details, permissions and API error handling are delegated
 * to the injected BaseViewModel. On failure, each fetch saves its arguments in a Bundle tagged
 * with an event name and passes it to handleApiError; retryRequest reads such bundles back to
 * repeat the same fetch.
 */
package app.batch.detail

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.batch.list.BatchDetailResponseModel
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.days.Day
import co.classplus.app.data.model.login_signup_otp.OrganizationDetails
import co.classplus.app.data.network.retrofit.RetrofitException

import app.ui.base.ApiError
import app.ui.base.BaseViewModel
import app.ui.base.Resource
import app.ui.base.SessionCallbacks

import app.data.DataManager
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

import app.permissions.PermissionResult

import javax.inject.Inject

class BatchDetailPresenter @Inject constructor(val dataManager: DataManager, private val compositeDisposable: CompositeDisposable,
                                               private val schedulerProvider: SchedulerProvider, private val base: BaseViewModel) : ViewModel(), SessionCallbacks by base {

    companion object {
        // Event names and bundle keys used to retry failed requests
        private const val API_BATCH_DETAIL = "API_BATCH_DETAIL"
        /**
         * The resource-status retry needs both EXTRA_BATCH_CODE and EXTRA_YOUTUBE_KEY in the same
         * bundle; each of the other two events needs only one key.
         */
        private const val API_RESOURCE_STATUS = "API_RESOURCE_STATUS"
        private const val API_BATCH_TABS = "API_BATCH_TABS"
        private const val EXTRA_BATCH_CODE = "EXTRA_BATCH_CODE"
        private const val EXTRA_YOUTUBE_KEY = "EXTRA_YOUTUBE_KEY"
        private const val BATCH_TABS = "BATCH_TABS"
    }

    /**
     * All three are written with setValue, which LiveData allows only on the main thread, so the
     * fetch methods must be called there, since they set their first state synchronously.
     */
    private val batchDetailLiveData: MutableLiveData<Resource<BatchList>> = MutableLiveData()
    private val resourceStatusLiveData: MutableLiveData<Resource<ResourceStatusResponseModel>> = MutableLiveData()
    private val tabsOrderLiveData: MutableLiveData<Resource<BatchTabsOrderSettings>> = MutableLiveData()

    init {
        // Delegation with `by base` gives base no reference back to this object, so the listener
        // is registered explicitly so that base can call back into this presenter.
        base.setListener(this)
    }

    // The requests still in flight end with the screen.
    override fun onCleared() {
        super.onCleared()
        // Once disposed, RxJava's CompositeDisposable disposes any chain added later straight
        // away, so fetches started after clearing never deliver results.
        compositeDisposable.dispose()
    }

    /**
     * Each onXError handler calls this with a bundle of its request arguments and an event name
     * that retryRequest recognises.
     */
    override fun handleApiError(retrofitException: RetrofitException?, bundle: Bundle?, event: String?) {
        base.handleApiError(retrofitException, bundle, event)
    }

    /**
     * Adds one Timing per selected day, in the order of days, from its dayNumber, start and end
     * time. For example, Mon selected, Tue not, Wed selected gives two Timings, for Mon and Wed.
     * An empty list, or one with nothing selected, returns an empty list.
     */
    fun toTimings(days: ArrayList<Day>): ArrayList<Timing> {
        val timings = ArrayList<Timing>()
        if (Day.getSelectedDaysCount(days) > 0) {
            for (day in days) {
                if (day.isSelected) {
                    timings.add(Timing(day.dayNumber, day.dayStartTime, day.dayEndTime))
                }
            }
        }
        return timings
    }

    fun fetchTabsOrder(value: String?) {
        // A null or empty value publishes an error with no cause and sends no request, so
        // observers never see a loading state for it.
        if (value.isNullOrEmpty()) {
            tabsOrderLiveData.value = Resource.ResourceFactory.error(null)
            return
        }
        // Loading is published before subscribing so observers can show progress before the io
        // work starts.
        tabsOrderLiveData.value = Resource.ResourceFactory.loading()
        compositeDisposable.add(
                dataManager.getTabsOrder(dataManager.accessToken, value)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onTabsOrderSuccess(it) },
                                { onTabsOrderError(value, it) }))
    }

    private fun onTabsOrderSuccess(response: BatchTabsOrderSettings) {
        tabsOrderLiveData.value = Resource.ResourceFactory.success(response)
    }

    private fun onTabsOrderError(value: String?, throwable: Throwable) {
        // A throwable that is not a RetrofitException becomes null here, so both handleApiError
        // and ApiError receive null for it.
        val error = throwable as? RetrofitException
        val bundle = Bundle()
        // The tab value is saved under BATCH_TABS so that retryRequest can pass it to
        // fetchTabsOrder again.
        bundle.putString(BATCH_TABS, value)
        handleApiError(error, bundle, API_BATCH_TABS)
        tabsOrderLiveData.value = Resource.ResourceFactory.error(ApiError(error))
    }

    /**
     * True only when organization details exist and their isResourcesFeature equals the YES flag
     * value; null details fall through the elvis to false.
     */
    fun hasResourcesFeature(): Boolean {
        return getOrganizationDetails()?.run {
            getOrganizationDetails()?.isResourcesFeature == AppConstants.FlagValue.YES.value
        } ?: false
    }

    fun getBatchDetailLiveData(): LiveData<Resource<BatchList>> = batchDetailLiveData

    /**
     * Uses the same guard and loading pattern as fetchTabsOrder; only value is sent to the server
     * as the batch code.
     */
    fun fetchBatchDetail(value: String?, collectionId: String?) {
        if (value.isNullOrEmpty()) {
            batchDetailLiveData.value = Resource.ResourceFactory.error(null)
            return
        }
        batchDetailLiveData.value = Resource.ResourceFactory.loading()
        compositeDisposable.add(
                dataManager.fetchBatchDetail(dataManager.accessToken, value)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onBatchDetailSuccess(it) },
                                { onBatchDetailError(value, it) }))
    }

    private fun onBatchDetailSuccess(response: BatchDetailResponseModel<BatchList>) {
        // A response without data is published as an error with no cause rather than as a success
        // with null, so success observers always receive a BatchList.
        response.data?.run {
            batchDetailLiveData.value = Resource.ResourceFactory.success(this)
        } ?: kotlin.run {
            batchDetailLiveData.value = Resource.ResourceFactory.error(null)
        }
    }

    private fun onBatchDetailError(value: String?, throwable: Throwable) {
        val error = throwable as? RetrofitException
        val bundle = Bundle()
        // The batch code is stored under EXTRA_BATCH_CODE for retryRequest's API_BATCH_DETAIL
        // branch.
        bundle.putString(EXTRA_BATCH_CODE, value)
        handleApiError(error, bundle, API_BATCH_DETAIL)
        batchDetailLiveData.value = Resource.ResourceFactory.error(ApiError(error))
    }

    fun getTabsOrderLiveData(): LiveData<Resource<BatchTabsOrderSettings>> = tabsOrderLiveData

    // Re-issues a failed request with the parameters saved in the bundle
    override fun retryRequest(bundle: Bundle?, event: String?) {
        // Each branch checks its own event name and that the bundle holds its key, so an unknown
        // event, a null bundle or a missing key does nothing.
        if (API_BATCH_TABS == event && bundle?.containsKey(BATCH_TABS) == true) {
            fetchTabsOrder(bundle.getString(BATCH_TABS))
        }
        if (API_BATCH_DETAIL == event && bundle?.containsKey(EXTRA_BATCH_CODE) == true) {
            fetchBatchDetail(bundle.getString(EXTRA_BATCH_CODE), bundle.getString(EXTRA_BATCH_CODE))
        }
        if (API_RESOURCE_STATUS == event && bundle != null) {
            var batchCode: String? = null
            var youtubeKey: String? = null
            // Both keys must be present and both strings non-null; otherwise the resource-status
            // request is not retried.
            if (bundle.containsKey(EXTRA_BATCH_CODE) && bundle.containsKey(EXTRA_YOUTUBE_KEY)) {
                batchCode = bundle.getString(EXTRA_BATCH_CODE)
                youtubeKey = bundle.getString(EXTRA_YOUTUBE_KEY)
            }
            if (batchCode != null && youtubeKey != null) {
                fetchResourceStatus(youtubeKey, batchCode)
            }
        }
    }

    fun getResourceStatusLiveData(): LiveData<Resource<ResourceStatusResponseModel>> = resourceStatusLiveData

    fun fetchResourceStatus(youtubeKey: String?, batchCode: String?) {
        // A null or empty key or batch code publishes an error that wraps the localized
        // invalid-link message, unlike the other two fetches, which publish error(null).
        if (youtubeKey.isNullOrEmpty() || batchCode.isNullOrEmpty()) {
            resourceStatusLiveData.value = Resource.ResourceFactory.error(Error(ClassplusApplication.instance.getString(R.string.invalid_link_message)))
            return
        }
        resourceStatusLiveData.value = Resource.ResourceFactory.loading()
        compositeDisposable.add(
                dataManager.fetchYoutubeStatus(dataManager.accessToken, youtubeKey, batchCode)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onYoutubeStatusSuccess(it, youtubeKey) },
                                { onYoutubeStatusError(it, batchCode, youtubeKey) }))
    }

    private fun onYoutubeStatusSuccess(response: ResourceStatusResponseModel, youtubeKey: String?) {
        // The requested key is written onto the response before it is published, so observers can
        // tell which key the status belongs to.
        response.youtubeKey = youtubeKey
        resourceStatusLiveData.value = Resource.ResourceFactory.success(response)
    }

    private fun onYoutubeStatusError(throwable: Throwable, batchCode: String?, youtubeKey: String?) {
        val error = throwable as? RetrofitException
        val bundle = Bundle()
        // Both arguments are saved for retryRequest's API_RESOURCE_STATUS branch; this handler
        // takes batchCode before youtubeKey, the reverse of fetchResourceStatus.
        bundle.putString(EXTRA_BATCH_CODE, batchCode)
        bundle.putString(EXTRA_YOUTUBE_KEY, youtubeKey)
        handleApiError(error, bundle, API_RESOURCE_STATUS)
        resourceStatusLiveData.value = Resource.ResourceFactory.error(ApiError(error))
    }

    /**
     * This override and those below forward to base unchanged.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        return base.getOrganizationDetails()
    }

    override fun getCachedOrganizationDetails(): OrganizationDetails? {
        return base.getCachedOrganizationDetails()
    }

    override fun isFeatureEnabled(): Boolean {
        return base.isFeatureEnabled()
    }

    /**
     * A null itemId gives false; otherwise the result is true only when itemId equals
     * dataManager.selectedId.
     */
    fun isSelectedDay(itemId: Int?): Boolean {
        return if (itemId != null) {
            dataManager.selectedId == itemId && itemId == dataManager.selectedId
        } else {
            false
        }
    }

    override fun getPermissions(vararg permissions: String): Array<PermissionResult> {
        // The spread operator passes each permission string to base's vararg individually, instead
        // of as one array element.
        return base.getPermissions(*permissions)
    }

    override fun isRestricted(): Boolean {
        return base.isRestricted()
    }

}
