/*
 * An MVP presenter that loads a batch's class timings for one day and deletes classes, driving a
 * BatchTimingView through BasePresenter. Each request runs on the io scheduler, is observed on the
 * ui scheduler and is held in the shared CompositeDisposable. Each result handler returns early
 * when no view is attached. The latest non-empty timings list is kept in a field that the view
 * reads back through getTimings after showTimings. On failure, the request's arguments go into a
 * Bundle with an event name passed to handleApiError, and onRetry reads them back to send the same
 * call again.
 */
package app.batch.ixdetia

import android.os.Bundle

import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel
import co.classplus.app.data.model.batch.overview.Timing
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter

import app.ui.common.utils.CommonUtils
import app.data.DataManager
import app.utils.AppConstants
import app.utils.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class BatchTimingPresenter<V : BatchTimingView> @Inject
constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider,
            compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchTimingContract<V> {

    companion object {
        // Event names and bundle keys used to retry failed requests
        private const val API_FETCH_CLASS_TIMING = "FETCH_CLASS_TIMING"
        private const val API_DELETE_CLASS = "DELETE_CLASS_API"
        private const val PARAM_DAY = "PARAM_DAY"
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_CLASS_ID = "PARAM_CLASS_ID"
    }

    override fun getTimings(): ArrayList<Timing> {
        return timings
    }

    // The list is replaced, not merged, on each non-empty fetch, and keeps its last value after an
    // empty result or an error.
    private var timings: ArrayList<Timing> = ArrayList()

    override fun deleteClass(id: Int) {
        // Deleting uses the showProgress and hideProgress pair, separate from the showLoading and
        // hideLoading pair used by fetchTimings.
        view.showProgress()
        compositeDisposable.add(
                dataManager.deleteClass(dataManager.accessToken, id)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onDeleteClassSuccess(it) }, { onDeleteClassError(it, id) }))
    }

    override fun isSelectedBatch(id: Int): Boolean {
        return id == dataManager.selectedId
    }

    override fun fetchTimings(day: Int, selectionId: Int) {
        // Arguments rejected by isInvalidNumber return before showLoading, so the view shows
        // nothing and no request is sent.
        if (CommonUtils.isInvalidNumber(day) || CommonUtils.isInvalidNumber(selectionId)) {
            return
        }
        view.showLoading()
        compositeDisposable.add(
                dataManager.getBatchTimings(dataManager.accessToken, selectionId, day)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onTimingsSuccess(it) }, { onTimingsError(it, day, selectionId) }))
    }

    // Re-issues a failed request with the parameters saved in the bundle
    override fun onRetry(bundle: Bundle?, event: String?) {
        if (API_FETCH_CLASS_TIMING == event) {
            // A null bundle gives the INVALID flag value and a missing key gives -1; fetchTimings
            // then decides through isInvalidNumber whether to skip the request.
            val day = if (bundle != null) bundle.getInt(PARAM_DAY, -1) else AppConstants.FlagValue.INVALID.value
            val id = if (bundle != null) bundle.getInt(PARAM_BATCH_ID, -1) else AppConstants.FlagValue.INVALID.value
            fetchTimings(day, id)
        } else if (API_DELETE_CLASS == event) {
            // The class id falls back the same way and is passed straight to deleteClass.
            deleteClass(if (bundle != null) bundle.getInt(PARAM_CLASS_ID, -1) else AppConstants.FlagValue.INVALID.value)
        }
    }

    private fun onDeleteClassSuccess(response: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }
        view.hideProgress()
        view.onDeleteSuccess()
        view.refreshOrganizationDetails()
    }

    private fun onDeleteClassError(throwable: Throwable, id: Int) {
        if (!isViewAttached) {
            return
        }
        val bundle = Bundle()
        bundle.putInt(PARAM_CLASS_ID, id)
        handleApiError(throwable as? RetrofitException, bundle, API_DELETE_CLASS)
        view.hideProgress()
    }

    private fun onTimingsSuccess(response: BatchTimingModel) {
        if (!isViewAttached) {
            return
        }
        // Missing data, a missing timings list and an empty list all end in showEmptyState and
        // leave timings unchanged; only a non-empty list replaces the field before showTimings.
        if (response.data == null || response.data?.timings == null) {
            view.showEmptyState()
        } else {
            if (response.data?.timings != null && response.data?.timings?.size == 0) {
                view.showEmptyState()
            } else {
                if (response.data == null || response.data?.timings == null) {
                    timings = ArrayList()
                } else {
                    timings = response.data?.timings as ArrayList<Timing>
                }
                view.showTimings()
            }
        }
        // Loading is hidden and organization details are refreshed in every attached case, whether
        // empty or not.
        view.hideLoading()
        view.refreshOrganizationDetails()
    }

    private fun onTimingsError(throwable: Throwable, day: Int, selectionId: Int) {
        if (!isViewAttached) {
            return
        }
        // The empty state is shown before the error is passed on, so the view stops showing any
        // earlier list.
        view.showEmptyState()
        val bundle = Bundle()
        bundle.putInt(PARAM_DAY, day)
        // Day and batch id are saved under PARAM_DAY and PARAM_BATCH_ID so that onRetry can call
        // fetchTimings with them.
        bundle.putInt(PARAM_BATCH_ID, selectionId)
        handleApiError(throwable as? RetrofitException, bundle, API_FETCH_CLASS_TIMING)
        view.hideLoading()
    }
}
