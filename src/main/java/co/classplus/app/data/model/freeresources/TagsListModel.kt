/*
 * Nests a NameId tag list, empty by default, inside a lateinit holder.
 */
package co.classplus.app.data.model.freeresources

import co.classplus.app.data.model.base.NameId

/** The organisation's tags. */
class TagsListModel {
    lateinit var tagsList: TagsList

    class TagsList {
        var list: ArrayList<NameId> = arrayListOf()
    }
}
