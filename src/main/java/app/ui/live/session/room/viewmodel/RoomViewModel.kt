/*
 * Filters the live room's participants, read from the ChatSessionHolder singleton, by a name
 * query. The outcome is published through three LiveData flags. updateSearchQuery builds a new
 * filtered copy and then signals listUpdated, so observers should read getSearchedParticipants
 * after that signal. checkIfNoPeerJoined separately reports whether the room is empty. Every flag
 * is set through value, so these calls must run on the main thread.
 */
package app.ui.live.session.room.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.live.session.chat.ChatSessionHolder
import co.classplus.app.data.model.antmedia.RoomParticipants
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/** The people panel's search over the people in the live room. */
class RoomViewModel @Inject constructor() : ViewModel() {
    private var searchQuery = ""
    private var searchedParticipants = CopyOnWriteArrayList<RoomParticipants>()
    private val listUpdated = MutableLiveData<Boolean>()
    private val noPeerFoundOnSearch = MutableLiveData<Boolean>()
    private val noPeerJoined = MutableLiveData<Boolean>()

    fun getSearchQuery(): String = searchQuery

    /** The people whose name holds the query, ignoring case; an empty query keeps everyone. */
    fun updateSearchQuery(query: String) {
        searchQuery = query
        val participants = ChatSessionHolder.getInstance().getParticipants()
        // A new list is built on each call, so a list taken earlier keeps the old result. An empty
        // query matches every name, and a null name is treated as empty.
        searchedParticipants = CopyOnWriteArrayList(participants.filter { it.name.orEmpty().contains(query, ignoreCase = true) })
        // True only when there are people but none match, so an empty room doesn't read as a
        // failed search.
        noPeerFoundOnSearch.value = participants.isNotEmpty() && searchedParticipants.isEmpty()
        listUpdated.value = true
    }

    fun getSearchedParticipants(): CopyOnWriteArrayList<RoomParticipants> = searchedParticipants

    fun checkIfNoPeerJoined() {
        noPeerJoined.value = ChatSessionHolder.getInstance().getParticipants().isEmpty()
    }

    fun getListUpdated(): LiveData<Boolean> = listUpdated

    fun getNoPeerFoundOnSearch(): LiveData<Boolean> = noPeerFoundOnSearch

    fun getNoPeerJoined(): LiveData<Boolean> = noPeerJoined
}
