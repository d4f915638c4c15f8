package co.classplus.app.data.model.resources

/** A video of a batch or of the free material: where it plays (type, key or host and url), and whether it is hidden (1). */
class ResourceItem {
    var id: Int = 0
    var title: String? = null
    var key: String? = null
    /**
     * Empty, not null, when the body has no type.
     */
    var type: String = ""
    var duration: String? = null
    var speedControl: Int = 0
    var host: String? = null
    var url: String? = null
    var watermarkUrl: String? = null
    var isHidden: Int = 0
}
