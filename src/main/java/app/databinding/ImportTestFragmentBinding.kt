/*
 * Inflates import_test_fragment.xml and finds its list and button once with !!, throwing
 * NullPointerException on a missing id. inflate attaches to parent only when asked and parent is
 * non-null.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R

/** Binding of import_test_fragment.xml: the search, the list of tests and folders, and the import button. */
class ImportTestFragmentBinding private constructor(val root: View) {
    /**
     * Binds the view found by ll_common_search_view, so search_view and tv_label are looked up
     * only inside that subtree and must both exist there.
     */
    val llCommonSearchView: SearchViewBinding = SearchViewBinding.bind(root.findViewById<View>(R.id.ll_common_search_view)!!)
    val rvTests = root.findViewById<RecyclerView>(R.id.rv_tests)!!
    val btnImport = root.findViewById<Button>(R.id.btn_import)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ImportTestFragmentBinding =
            ImportTestFragmentBinding(inflater.inflate(R.layout.import_test_fragment, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
