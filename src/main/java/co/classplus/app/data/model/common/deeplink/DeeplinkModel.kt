package co.classplus.app.data.model.common.deeplink

/** A link to a screen of the app: its name and up to two parameters. */
class DeeplinkModel {
    var screen: String? = null
    var paramOne: String? = null
    var paramTwo: String? = null
}
