/*
 * Declares how the home screen receives its presenter's results. showHomeCards delivers the whole
 * list. Each card kind has its own show method, which takes that card's raw JSON and the list
 * position the fetch was given. showError takes only a position, so a failure is tied to one row.
 */
package app.home.cards

import app.ui.base.BaseView
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import com.google.gson.JsonObject

/**
 * The home screen as its presenter sees it: the card list, and each card's content at its list
 * position (newPosition is the server's, passed on as it came).
 */
interface HomeCardsView : BaseView {
    /**
     * Both arguments are nullable, so the screen must handle a missing list and an unknown source
     * flag.
     */
    fun showHomeCards(cards: ArrayList<FetchCardsResponseModel.Card>?, isFromRenderedData: Boolean?)
    /**
     * Takes only a list position, so the failure marks a single row.
     */
    fun showError(position: Int)
    /**
     * Declared next to the list and error calls; it takes no arguments.
     */
    fun hideProgressDialog()
    /**
     * Takes no arguments, so the screen learns only that the deeplink action finished, not its
     * result.
     */
    fun onDeeplinkActionCompleted()
    /**
     * The data arrives as an untyped JsonObject, so each show method parses its own card's fields.
     * position is never null, while newPosition may be.
     */
    fun showTextListCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showStaggeredTextCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showLiveClassesCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showLiveClassesNewCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showShareCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showStatsTilesCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showPurchaseCourseCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showCarouselFeaturedCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showListingWithoutFilterCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showCarouselCardsWithTextCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showInfoCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showStatsCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showEzCredCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showPaymentCarouselCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showFixedCard(data: JsonObject, position: Int, newPosition: Int?)
    /**
     * Same three-argument shape as every card method here; only the JSON's contents differ by
     * kind.
     */
    fun showWebViewCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showDynamicCommonCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showShareAppCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showCarouselCardNew(data: JsonObject, position: Int, newPosition: Int?)
    fun showKycVideosCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showSimpleCtaCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showGamesCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showMyScheduleCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showEmptyResourceCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showInlineVideoCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showCourseListingCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showContentCarouselCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showFocusContentCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showFeedbackCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showCourseFeedbackCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showOnboardingCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showActionCarouselCard(data: JsonObject, position: Int, newPosition: Int?)
    fun showContinueCard(data: JsonObject, position: Int, newPosition: Int?)
    /**
     * The last card kind; adding a kind means a new method here that each HomeCardsView
     * implementation must supply.
     */
    fun showCarouselEventsCard(data: JsonObject, position: Int, newPosition: Int?)
}
