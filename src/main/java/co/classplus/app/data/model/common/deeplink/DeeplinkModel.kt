package co.classplus.app.data.model.common.deeplink

/** Where a tap leads: a screen of the app and its parameters, or an action's URL in paramOne. */
open class DeeplinkModel {
    /**
     * Any of the three may be null. The class is open, so subclasses add to it.
     */
    var screen: String? = null
    var paramOne: String? = null
    var paramTwo: String? = null
}
