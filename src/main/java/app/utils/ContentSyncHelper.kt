package app.utils

import app.data.DataManager

/** Offline content of a logged-out student: this app keeps none (DataManager.getSyncTime is 0). */
object ContentSyncHelper {

    /**
     * [contents] are not stored; the method does nothing.
     */
    @JvmStatic
    fun saveContentList(dataManager: DataManager, contents: List<Any>) {
    }
}
