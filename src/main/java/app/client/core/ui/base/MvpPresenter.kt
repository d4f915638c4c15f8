package app.client.core.ui.base

import app.ui.base.BaseView

/** A screen's presenter: it drives its view between attachView and detachView. */
interface MvpPresenter<V : BaseView> {
    /**
     * The participants screen calls this in onCreate and detachView in onDestroy.
     */
    fun attachView(view: V)
    fun detachView()
}
