package app.ui.base

import androidx.lifecycle.ViewModel
import app.data.DataManager
import javax.inject.Inject

/**
 * Registers itself with base as soon as it is built, and takes its session callbacks from base.
 */
class AttachmentViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val base: BaseViewModel
) : ViewModel(), SessionCallbacks by base, AttachmentHelper {

    /**
     * No preview URL is provided here.
     */
    override fun getPreviewUrl(): String? = null

    /**
     * Returns the file name from an attachment path or URL.
     */
    override fun getFileName(attachment: String) =
        attachment.substring(attachment.lastIndexOf("/") + 1)

    /**
     * Returns the file extension, with its dot, from an attachment path or URL; "" when the file
     * name has no dot.
     */
    override fun getFileExtension(attachment: String) =
        getFileName(attachment).let { name -> name.substring(name.lastIndexOf(".").let { if (it < 0) name.length else it }) }

    init {
        base.setListener(this)
    }
}
