/*
 * Declares the home screen's presenter, bound for screens in AppModule. The screen first asks for
 * the card list with fetchHomeCards. It then asks for each card's content through the fetch method
 * of that card's kind, passing the card's list position and an optional cache key. Results come
 * back through the matching show methods of HomeCardsView, which carry the same position.
 */
package app.home.cards

import android.os.Bundle
import app.client.core.ui.base.MvpPresenter
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.dynamiccards.courseIn.SubCategoryModel
import co.classplus.app.data.model.dynamiccards.revampModels.ItemYourScheduleCardResponseModel

/** What the home screen asks of its presenter: the card list, each card's content, retries and the cards' actions. */
interface HomeCardsContract<V : HomeCardsView> : MvpPresenter<V> {
    /**
     * The one fetch whose query is non-null. It loads the whole list of cards rather than one
     * card's content.
     */
    fun fetchHomeCards(query: String)
    /**
     * The per-card fetches share this shape: query and cacheKey may be null, and position is the
     * row the result belongs to.
     */
    fun fetchTextList(query: String?, position: Int, cacheKey: String?)
    fun fetchStaggeredText(query: String?, position: Int, cacheKey: String?)
    fun fetchLiveClasses(query: String?, position: Int, cacheKey: String?)
    fun fetchLiveClassesNew(query: String?, position: Int, cacheKey: String?)
    fun fetchShare(query: String?, position: Int, cacheKey: String?)
    fun fetchStatsTiles(query: String?, position: Int, cacheKey: String?)
    fun fetchPurchaseCourse(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseImageCarouselDescription(query: String?, position: Int, cacheKey: String?)
    fun fetchListingWithoutFilterSort(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselCardsWithText(query: String?, position: Int, cacheKey: String?)
    fun fetchInfo(query: String?, position: Int, cacheKey: String?)
    fun fetchStats(query: String?, position: Int, cacheKey: String?)
    fun fetchEzCred(query: String?, position: Int, cacheKey: String?)
    fun fetchPaymentCarousel(query: String?, position: Int, cacheKey: String?)
    fun fetchFixed(query: String?, position: Int, cacheKey: String?)
    /**
     * Unlike the other fetches, this one delivers its result to the callback, not to a view
     * method, and takes no position or cache key.
     */
    fun fetchYourSchedule(query: String, callback: (ItemYourScheduleCardResponseModel) -> Unit)
    fun fetchWebView(query: String?, position: Int, cacheKey: String?)
    /**
     * The only card fetch that also takes a type string, which may be null.
     */
    fun fetchDynamicCardCommon(type: String?, query: String?, position: Int, cacheKey: String?)
    fun fetchShareAppNew(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselCardNew(query: String?, position: Int, cacheKey: String?)
    fun fetchListingVideos(query: String?, position: Int, cacheKey: String?)
    fun fetchSimpleCtaHeading(query: String?, position: Int, cacheKey: String?)
    fun fetchGames(query: String?, position: Int, cacheKey: String?)
    fun fetchDynamicSchedule(query: String?, position: Int, cacheKey: String?)
    fun fetchEmptyResource(query: String?, position: Int, cacheKey: String?)
    fun fetchInlineVideo(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseListingFilterSort(query: String?, position: Int, cacheKey: String?)
    fun fetchBannerCarousel(query: String?, position: Int, cacheKey: String?)
    fun fetchFocusContent(query: String?, position: Int, cacheKey: String?)
    fun fetchFeedbackStar(query: String?, position: Int, cacheKey: String?)
    fun fetchFeedbackContentRating(query: String?, position: Int, cacheKey: String?)
    fun fetchOnboardingProcess(query: String?, position: Int, cacheKey: String?)
    fun fetchActionCarousel(query: String?, position: Int, cacheKey: String?)
    fun fetchContinue(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselEvents(query: String?, position: Int, cacheKey: String?)
    /**
     * Has no position parameter, unlike the card fetches, and takes only a query and cache key.
     */
    fun fetchSafetyNet(query: String?, cacheKey: String?)
    /**
     * Both the saved bundle and the API type name may be null.
     */
    fun retryApi(bundle: Bundle?, apiType: String?)
    /**
     * The deeplink and sub-category may both be null; position is a plain list index.
     */
    fun fetchDeeplinkAction(deeplink: DeeplinkModel?, subCategoryModel: SubCategoryModel?, position: Int)
    /**
     * Nullable, so callers must handle a missing version.
     */
    fun getVersion(): String?
}
