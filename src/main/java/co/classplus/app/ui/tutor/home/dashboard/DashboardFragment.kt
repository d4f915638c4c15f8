/*
 * Shows the server's home cards. fetchHomeCards brings the list, and showHomeCards adds one empty
 * vertical container per card and asks the presenter for each card's content by type. The
 * presenter answers through a show…Card method with the card's position, and that method fills the
 * container. A card's position is both its index in cards and its child index in cardList, so the
 * two are rebuilt together for every list. A card that offers sub-categories gets a picker; its
 * save goes through fetchDeeplinkAction, and completion reloads the whole list.
 */
package co.classplus.app.ui.tutor.home.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.home.cards.HomeCardsContract
import app.home.cards.HomeCardsView
import app.ui.base.BaseFragment
import app.utils.AppConstants.CardType
import app.utils.DeeplinkHelper
import co.alicia.hutmk.R
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.classplus.app.data.model.dynamiccards.courseIn.SubCategoryModel
import co.classplus.app.data.model.dynamiccards.revampModels.ItemYourScheduleCardResponseModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * The tutor home's dashboard: the cards that the server lists, in its order, each filled from its
 * own query and shown plainly; a tap on a card opens what its deeplink names.
 */
class DashboardFragment : BaseFragment(), HomeCardsView {

    /**
     * Injected in onCreate; attached for each view in onCreateView and detached in onDestroyView.
     */
    @Inject
    lateinit var presenter: HomeCardsContract<HomeCardsView>

    /**
     * Kept so that a picker's save can find its card's deeplink by position.
     */
    private var cards: List<FetchCardsResponseModel.Card> = emptyList()
    /**
     * Set in setUp, and its children are rebuilt for each card list.
     */
    private lateinit var cardList: LinearLayout

    /** The fetch of each card type; a type not named here is one of the server's common cards. */
    private val fetches: Map<String, (String?, Int, String?) -> Unit> by lazy {
        // Built lazily, on first use after injection, because each presenter:: reference binds the
        // presenter when the map is made, and the lateinit field would throw before injection.
        // Every fetch takes the card's query, its position and its cache key.
        mapOf(
            CardType.TEXT_LIST.type to presenter::fetchTextList,
            CardType.STAGGERED_TEXT.type to presenter::fetchStaggeredText,
            CardType.LIVE.type to presenter::fetchLiveClasses,
            CardType.UPCOMING_LIVE_CLASSES.type to presenter::fetchLiveClassesNew,
            CardType.SHARE.type to presenter::fetchShare,
            CardType.STATS_TILES_CARD.type to presenter::fetchStatsTiles,
            CardType.PURCHASE_COURSE_DESIGN_CARD.type to presenter::fetchPurchaseCourse,
            CardType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type to presenter::fetchCourseImageCarouselDescription,
            CardType.LISTING_WITHOUT_FILTER_SORT.type to presenter::fetchListingWithoutFilterSort,
            CardType.CAROUSEL_CARDS_WITH_TEXT_1.type to presenter::fetchCarouselCardsWithText,
            CardType.INFO_1.type to presenter::fetchInfo,
            CardType.STATS.type to presenter::fetchStats,
            CardType.EZ_CREDIT.type to presenter::fetchEzCred,
            CardType.PAYMENT_CAROUSEL_CARDS.type to presenter::fetchPaymentCarousel,
            CardType.FIXED.type to presenter::fetchFixed,
            CardType.WEB_VIEW.type to presenter::fetchWebView,
            CardType.SHARE_APP_NEW.type to presenter::fetchShareAppNew,
            CardType.COURSE_IMAGE_CAROUSEL_NEW.type to presenter::fetchCarouselCardNew,
            CardType.LISTING_VIDEOS.type to presenter::fetchListingVideos,
            CardType.SIMPLE_CTA_HEADING.type to presenter::fetchSimpleCtaHeading,
            CardType.GAMES_LISTING.type to presenter::fetchGames,
            CardType.MY_SCHEDULE.type to presenter::fetchDynamicSchedule,
            CardType.EMPTY_RESOURCE.type to presenter::fetchEmptyResource,
            CardType.JW_INLINE_LIST.type to presenter::fetchInlineVideo,
            CardType.COURSE_LISTING_FILTER_SORT_1.type to presenter::fetchCourseListingFilterSort,
            CardType.BANNER_CAROUSEL.type to presenter::fetchBannerCarousel,
            CardType.FOCUS_CONTENT.type to presenter::fetchFocusContent,
            CardType.FEEDBACK_STAR.type to presenter::fetchFeedbackStar,
            CardType.FEEDBACK_CONTENT_RATING.type to presenter::fetchFeedbackContentRating,
            CardType.ONBOARDING_PROGESS.type to presenter::fetchOnboardingProcess,
            CardType.ACTION_CAROUSEL.type to presenter::fetchActionCarousel,
            CardType.CONTINUE.type to presenter::fetchContinue,
            CardType.CAROUSEL_EVENTS.type to presenter::fetchCarouselEvents,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection here comes before onCreateView uses the presenter.
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Paired with the detach in onDestroyView, so the presenter is attached once per view.
        presenter.attachView(this)
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun setUp(view: View) {
        cardList = view.findViewById(R.id.ll_cards)!!
        view.findViewById<TextView>(R.id.tv_version).text = getString(R.string.app_version, presenter.getVersion())
        // The answer comes back through showHomeCards.
        presenter.fetchHomeCards(HOME_QUERY)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * isFromRenderedData is not used; every call redraws the whole list from scratch.
     */
    override fun showHomeCards(cards: ArrayList<FetchCardsResponseModel.Card>?, isFromRenderedData: Boolean?) {
        // A null list clears the screen and leaves no cards.
        this.cards = cards.orEmpty()
        // The old containers go first, so the new positions start again at 0.
        cardList.removeAllViews()
        this.cards.forEachIndexed { position, card ->
            cardList.addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, 24, 0, 24)
                // A card without a deeplink takes taps but does nothing.
                setOnClickListener { card.deeplink?.let { DeeplinkHelper.openDeeplink(requireContext(), it) } }
            })
            // A card whose type is in fetches calls that fetch; an unknown or null type goes to
            // fetchDynamicCardCommon with the type as given. The fallback runs only when the
            // lookup finds nothing, because invoke returns Unit.
            when (card.type) {
                // The schedule answer comes straight to showSchedule with this card's position.
                CardType.YOUR_SCHEDULE.type -> presenter.fetchYourSchedule(card.query.orEmpty()) { showSchedule(it, position) }
                // Fetched without a position, so no container here is filled from this call.
                CardType.SAFETY_NET.type -> presenter.fetchSafetyNet(card.query, card.cacheKey)
                else -> fetches[card.type.orEmpty()]?.invoke(card.query, position, card.cacheKey)
                    ?: presenter.fetchDynamicCardCommon(card.type, card.query, position, card.cacheKey)
            }
        }
    }

    /**
     * Empties the container before it is filled, so new content or an error replaces what it held;
     * a position with no container gives null, and nothing is shown.
     */
    private fun cardAt(position: Int): LinearLayout? = (cardList.getChildAt(position) as? LinearLayout)?.apply { removeAllViews() }

    private fun text(value: String) = TextView(context).apply { text = value }

    /**
     * A card is drawn afresh each time its answer arrives.
     */
    private fun showCard(data: JsonObject, position: Int) {
        cardAt(position)?.let { fill(it, data, position) }
    }

    /** A card's content, plainly: each value on a line, and a picker where the card offers sub-categories. */
    private fun fill(card: LinearLayout, value: JsonElement, position: Int) {
        // The sub-category check must come before the plain object case, or that object would be
        // flattened into text. Example: {"title": "A", "items": [{"n": "x"}, 2]} gives the lines
        // A, x and 2: keys are dropped and only values show. A JSON null matches no branch and
        // adds nothing.
        when {
            value.isJsonObject && value.asJsonObject.has("subCategoryList") -> addPicker(card, value, position)
            value.isJsonObject -> value.asJsonObject.entrySet().forEach { fill(card, it.value, position) }
            value.isJsonArray -> value.asJsonArray.forEach { fill(card, it, position) }
            // Numbers and booleans show as their text.
            value.isJsonPrimitive -> card.addView(text(value.asString))
        }
    }

    /** The picked sub-categories go, through the card's deeplink action, to the URL that it names. */
    private fun addPicker(card: LinearLayout, source: JsonElement, position: Int) {
        // One box is made per sub-category in list order, so box i stands for item i.
        val boxes = Gson().fromJson(source, SubCategoryModel::class.java).subCategoryList.orEmpty()
            .map { item -> CheckBox(context).apply { text = item.name }.also(card::addView) }
        card.addView(Button(context).apply {
            setText(R.string.save)
            setOnClickListener {
                // The source is parsed again on each save, so every save filters a fresh copy.
                // With boxes 0 and 2 of three ticked, items 0 and 2 are sent; a null list stays
                // null.
                val picked = Gson().fromJson(source, SubCategoryModel::class.java).apply {
                    subCategoryList = subCategoryList?.filterIndexedTo(ArrayList()) { i, _ -> boxes[i].isChecked }
                }
                // hideProgressDialog closes this when the presenter is done.
                showLoading()
                // The deeplink is read from the card list at save time.
                presenter.fetchDeeplinkAction(cards[position].deeplink, picked, position)
            }
        })
    }

    private fun showSchedule(schedule: ItemYourScheduleCardResponseModel, position: Int) {
        val data = schedule.data
        // Only a responseStatus of 0 with data is drawn; anything else shows the error line.
        if (schedule.responseStatus == 0 && data != null) showCard(data, position) else showError(position)
    }

    override fun showError(position: Int) {
        // Replaces the card's content with one error line.
        cardAt(position)?.addView(text(getString(R.string.card_error)))
    }

    override fun showRetryableError(message: String?, bundle: Bundle?, tag: String?) {
        // Without a tag there is nothing to retry, so only the message is shown.
        if (tag == null) return showMessage(message)
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setPositiveButton(R.string.retry) { _, _ -> presenter.retryApi(bundle, tag) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun hideProgressDialog() = hideLoading()

    /**
     * The whole list is fetched again, so every container is rebuilt after an action.
     */
    override fun onDeeplinkActionCompleted() = presenter.fetchHomeCards(HOME_QUERY)

    override fun showToast(message: String?) = showMessage(message)

    override fun refreshOrganizationDetails() {
        // Does nothing when the fragment has no base activity.
        getBaseActivity()?.baseViewModel?.fetchOrganizationDetails()
    }

    /**
     * Every card callback from here down draws its data the same way through showCard, and
     * newPosition is not used.
     */
    override fun showTextListCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showStaggeredTextCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showLiveClassesCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showLiveClassesNewCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showShareCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showStatsTilesCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showPurchaseCourseCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showCarouselFeaturedCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showListingWithoutFilterCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showCarouselCardsWithTextCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showInfoCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showStatsCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showEzCredCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showPaymentCarouselCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showFixedCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showWebViewCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showDynamicCommonCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showShareAppCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showCarouselCardNew(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showKycVideosCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showSimpleCtaCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showGamesCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showMyScheduleCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showEmptyResourceCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showInlineVideoCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showCourseListingCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showContentCarouselCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showFocusContentCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showFeedbackCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showCourseFeedbackCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showOnboardingCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showActionCarouselCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showContinueCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)
    override fun showCarouselEventsCard(data: JsonObject, position: Int, newPosition: Int?) = showCard(data, position)

    /**
     * The \$ escapes put a literal $token into the query text instead of a Kotlin template.
     */
    companion object {
        /** The home's card list: each card's type, the query and cache key of its content, and where a tap leads. */
        const val HOME_QUERY = "query (\$token: String!) { withAuth(token: \$token) " +
            "{ cards { type query cacheKey deeplink { screen paramOne paramTwo } } } }"
    }
}
