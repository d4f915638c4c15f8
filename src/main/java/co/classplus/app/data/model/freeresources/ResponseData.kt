package co.classplus.app.data.model.freeresources

class ResponseData {
    /**
     * Holds one page only, so total may exceed this list's size.
     */
    var testFolderList: ArrayList<TestFolderListItem>? = null
    /** How many items the folder holds that match, over all pages. */
    var total: Int? = null
}
