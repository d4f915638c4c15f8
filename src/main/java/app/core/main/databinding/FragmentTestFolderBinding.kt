/*
 * Inflates fragment_batch_resources and looks every view up once, in the constructor. The nested
 * classes group the ids by area of the screen, but each one still searches from the same root.
 * Every lookup is asserted non-null with !!, so a layout that lacks any of these ids throws when
 * inflate is called, not later when the view is first used.
 */
package app.core.main.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.alicia.hutmk.R

/**
 * Binding of fragment_batch_resources.xml (the videos-and-folders list: its add header, help video,
 * search, total with sort and filter, empty state and list). The free-test folder has its own layout
 * under this binding's name in edu.app.core.databinding.
 */
class FragmentTestFolderBinding private constructor(val root: View) {
    /**
     * Each group is built from root, so its views can sit anywhere under root; the layout need not
     * nest them together.
     */
    val layoutSection = Section(root)
    val layoutHeader = Header(root)
    val llCommonSearchView = Search(root)
    val llHelpVideos = HelpVideos(root)
    val tvEmptySubMsg = root.findViewById<View>(R.id.tv_empty_sub_msg)!!
    val llNoResources = root.findViewById<View>(R.id.ll_no_resources)!!
    val tvEmptyMsg = root.findViewById<TextView>(R.id.tv_empty_msg)!!
    val nestedScrollView = root.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!
    val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
    val rvResources = root.findViewById<RecyclerView>(R.id.rv_resources)!!

    /**
     * The row above the list: the total, the sort choice, the filter button and the dot that marks
     * a filter as applied.
     */
    class Section(root: View) {
        val banner = root.findViewById<View>(R.id.banner)!!
        val tvTotal = root.findViewById<TextView>(R.id.tv_total)!!
        val tvSortBy = root.findViewById<TextView>(R.id.tv_sort_by)!!
        val ivFilter = root.findViewById<View>(R.id.iv_filter)!!
        val llFilter = root.findViewById<View>(R.id.ll_filter)!!
        val ivFilterDot = root.findViewById<View>(R.id.iv_filter_dot)!!
    }

    /**
     * The add-new header at the top of the screen.
     */
    class Header(root: View) {
        val llItemAnnouncementsHeader = root.findViewById<View>(R.id.ll_item_announcements_header)!!
        val tvAnnouncement = root.findViewById<TextView>(R.id.tv_announcement)!!
        val btnAddNew = root.findViewById<View>(R.id.btn_add_new)!!
    }

    /**
     * The search bar, with its SearchView, label and icon.
     */
    class Search(root: View) {
        val layoutSearchContainer = root.findViewById<View>(R.id.layout_search_container)!!
        val searchView = root.findViewById<SearchView>(R.id.search_view)!!
        val tvSearch = root.findViewById<View>(R.id.tv_search)!!
        val ivSearch = root.findViewById<View>(R.id.iv_search)!!
    }

    class HelpVideos(root: View) {
        val llHelpVideoContainer = root.findViewById<View>(R.id.ll_help_video_container)!!
        val tvHelpVideoButton = root.findViewById<TextView>(R.id.tv_help_video_button)!!
    }

    /**
     * When attachToParent is true, LayoutInflater.inflate returns parent rather than the layout's
     * own root, so root is then the parent. The lookups still find the ids, because findViewById
     * searches its children.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentTestFolderBinding(inflater.inflate(R.layout.fragment_batch_resources, parent, attachToParent))
    }
}
