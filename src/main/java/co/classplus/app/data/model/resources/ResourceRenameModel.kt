package co.classplus.app.data.model.resources

/** A renamed file: its new name, the server's message, and its row in the list. */
class ResourceRenameModel(val name: String, val message: String?, val position: Int)
