/*
 * Looks up the free-test folder screen's views once, when built through inflate, so the fragment
 * reads them as fields. The three nested holders are given the screen's root, not a sub-view. Each
 * of them therefore searches the whole layout and only groups its fields by area.
 */
package edu.app.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.alicia.hutmk.R

/** Binding of fragment_test_folder.xml: the free-test folder's header, search, sort and total, and its list. */
class FragmentTestFolderBinding private constructor(val root: View) {
    val layoutHeader = Header(root)
    val layoutSection = Section(root)
    val llCommonSearchView = Search(root)
    /**
     * The !! makes construction throw a NullPointerException if any of these ids is absent. A
     * missing view fails at once, not on first use.
     */
    val llNoResources = root.findViewById<View>(R.id.ll_no_resources)!!
    val tvNoResults = root.findViewById<TextView>(R.id.tv_no_results)!!
    val ivEmpty = root.findViewById<ImageView>(R.id.iv_empty)!!
    val tvEmptyMessage = root.findViewById<TextView>(R.id.tv_empty_message)!!
    val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
    val nestedScroll = root.findViewById<NestedScrollView>(R.id.nested_scroll)!!
    val rvTests = root.findViewById<RecyclerView>(R.id.rv_tests)!!

    /**
     * Built from the same root as the binding, so an id here that also appears elsewhere in the
     * layout resolves to the first match in the whole tree.
     */
    class Header(root: View) {
        val layoutHeaderIcon = root.findViewById<View>(R.id.layout_header_icon)!!
        val ivHeaderIcon = root.findViewById<ImageView>(R.id.iv_header_icon)!!
        val tvHeaderDescription = root.findViewById<TextView>(R.id.tv_header_description)!!
        val llItemAnnouncementsHeader = root.findViewById<View>(R.id.ll_item_announcements_header)!!
        val btnImport = root.findViewById<View>(R.id.btn_import)!!
    }

    class Section(root: View) {
        val layoutFilter = root.findViewById<View>(R.id.layout_filter)!!
        val llSort = root.findViewById<View>(R.id.ll_sort)!!
        val banner = root.findViewById<View>(R.id.banner)!!
        val ivSort = root.findViewById<View>(R.id.iv_sort)!!
        val tvTotal = root.findViewById<TextView>(R.id.tv_total)!!
    }

    class Search(root: View) {
        val layoutSearchContainer = root.findViewById<View>(R.id.layout_search_container)!!
        val ivSearch = root.findViewById<View>(R.id.iv_search)!!
        val searchView = root.findViewById<SearchView>(R.id.search_view)!!
        val tvSearch = root.findViewById<View>(R.id.tv_search)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTestFolderBinding =
            FragmentTestFolderBinding(inflater.inflate(R.layout.fragment_test_folder, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
