package app.batch.ixdetia

import app.client.core.ui.base.MvpPresenter
import co.classplus.app.data.model.batch.overview.Timing

/** A batch's classes on one day: loaded for the view, which reads them back, and deleted one by one. */
interface BatchTimingContract<V : BatchTimingView> : MvpPresenter<V> {
    fun getTimings(): ArrayList<Timing>
    fun deleteClass(id: Int)
    fun isSelectedBatch(id: Int): Boolean
    /**
     * An invalid day or selectionId is rejected before any request, and then nothing loads.
     */
    fun fetchTimings(day: Int, selectionId: Int)
}
