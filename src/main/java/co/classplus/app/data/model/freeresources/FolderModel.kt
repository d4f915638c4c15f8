package co.classplus.app.data.model.freeresources

import co.classplus.app.data.model.base.NameId

/** A folder of videos: its id, name and tags. */
class FolderModel {
    var id: Int = 0
    var name: String? = null
    /**
     * Null until set. Tags reuse NameId, so each one can be selected and parcelled.
     */
    var tags: ArrayList<NameId>? = null
}
