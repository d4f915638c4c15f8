package co.classplus.app.data.model.freeresources

class ResponseData {
    var testFolderList: ArrayList<TestFolderListItem>? = null
}
