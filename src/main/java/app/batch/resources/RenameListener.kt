package app.batch.resources

import app.core.main.ui.common.utils.dialogs.RenameDialog
import co.classplus.app.data.model.resources.ResourceItem

/** The name given to a video in the rename dialog: the free material's or the batch's video is renamed. */
class RenameListener(
    private val dialog: RenameDialog,
    private val fragment: BatchResourcesFragment,
    private val item: ResourceItem,
    private val position: Int
) : RenameDialog.Listener {

    override fun onRename(name: String) {
        // The dialog closes before the request is made.
        dialog.dismiss()
        // isFreeResource picks which list the video is renamed in, and the adapter position goes
        // along with the id.
        if (fragment.viewModel.isFreeResource) fragment.viewModel.renameFreeResource(item.id, name, position)
        else fragment.viewModel.renameBatchResource(item.id, name, position)
    }

    override fun onCancel() = dialog.dismiss()
}
