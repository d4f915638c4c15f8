package co.classplus.app.ui.base

/** An item of a pick list: the id that the choice reports and the name that the list shows. */
interface Selectable {
    fun getItemId(): Int

    /**
     * Nullable, so a list must cope with an item that has no name.
     */
    fun getItemName(): String?
}
