/*
 * View contract for progress, timings, the empty state and results of deleting a class.
 */
package app.batch.ixdetia

import app.ui.base.BaseView

interface BatchTimingView : BaseView {

    fun showProgress()

    fun onDeleteSuccess()

    fun showTimings()

    fun showDayError(errorId: Int)

    fun showEmptyState()

    fun hideProgress()

}
