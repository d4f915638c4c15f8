package co.classplus.app.data.model.resources

/** A renamed video: its new name, the server's message and its row in the list. */
class ResourceRenameModel(val updatedName: String, val responseMessage: String?, val renamedItemPosition: Int)
