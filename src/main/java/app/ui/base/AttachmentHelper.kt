package app.ui.base

/** Names and previews of the files attached to content. */
interface AttachmentHelper {
    /**
     * The result may be null. Callers must handle a missing preview.
     */
    fun getPreviewUrl(): String?
    fun getFileName(attachment: String): String
    fun getFileExtension(attachment: String): String
}
