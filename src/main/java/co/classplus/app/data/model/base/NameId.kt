package co.classplus.app.data.model.base

import co.classplus.app.ui.base.Selectable

/** An item that a list offers for choosing: its name and id. */
class NameId(var name: String?, var id: Int) : Selectable {
    override fun getItemId(): Int = id

    override fun getItemName(): String? = name
}
