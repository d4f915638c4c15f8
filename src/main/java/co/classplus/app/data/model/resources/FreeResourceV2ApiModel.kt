package co.classplus.app.data.model.resources

import co.classplus.app.data.model.freeresources.FolderModel
import co.classplus.app.ui.common.appSharability.data.AppSharingData

/** A page of a folder's videos and sub-folders, with the folder's totals and how its videos are shared. */
class FreeResourceV2ApiModel {
    var data: Data = Data()

    class Data {
        // Both lists start empty, so a body without them gives no items rather than null.
        var folders: ArrayList<FolderModel> = arrayListOf()
        var videos: ArrayList<ResourceItem> = arrayListOf()
        var shareabilityDialogData: AppSharingData? = null
        var foldersCount: Int = 0
        var videoCount: Int = 0
    }
}
