package co.classplus.app.data.model.jwplayer

import co.classplus.app.data.model.common.deeplink.DeeplinkModel

/** A help video of the organisation: where it is shown (type), its button's text, and the deeplink that plays it. */
class HelpVideoData : DeeplinkModel() {
    var type: String? = null
    var buttonText: String? = null
}
