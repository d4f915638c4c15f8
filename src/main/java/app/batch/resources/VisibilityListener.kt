package app.batch.resources

import app.core.main.ui.common.utils.dialogs.ChoiceDialog
import co.classplus.app.data.model.resources.ResourceItem

/** The answer to "make the video (in)active?": a yes hides a visible video from the batch's students, or shows a hidden one. */
class VisibilityListener(
    private val dialog: ChoiceDialog,
    private val fragment: BatchResourcesFragment,
    private val item: ResourceItem,
    private val isCurrentlyVisible: Boolean
) : ChoiceDialog.Listener {

    override fun onPositiveClick() {
        dialog.dismiss()
        // A visible video is sent false and a hidden one true, so a yes always flips the current
        // state.
        fragment.viewModel.updateActiveStatus(item.id, !isCurrentlyVisible)
    }

    override fun onNegativeClick() = dialog.dismiss()
}
