/*
 * Holds the eight views of room_fragment.xml, each looked up once by id while the binding is
 * built, plus two caller-set properties for a RoomViewModel and a LifecycleOwner.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ui.live.session.room.viewmodel.RoomViewModel
import co.classplus.app.R

/** The views of room_fragment.xml and its variable. */
class RoomFragmentBinding private constructor(val root: View) {
    val ivRefresh: View = root.findViewById(R.id.iv_refresh)
    val rvParticipants: RecyclerView = root.findViewById(R.id.rv_participants)
    val liveClassEmptyChatLayout: View = root.findViewById(R.id.live_class_empty_chat_layout)
    val llNoSearchResult: View = root.findViewById(R.id.ll_no_search_result)
    val noSearchResultDesc: TextView = root.findViewById(R.id.no_search_result_desc)
    val tvPeopleCount: TextView = root.findViewById(R.id.tv_people_count)
    val etSearch: EditText = root.findViewById(R.id.et_search)
    val ivClearSearchText: View = root.findViewById(R.id.iv_clear_search_text)

    /**
     * Plain properties with default accessors: both start null, and assigning them updates no view
     * here.
     */
    var viewModel: RoomViewModel? = null
    var lifecycleOwner: LifecycleOwner? = null

    companion object {
        /**
         * Passes attachToParent straight to LayoutInflater. With true and a non-null parent,
         * inflate returns the parent, so root is that parent and every lookup searches the
         * parent's whole tree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RoomFragmentBinding(inflater.inflate(R.layout.room_fragment, parent, attachToParent))
    }
}
