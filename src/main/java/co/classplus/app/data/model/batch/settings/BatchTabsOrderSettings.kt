package co.classplus.app.data.model.batch.settings

/** The tabs of a course's (or a batch's) screen, in their order. */
class BatchTabsOrderSettings {
    /**
     * The list order is the tab order. It is null when no tabs are given.
     */
    val tabs: List<String>? = null
}
