/*
 * Callbacks through which the class form presenter reports request results.
 */
package app.ixdetia

import app.ui.base.BaseView

interface ClassFormView : BaseView {
    fun onClassesAdded()
    fun onSubjectsLoaded()
    fun onFacultiesLoaded()
    fun onListError()
    fun onClassUpdated()
    fun hideProgress()
}
