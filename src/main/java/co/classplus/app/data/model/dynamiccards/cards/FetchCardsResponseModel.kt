package co.classplus.app.data.model.dynamiccards.cards

import co.classplus.app.data.model.common.deeplink.DeeplinkModel

class FetchCardsResponseModel {
    /**
     * Every level may be null, so walk data, then withAuth, then cards with null checks.
     */
    var data: Data? = null

    class Data {
        var withAuth: WithAuth? = null
        /**
         * A nullable Boolean, so null, true and false are three distinct states.
         */
        var isFromRenderedData: Boolean? = null
    }

    class WithAuth {
        var cards: ArrayList<Card>? = null
    }

    /** One card of the home: its type, and the query and cache key that fetch its content. */
    class Card {
        var type: String? = null
        var query: String? = null
        var cacheKey: String? = null
        var deeplink: DeeplinkModel? = null
    }
}
