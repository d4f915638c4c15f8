/*
 * bind only wraps an already inflated view; construction then finds search_view and tv_label
 * inside it with !!, throwing NullPointerException if either is absent.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import co.alicia.hutmk.R

/** Binding of search_view.xml: a search field with its label. */
class SearchViewBinding private constructor(val root: View) {
    val searchView = root.findViewById<SearchView>(R.id.search_view)!!
    val tvLabel = root.findViewById<TextView>(R.id.tv_label)!!

    companion object {
        @JvmStatic
        fun bind(view: View): SearchViewBinding = SearchViewBinding(view)
    }
}
