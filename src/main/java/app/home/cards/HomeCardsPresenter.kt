/*
 * Fetches the home screen's card list, then each card slot's content, through the data manager and
 * turns each result into a view call. The slot fetchers check query and cache key, send a body
 * from buildQueryBody on the io scheduler and receive results on the ui scheduler, with every
 * subscription kept in compositeDisposable. A Loaded handler shows the card or marks its slot
 * failed; an Error handler marks it, saves query, cache key and position in a Bundle and hands
 * that, with a card type, to handleError. retryApi maps that type back to its fetcher;
 * scheduleRetries holds your-schedule callbacks between failure and retry.
 */
package app.home.cards

import android.os.Bundle

import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.dynamiccards.ActionCarousel.ActionCarouselBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CarouselEvents.CarouselEventsBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ContentCarousel.ContentCarouselBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Continue.ContinueBaseResponseModel
import co.classplus.app.data.model.dynamiccards.CourseListingCard.CourseListingCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.EmptyResource.EmptyResourceBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Feedback.FeedbackBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Fixed.FixedBaseResponseModel
import co.classplus.app.data.model.dynamiccards.FocusContent.FocusContentBaseResponseModel
import co.classplus.app.data.model.dynamiccards.Info.InfoBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel
import co.classplus.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ShareCard.ShareCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.StaggeredText.StaggeredTextBaseResponseModel
import co.classplus.app.data.model.dynamiccards.StatsCard.StatsCardBaseResponseModel
import co.classplus.app.data.model.dynamiccards.TextList.TextListBaseResponseModel
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel
import co.classplus.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNewResponse
import co.classplus.app.data.model.dynamiccards.courseIn.SubCategoryModel
import co.classplus.app.data.model.dynamiccards.coursefeedback.CourseFeedbackBaseResponseModel
import co.classplus.app.data.model.dynamiccards.ezcred.EzCredCardResposeModel
import co.classplus.app.data.model.dynamiccards.gamesListing.GamesCardResposeModel
import co.classplus.app.data.model.dynamiccards.inlineVideo.InlineVideoResponseModel
import co.classplus.app.data.model.dynamiccards.kycVideos.KycVideoCardResposeModel
import co.classplus.app.data.model.dynamiccards.liveClasses.LiveClassesMainResponseModel
import co.classplus.app.data.model.dynamiccards.liveClasses.LiveClassesNewResponseModel
import co.classplus.app.data.model.dynamiccards.onboarding.OnboardingProcessModel
import co.classplus.app.data.model.dynamiccards.purchaseCourse.PurchaseCourseResponseModel
import co.classplus.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel
import co.classplus.app.data.model.dynamiccards.revampModels.DynamicScheduleCardResponseModel
import co.classplus.app.data.model.dynamiccards.revampModels.ItemYourScheduleCardResponseModel
import co.classplus.app.data.model.dynamiccards.safetynet.SafetyNetBaseResponseModel
import co.classplus.app.data.model.dynamiccards.statsTilesCards.StatsTilesResponseModel
import co.classplus.app.data.model.dynamiccards.webview.WebViewBaseResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter

import app.data.DataManager
import app.utils.AppConstants
import app.base.core.utils.SafetyNetHelper
import app.utils.rx.SchedulerProvider

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Generic over the view type V, so one presenter can drive any HomeCardsView. All view work goes
 * through mvpView, and the card and schedule callbacks first check isViewAttached; both come from
 * the supertypes rather than being declared in this class.
 */
class HomeCardsPresenter<V : HomeCardsView>
/**
 * The injector supplies the data manager, the scheduler provider and the disposable container;
 * they are handed unchanged to BasePresenter, and this class reads them back as dataManager,
 * schedulerProvider and compositeDisposable.
 */
@Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), HomeCardsContract<V> {

    /** The callbacks of the schedules that failed, by query, for their retry. */
    private val scheduleRetries = HashMap<String, (ItemYourScheduleCardResponseModel) -> Unit>()

    /**
     * Requests the text-list card for the slot at position. The guard, the io/ui scheduling and
     * the hand-off to a Loaded or Error handler form the pattern that the other slot fetchers
     * below repeat, each with its own data-manager call, view method and error type.
     */
    override fun fetchTextList(query: String?, position: Int, cacheKey: String?) {
        // Both values must be non-null and non-empty. For example fetchTextList("q", 2, "") sends
        // no request and only calls showError(2), so no bundle is built and retryApi gets nothing
        // to rerun for that slot.
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            // Adding the subscription to compositeDisposable means disposing that container drops
            // the pending request together with its callbacks. The request is subscribed on the io
            // scheduler and both callbacks are observed on the ui scheduler, where the view
            // methods are called.
            compositeDisposable.add(
                dataManager.getTextListCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onTextListLoaded(position, baseResponse) },
                        { throwable -> onTextListError(position, query, cacheKey, throwable) })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path for the text-list card: it hides loading and passes the data, the slot position
     * captured by fetchTextList and the response's own newPosition to showTextListCard.
     */
    private fun onTextListLoaded(
        position: Int,
        textListResponse: TextListBaseResponseModel
    ) {
        // A response that arrives after the view has detached is dropped here, so no view method
        // runs on a detached view.
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        // A response with null data counts as a failure at this slot, but unlike a network error
        // it builds no retry bundle and does not go through handleError, so the slot cannot be
        // retried through retryApi.
        if (textListResponse.data != null)
            mvpView.showTextListCard(textListResponse.data!!, position, textListResponse.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Failure path for the text-list card. Any throwable that is not a RetrofitException reaches
     * handleError as null, while the bundle still carries everything retryApi needs to call
     * fetchTextList again.
     */
    private fun onTextListError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        // The slot is marked failed first, then loading is hidden, and only after that is
        // handleError called, so the view already shows the error state when handleError reacts.
        mvpView.showError(position)
        mvpView.hideLoading()
        // QUERY, CACHE_KEY and POSITION are the keys retryApi reads back. Renaming one here
        // without renaming it there would make the retry read null, or 0 for the position, and the
        // retried fetcher would fail its guard and just call showError.
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        // TEXT_LIST is the string retryApi matches to route the retry back to fetchTextList; each
        // error type used below has to match a branch there for the same card to be fetched again.
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.TEXT_LIST.type
        )
    }

    /**
     * Staggered-text card: the same guarded flow as fetchTextList through getStaggeredTextCard,
     * ending in onStaggeredTextLoaded or onStaggeredTextError; a retry comes back through the
     * STAGGERED_TEXT branch of retryApi.
     */
    override fun fetchStaggeredText(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getStaggeredTextCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onStaggeredTextLoaded(position, baseResponse) },
                        { throwable -> onStaggeredTextError(position, query, cacheKey, throwable) })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the staggered-text card at the captured position together with the response's
     * newPosition, or marks that position failed when data is null; nothing happens once the view
     * is detached.
     */
    private fun onStaggeredTextLoaded(
        position: Int,
        staggeredTextResponse: StaggeredTextBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (staggeredTextResponse.data != null)
            mvpView.showStaggeredTextCard(staggeredTextResponse.data!!, position, staggeredTextResponse.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Reports a staggered-text failure under STAGGERED_TEXT with the same three-key bundle, so
     * retryApi can call fetchStaggeredText with the original query, position and cache key.
     */
    private fun onStaggeredTextError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.STAGGERED_TEXT.type
        )
    }

    /**
     * Loads the list of cards for the whole home screen rather than one slot. It takes a non-null
     * query with no empty check and no cache key, and relies on onFetchCardsLoaded or
     * onFetchHomeCardsError to hide the loading it shows.
     */
    override fun fetchHomeCards(query: String) {

        // Loading is shown before the request and is hidden only by the two callbacks; if the view
        // detaches before the result arrives, both callbacks return early and neither hides it.
        mvpView.showLoading()

        compositeDisposable.add(
            dataManager.getHomeCards(buildQueryBody(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { baseResponse ->
                        onFetchCardsLoaded(baseResponse)
                    },
                    { throwable ->
                        onFetchHomeCardsError(query, throwable)
                    })
        )

    }

    /**
     * Hands the view the card list found at data.withAuth.cards and the isFromRenderedData flag.
     * Either can be null: a missing data or withAuth yields a null list, and unlike the slot
     * handlers no showError is called for that case.
     */
    private fun onFetchCardsLoaded(fetchCardsResponse: FetchCardsResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        mvpView.showHomeCards(fetchCardsResponse.data?.withAuth?.cards, fetchCardsResponse.data?.isFromRenderedData)
    }

    /**
     * No slot is involved, so showError is not called; loading is hidden and the query is saved so
     * that the whole list can be requested again.
     */
    private fun onFetchHomeCardsError(query: String, throwable: Throwable) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        val bundle = Bundle()
        // The query goes under FETCH_HOME_QUERY rather than QUERY, and the type is the literal
        // FETCH_HOME_CARDS_API. retryApi reads this key with an empty-string default, so a bundle
        // without it would rerun fetchHomeCards with an empty query.
        bundle.putString("FETCH_HOME_QUERY", query)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            "FETCH_HOME_CARDS_API"
        )
    }

    /**
     * Live-classes card through getLiveClassesCard; success goes to onLiveClassesLoaded and
     * failure to onLiveError, which reports under the LIVE type.
     */
    override fun fetchLiveClasses(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getLiveClassesCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onLiveClassesLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onLiveError(position, query, cacheKey, throwable)
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Marks the live-classes slot failed and reports under LIVE, whose branch in retryApi calls
     * fetchLiveClasses with the saved query, position and cache key.
     */
    private fun onLiveError(position: Int, query: String?, cacheKey: String?, throwable: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.LIVE.type
        )
    }

    /**
     * Shows the card through showLiveClassesCard, or calls showError at the same slot when data is
     * null; the slot is the position fetchLiveClasses captured, while newPosition comes from the
     * response.
     */
    private fun onLiveClassesLoaded(
        position: Int,
        liveClassesMainResponseModel: LiveClassesMainResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (liveClassesMainResponseModel.data != null)
            mvpView.showLiveClassesCard(liveClassesMainResponseModel.data!!, position, liveClassesMainResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Newer live-classes card through getLiveClassesNewCard. Its failures are reported as
     * UPCOMING_LIVE_CLASSES, not LIVE, so a retry comes back to this method and not to
     * fetchLiveClasses.
     */
    override fun fetchLiveClassesNew(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getLiveClassesNewCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onLiveClassesNewLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onUpcomingLiveClassesNewError(position, query, cacheKey, throwable)
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the newer live-classes card with showLiveClassesNewCard, passing the response's
     * newPosition alongside the captured position; null data marks the slot failed without a retry
     * bundle.
     */
    private fun onLiveClassesNewLoaded(
        position: Int,
        liveClassesNewResponseModel: LiveClassesNewResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (liveClassesNewResponseModel.data != null)
            mvpView.showLiveClassesNewCard(liveClassesNewResponseModel.data!!, position, liveClassesNewResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Failure path of fetchLiveClassesNew; the three-key bundle and the UPCOMING_LIVE_CLASSES type
     * let retryApi repeat exactly that call.
     */
    private fun onUpcomingLiveClassesNewError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.UPCOMING_LIVE_CLASSES.type
        )
    }

    /**
     * Share card from getShareCard, shown by onShareLoaded; failures go to onShareError under
     * SHARE. Its response model, ShareCardBaseResponseModel, is also the one fetchSimpleCtaHeading
     * and fetchShareAppNew receive, each with its own view method.
     */
    override fun fetchShare(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getShareCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onShareLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable -> onShareError(position, query, cacheKey, throwable) })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Stats-tiles card from getStatsTilesCard, ending in onStatsTilesLoaded or onStatsTilesError
     * under STATS_TILES_CARD. It is separate from fetchStats, which uses getStatsCard and the
     * STATS type.
     */
    override fun fetchStatsTiles(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getStatsTilesCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onStatsTilesLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable -> onStatsTilesError(position, query, cacheKey, throwable) })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Purchase-course card from getPurchaseCourseCard; success goes to onPurchaseCourseLoaded and
     * failure to onPurchaseCourseDesignError, reported as PURCHASE_COURSE_DESIGN_CARD.
     */
    override fun fetchPurchaseCourse(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getPurchaseCourseCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onPurchaseCourseLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onPurchaseCourseDesignError(position, query, cacheKey, throwable)
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Calls getCarouselFeaturedCard, so the response is a CarouselFeaturedCardBaseResponseModel
     * shown with showCarouselFeaturedCard; its errors are reported as
     * COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG, the type retryApi maps back to this method.
     */
    override fun fetchCourseImageCarouselDescription(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getCarouselFeaturedCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onCourseImageDescriptionLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onCourseImageDescriptionError(position, query, cacheKey, throwable)
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Listing card without filter or sort, from getListingWithoutFilterCard; failures are reported
     * as LISTING_WITHOUT_FILTER_SORT and retried through that branch of retryApi.
     */
    override fun fetchListingWithoutFilterSort(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getListingWithoutFilterCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onListingWithoutFilterLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onListingWithoutFilterSortError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Carousel-with-text card from getCarouselCardsWithTextCard; a failure is reported as
     * CAROUSEL_CARDS_WITH_TEXT_1, the exact string the matching retryApi branch checks.
     */
    override fun fetchCarouselCardsWithText(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getCarouselCardsWithTextCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onCarouselCardsWithTextLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onCarouselCardsWithTextError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Info card from getInfoCard, shown by onInfoLoaded; failures are reported as INFO_1, which
     * retryApi routes back here.
     */
    override fun fetchInfo(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getInfoCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onInfoLoaded(position, baseResponse) },
                        { throwable ->
                            onInfoError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Stats card from getStatsCard, shown by onStatsCardLoaded; failures go to onStatsCardError
     * under STATS.
     */
    override fun fetchStats(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getStatsCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onStatsCardLoaded(position, baseResponse) },
                        { throwable ->
                            onStatsCardError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Requests the card from getEzCredCard and shows it with showEzCredCard; failures are reported
     * as EZ_CREDIT so retryApi can call this method again.
     */
    override fun fetchEzCred(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getEzCredCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onEzCredCardLoaded(position, baseResponse) },
                        { throwable ->
                            onEzCredCardError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Payment carousel from getPaymentCarouselCard, shown by onPaymentCarouselLoaded; failures are
     * reported as PAYMENT_CAROUSEL_CARDS.
     */
    override fun fetchPaymentCarousel(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getPaymentCarouselCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onPaymentCarouselLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onPaymentCarouselError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }

    }

    /**
     * Fixed card from getFixedCard, shown by onFixedLoaded; failures are reported as FIXED.
     */
    override fun fetchFixed(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getFixedCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onFixedLoaded(position, baseResponse) },
                        { throwable ->
                            onFixedError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }

    }

    /**
     * Unlike the slot fetchers it has no position, no cache key and no empty check, and the result
     * goes to the caller's callback instead of a view method. The callback runs on success and on
     * failure while the view is attached, and responseStatus tells the two apart.
     */
    override fun fetchYourSchedule(
        query: String,
        callback: (ItemYourScheduleCardResponseModel) -> Unit,
    ) {
        // Failures reach onYourScheduleError with the original query, which then serves as the key
        // for storing the callback until a retry.
        compositeDisposable.add(
            dataManager.getYourScheduleCard(buildQueryBody(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { baseResponse -> onYourScheduleLoaded(callback, baseResponse) },
                    { throwable -> onYourScheduleError(callback, query, throwable) })
        )
    }

    /**
     * Web-view card from getWebViewCard, shown by onWebViewLoaded; failures go to onWebViewError
     * under WEB_VIEW.
     */
    override fun fetchWebView(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getWebViewCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onWebViewLoaded(position, baseResponse) },
                        { throwable -> onWebViewError(position, query, cacheKey, throwable) })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * This card's errors are reported under the caller-supplied type, which retryApi reruns here
     * when it names none of the other cards.
     */
    override fun fetchDynamicCardCommon(type: String?, query: String?, position: Int, cacheKey: String?) {
        // The type argument is only used for error reporting; the request itself does not depend
        // on it. A null type still lets the request run, but if retryApi is later called with that
        // null type it returns without retrying.
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getDynamicCommonCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onDynamicCardCommonLoaded(position, baseResponse) },
                        { throwable ->
                            onGenericError(
                                position,
                                query,
                                cacheKey,
                                type,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Share-app card from getShareAppCard; its ShareCardBaseResponseModel is shown with
     * showShareAppCard, and failures are reported as SHARE_APP_NEW.
     */
    override fun fetchShareAppNew(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getShareAppCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onShareAppLoaded(position, baseResponse) },
                        { throwable ->
                            onShareAppNewError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }

    }

    /**
     * Newer course-image carousel from getCarouselCardNew, shown by onCarouselCardNewLoaded;
     * failures go to onCourseImageCarouselNewError under COURSE_IMAGE_CAROUSEL_NEW.
     */
    override fun fetchCarouselCardNew(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getCarouselCardNew(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onCarouselCardNewLoaded(position, baseResponse) },
                        { throwable ->
                            onCourseImageCarouselNewError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Calls getKycVideosCard and shows the result with showKycVideosCard, while errors are
     * reported as LISTING_VIDEOS; the LISTING_VIDEOS branch of retryApi therefore leads back to
     * this method.
     */
    override fun fetchListingVideos(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getKycVideosCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onListingVideosLoaded(position, baseResponse) },
                        { throwable ->
                            onListingVideosError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Calls getSimpleCtaCard; the response arrives as ShareCardBaseResponseModel and is shown with
     * showSimpleCtaCard, and failures are reported as SIMPLE_CTA_HEADING.
     */
    override fun fetchSimpleCtaHeading(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getSimpleCtaCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onSimpleCtaHeadingLoaded(position, baseResponse) },
                        { throwable ->
                            onSimpleCtaHeadingError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }

    }

    /**
     * Games card from getGamesCard, shown by onGamesCardLoaded; failures go to onGamesListingError
     * under GAMES_LISTING.
     */
    override fun fetchGames(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getGamesCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onGamesCardLoaded(position, baseResponse) },
                        { throwable ->
                            onGamesListingError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Errors from this card are reported as MY_SCHEDULE.
     */
    override fun fetchDynamicSchedule(query: String?, position: Int, cacheKey: String?) {
        // It calls getMyScheduleCard and shows the result with showMyScheduleCard; unlike
        // fetchYourSchedule it works by slot position and cache key, and it never touches
        // scheduleRetries.
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getMyScheduleCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onDynamicScheduleLoaded(position, baseResponse) },
                        { throwable ->
                            onDynamicScheduleError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Empty-resource card from getEmptyResourceCard, shown by onEmptyResourceLoaded; failures are
     * reported as EMPTY_RESOURCE.
     */
    override fun fetchEmptyResource(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getEmptyResourceCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onEmptyResourceLoaded(position, baseResponse) },
                        { throwable ->
                            onEmptyResourceError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Inline-video card from getInlineVideoCard; failures go to onJwInlineListError and are
     * reported as JW_INLINE_LIST, which retryApi routes back to this method.
     */
    override fun fetchInlineVideo(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getInlineVideoCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onInlineVideoLoaded(position, baseResponse) },
                        { throwable ->
                            onJwInlineListError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Course listing card from getCourseListingCard, shown by onCourseListingCardLoaded; failures
     * are reported as COURSE_LISTING_FILTER_SORT_1.
     */
    override fun fetchCourseListingFilterSort(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getCourseListingCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onCourseListingCardLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onCourseListingFilterSortError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Calls getContentCarouselCard and shows the result with showContentCarouselCard; errors carry
     * the BANNER_CAROUSEL type, which is the branch retryApi uses to call this method again.
     */
    override fun fetchBannerCarousel(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getContentCarouselCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onContentCarouselLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onBannerCarouselError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }

    }

    /**
     * Focus-content card from getFocusContentCard, shown by onFocusContentLoaded; failures are
     * reported as FOCUS_CONTENT.
     */
    override fun fetchFocusContent(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getFocusContentCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onFocusContentLoaded(position, baseResponse) },
                        { throwable ->
                            onFocusContentError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Calls getFeedbackCard and shows it with showFeedbackCard; failures are reported as
     * FEEDBACK_STAR.
     */
    override fun fetchFeedbackStar(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getFeedbackCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onFeedbackLoaded(position, baseResponse) },
                        { throwable ->
                            onFeedbackStarError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Calls getCourseFeedbackCard and shows it with showCourseFeedbackCard; failures are reported
     * as FEEDBACK_CONTENT_RATING. The two feedback fetchers differ in data-manager call, model,
     * view method and error type.
     */
    override fun fetchFeedbackContentRating(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getCourseFeedbackCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onCourseFeedbackLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onFeedbackContentRatingError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Onboarding card from getOnboardingCard, shown by onOnboardingProcessLoaded; failures are
     * reported as ONBOARDING_PROGESS, which retryApi routes back here.
     */
    override fun fetchOnboardingProcess(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getOnboardingCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onOnboardingProcessLoaded(position, baseResponse) },
                        { throwable ->
                            onOnboardingProcessError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Action carousel from getActionCarouselCard, shown by onActionCarouselLoaded; failures are
     * reported as ACTION_CAROUSEL.
     */
    override fun fetchActionCarousel(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getActionCarouselCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onActionCarouselLoaded(position, baseResponse) },
                        { throwable ->
                            onActionCarouselError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Calls getContinueLearningCard and shows the result with showContinueCard; failures are
     * reported as CONTINUE.
     */
    override fun fetchContinue(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getContinueLearningCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onContinueLoaded(position, baseResponse) },
                        { throwable ->
                            onContinueError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Carousel-events card from getCarouselEventsCard, shown by onCarouselEventsLoaded; failures
     * are reported as CAROUSEL_EVENTS.
     */
    override fun fetchCarouselEvents(query: String?, position: Int, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getCarouselEventsCard(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse ->
                            onCarouselEventsLoaded(
                                position,
                                baseResponse
                            )
                        },
                        { throwable ->
                            onCarouselEventsError(
                                position,
                                query,
                                cacheKey,
                                throwable
                            )
                        })
            )
        } else {
            mvpView.showError(position)
        }
    }

    /**
     * Loads the data used to start SafetyNetHelper rather than a card. There is no slot to mark,
     * so a null or empty query or cache key simply skips the request without any call on the view.
     */
    override fun fetchSafetyNet(query: String?, cacheKey: String?) {
        if (!(query.isNullOrEmpty()) && !(cacheKey.isNullOrEmpty())) {
            compositeDisposable.add(
                dataManager.getSafetyNetData(buildQueryBody(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { baseResponse -> onSafetyNetLoaded(baseResponse) },
                        { throwable -> onSafetyNetError(throwable) }
                    )
            )
        }
    }

    // Re-runs the request that failed, using the values kept in its error bundle
    override fun retryApi(bundle: Bundle?, apiType: String?) {
        // A null type or bundle ends the retry here; onActionFailed gives handleError no bundle at
        // all, so an error from it has nothing to rerun if it arrives here.
        if (apiType == null) {
            return
        }
        if (bundle == null) {
            return
        }
        // All three values are read for every type, even those that do not use them. getString
        // gives null and getInt gives 0 for a missing key, so a your-schedule bundle, which holds
        // only QUERY, yields position 0 and a null cache key, neither of which that branch uses.
        val query = bundle.getString("QUERY")
        val position = bundle.getInt("POSITION")
        val cacheKey = bundle.getString("CACHE_KEY")
        // Every type this presenter passes to handleError has a branch. A type that names none of
        // the cards here is a common card's own type, given to the generic card error.
        when (apiType) {
            "FETCH_HOME_CARDS_API" -> fetchHomeCards(bundle.getString("FETCH_HOME_QUERY", ""))
            // Each slot branch passes the saved values back unchanged, so the fetcher runs its
            // guard again; since those values passed the guard once, the retry normally sends the
            // same request to the same slot.
            AppConstants.CardType.TEXT_LIST.type -> fetchTextList(query, position, cacheKey)
            AppConstants.CardType.STAGGERED_TEXT.type -> fetchStaggeredText(query, position, cacheKey)
            AppConstants.CardType.INFO_1.type -> fetchInfo(query, position, cacheKey)
            AppConstants.CardType.FEEDBACK_CONTENT_RATING.type -> fetchFeedbackContentRating(query, position, cacheKey)
            AppConstants.CardType.FEEDBACK_STAR.type -> fetchFeedbackStar(query, position, cacheKey)
            AppConstants.CardType.COURSE_LISTING_FILTER_SORT_1.type -> fetchCourseListingFilterSort(query, position, cacheKey)
            AppConstants.CardType.CONTINUE.type -> fetchContinue(query, position, cacheKey)
            AppConstants.CardType.FIXED.type -> fetchFixed(query, position, cacheKey)
            AppConstants.CardType.SHARE.type -> fetchShare(query, position, cacheKey)
            AppConstants.CardType.FOCUS_CONTENT.type -> fetchFocusContent(query, position, cacheKey)
            AppConstants.CardType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type -> fetchCourseImageCarouselDescription(query, position, cacheKey)
            AppConstants.CardType.LISTING_WITHOUT_FILTER_SORT.type -> fetchListingWithoutFilterSort(query, position, cacheKey)
            AppConstants.CardType.CAROUSEL_CARDS_WITH_TEXT_1.type -> fetchCarouselCardsWithText(query, position, cacheKey)
            AppConstants.CardType.PAYMENT_CAROUSEL_CARDS.type -> fetchPaymentCarousel(query, position, cacheKey)
            AppConstants.CardType.EMPTY_RESOURCE.type -> fetchEmptyResource(query, position, cacheKey)
            AppConstants.CardType.STATS.type -> fetchStats(query, position, cacheKey)
            AppConstants.CardType.ACTION_CAROUSEL.type -> fetchActionCarousel(query, position, cacheKey)
            AppConstants.CardType.CAROUSEL_EVENTS.type -> fetchCarouselEvents(query, position, cacheKey)
            AppConstants.CardType.BANNER_CAROUSEL.type -> fetchBannerCarousel(query, position, cacheKey)
            AppConstants.CardType.WEB_VIEW.type -> fetchWebView(query, position, cacheKey)
            AppConstants.CardType.EZ_CREDIT.type -> fetchEzCred(query, position, cacheKey)
            AppConstants.CardType.ONBOARDING_PROGESS.type -> fetchOnboardingProcess(query, position, cacheKey)
            AppConstants.CardType.SHARE_APP_NEW.type -> fetchShareAppNew(query, position, cacheKey)
            AppConstants.CardType.GAMES_LISTING.type -> fetchGames(query, position, cacheKey)
            AppConstants.CardType.SIMPLE_CTA_HEADING.type -> fetchSimpleCtaHeading(query, position, cacheKey)
            AppConstants.CardType.LISTING_VIDEOS.type -> fetchListingVideos(query, position, cacheKey)
            AppConstants.CardType.COURSE_IMAGE_CAROUSEL_NEW.type -> fetchCarouselCardNew(query, position, cacheKey)
            AppConstants.CardType.STATS_TILES_CARD.type -> fetchStatsTiles(query, position, cacheKey)
            AppConstants.CardType.LIVE.type -> fetchLiveClasses(query, position, cacheKey)
            AppConstants.CardType.UPCOMING_LIVE_CLASSES.type -> fetchLiveClassesNew(query, position, cacheKey)
            AppConstants.CardType.MY_SCHEDULE.type -> fetchDynamicSchedule(query, position, cacheKey)
            AppConstants.CardType.PURCHASE_COURSE_DESIGN_CARD.type -> fetchPurchaseCourse(query, position, cacheKey)
            AppConstants.CardType.JW_INLINE_LIST.type -> fetchInlineVideo(query, position, cacheKey)
            // The callback is removed before the fetch, so each stored callback serves one retry;
            // if that retry fails, onYourScheduleError stores it again. With nothing stored under
            // the query, as on a second retry of the same error, nothing happens. Example: a
            // failure for query q stores its callback under q; a retry removes it and calls
            // fetchYourSchedule(q, callback).
            AppConstants.CardType.YOUR_SCHEDULE.type -> scheduleRetries.remove(query.orEmpty())?.let { fetchYourSchedule(query.orEmpty(), it) }
            else -> fetchDynamicCardCommon(apiType, query, position, cacheKey)
        }
    }

    /**
     * Builds the request body used by every fetch here except fetchDeeplinkAction, shaped as
     * {"query": query, "variables": {...}}. A null query is written as JSON null by Gson's
     * addProperty.
     */
    fun buildQueryBody(query: String?): JsonObject {
        return JsonObject().apply {
            addProperty("query", query)
            add("variables", buildAuthVariables())
        }
    }

    /**
     * Builds a new object on each call, so the access token is read from the data manager every
     * time a body is built. studentId is added only when needsStudentId() returns true, and as a
     * string: a student id of 42 becomes "studentId": "42".
     */
    fun buildAuthVariables(): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.getAccessToken())
            if (needsStudentId()) {
                addProperty("studentId", dataManager.getStudentId().toString())
            }
        }
    }

    /**
     * Shows the fixed card with showFixedCard, or calls showError at the captured slot when data
     * is null; nothing happens once the view is detached.
     */
    private fun onFixedLoaded(position: Int, fixedResponse: FixedBaseResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (fixedResponse.data != null)
            mvpView.showFixedCard(fixedResponse.data!!, position, fixedResponse.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path of fetchCourseImageCarouselDescription: the featured-carousel data goes to
     * showCarouselFeaturedCard with the captured position and the response's newPosition.
     */
    private fun onCourseImageDescriptionLoaded(
        position: Int,
        courseImageDescRatingResponse: CarouselFeaturedCardBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (courseImageDescRatingResponse.data != null)
            mvpView.showCarouselFeaturedCard(
                courseImageDescRatingResponse.data!!,
                position,
                courseImageDescRatingResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Marks the fixed-card slot failed and reports under FIXED with the three-key bundle, so
     * retryApi can call fetchFixed again.
     */
    private fun onFixedError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.FIXED.type
        )
    }

    /**
     * Marks the slot failed and reports under COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG, the type
     * retryApi maps back to fetchCourseImageCarouselDescription.
     */
    private fun onCourseImageDescriptionError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type
        )
    }

    /**
     * Shows the info card with showInfoCard; null data calls showError at the same slot without
     * building a retry bundle.
     */
    private fun onInfoLoaded(position: Int, infoResponse: InfoBaseResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (infoResponse.data != null)
            mvpView.showInfoCard(infoResponse.data!!, position, infoResponse.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path of fetchStats: the stats data goes to showStatsCard with the captured position
     * and the response's newPosition, and null data marks the slot failed.
     */
    private fun onStatsCardLoaded(
        position: Int,
        statsCardBaseResponseModel: StatsCardBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (statsCardBaseResponseModel.data != null)
            mvpView.showStatsCard(
                statsCardBaseResponseModel.data!!,
                position,
                statsCardBaseResponseModel.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the carousel-with-text data through showCarouselCardsWithTextCard, or marks the slot
     * failed when data is null.
     */
    private fun onCarouselCardsWithTextLoaded(
        position: Int,
        carouselCardsWithTextResponse: CarouselCardsWithTextBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (carouselCardsWithTextResponse.data != null)
            mvpView.showCarouselCardsWithTextCard(
                carouselCardsWithTextResponse.data!!,
                position,
                carouselCardsWithTextResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Although its model is ShareCardBaseResponseModel, this handler calls showSimpleCtaCard, not
     * showShareCard, so the same model type reaches a different view method.
     */
    private fun onSimpleCtaHeadingLoaded(
        position: Int,
        shareCardBaseResponseModel: ShareCardBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (shareCardBaseResponseModel.data != null)
            mvpView.showSimpleCtaCard(
                shareCardBaseResponseModel.data!!,
                position,
                shareCardBaseResponseModel.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the web-view card with showWebViewCard at the captured slot, or calls showError there
     * when data is null.
     */
    private fun onWebViewLoaded(position: Int, webViewResponse: WebViewBaseResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (webViewResponse.data != null)
            mvpView.showWebViewCard(
                webViewResponse.data!!,
                position,
                webViewResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path for common cards of any type: the data goes to showDynamicCommonCard, and the
     * type given to fetchDynamicCardCommon is not passed on to the view.
     */
    private fun onDynamicCardCommonLoaded(position: Int, commonCardResponse: DynamicCardCommonResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (commonCardResponse.data != null)
            mvpView.showDynamicCommonCard(
                commonCardResponse.data!!,
                position,
                commonCardResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the schedule returned by getMyScheduleCard through showMyScheduleCard at the captured
     * slot; null data marks that slot failed.
     */
    private fun onDynamicScheduleLoaded(position: Int, scheduleResponse: DynamicScheduleCardResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (scheduleResponse.data != null)
            mvpView.showMyScheduleCard(
                scheduleResponse.data!!,
                position,
                scheduleResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the newer course-image carousel with showCarouselCardNew, passing the response's
     * newPosition along with the captured slot.
     */
    private fun onCarouselCardNewLoaded(position: Int, carouselCardsLoadedResponse: CarouselCardNewResponse) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (carouselCardsLoadedResponse.data != null)
            mvpView.showCarouselCardNew(
                carouselCardsLoadedResponse.data!!,
                position,
                carouselCardsLoadedResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Passes the data from getKycVideosCard to showKycVideosCard for the listing-videos slot, or
     * marks the slot failed when data is null.
     */
    private fun onListingVideosLoaded(position: Int, listingVideosResponse: KycVideoCardResposeModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (listingVideosResponse.data != null)
            mvpView.showKycVideosCard(
                listingVideosResponse.data!!,
                position,
                listingVideosResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the games card with showGamesCard, or calls showError at the captured slot when data
     * is null.
     */
    private fun onGamesCardLoaded(position: Int, gamesResponse: GamesCardResposeModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (gamesResponse.data != null)
            mvpView.showGamesCard(
                gamesResponse.data!!,
                position,
                gamesResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Null data is treated as a failure here like for the other cards, calling showError rather
     * than showing an empty card.
     */
    private fun onEmptyResourceLoaded(position: Int, emptyResourceResponse: EmptyResourceBaseResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (emptyResourceResponse.data != null)
            mvpView.showEmptyResourceCard(
                emptyResourceResponse.data!!,
                position,
                emptyResourceResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the inline-video card with showInlineVideoCard at the captured slot, or marks it
     * failed when data is null.
     */
    private fun onInlineVideoLoaded(position: Int, inlineVideoResponse: InlineVideoResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (inlineVideoResponse.data != null)
            mvpView.showInlineVideoCard(
                inlineVideoResponse.data!!,
                position,
                inlineVideoResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the share-app data with showShareAppCard; the same model type goes to showShareCard in
     * onShareLoaded.
     */
    private fun onShareAppLoaded(position: Int, shareAppResponseModel: ShareCardBaseResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (shareAppResponseModel.data != null)
            mvpView.showShareAppCard(shareAppResponseModel.data!!, position, shareAppResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the course listing with showCourseListingCard, or calls showError at the captured slot
     * when data is null.
     */
    private fun onCourseListingCardLoaded(
        position: Int,
        courseListingResponse: CourseListingCardBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (courseListingResponse.data != null)
            mvpView.showCourseListingCard(
                courseListingResponse.data!!,
                position,
                courseListingResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the listing without filter or sort through showListingWithoutFilterCard, or marks the
     * slot failed on null data.
     */
    private fun onListingWithoutFilterLoaded(
        position: Int,
        listingWithoutFilterResponse: ListingWithoutFilterBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (listingWithoutFilterResponse.data != null)
            mvpView.showListingWithoutFilterCard(
                listingWithoutFilterResponse.data!!,
                position,
                listingWithoutFilterResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the share card with showShareCard at the captured slot and the response's newPosition;
     * null data marks the slot failed.
     */
    private fun onShareLoaded(position: Int, shareCardBaseResponseModel: ShareCardBaseResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (shareCardBaseResponseModel.data != null)
            mvpView.showShareCard(shareCardBaseResponseModel.data!!, position, shareCardBaseResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the purchase-course card with showPurchaseCourseCard, or calls showError at the
     * captured slot when data is null.
     */
    private fun onPurchaseCourseLoaded(
        position: Int,
        purchaseCourseResponse: PurchaseCourseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (purchaseCourseResponse.data != null)
            mvpView.showPurchaseCourseCard(
                purchaseCourseResponse.data!!,
                position,
                purchaseCourseResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the stats tiles with showStatsTilesCard, or marks the slot failed when data is null.
     */
    private fun onStatsTilesLoaded(
        position: Int,
        statsTilesResponse: StatsTilesResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (statsTilesResponse.data != null)
            mvpView.showStatsTilesCard(
                statsTilesResponse.data!!,
                position,
                statsTilesResponse.newPosition
            )
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the payment carousel with showPaymentCarouselCard at the captured slot, or calls
     * showError there on null data.
     */
    private fun onPaymentCarouselLoaded(
        position: Int,
        paymentCarouselBanner: PaymentCarouselBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (paymentCarouselBanner.data != null)
            mvpView.showPaymentCarouselCard(paymentCarouselBanner.data!!, position, paymentCarouselBanner.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path of fetchFeedbackContentRating: the course feedback data goes to
     * showCourseFeedbackCard, and null data marks the slot failed.
     */
    private fun onCourseFeedbackLoaded(
        position: Int,
        courseFeedbackBannerBase: CourseFeedbackBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (courseFeedbackBannerBase.data != null)
            mvpView.showCourseFeedbackCard(courseFeedbackBannerBase.data!!, position, courseFeedbackBannerBase.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path of fetchFeedbackStar: the data goes to showFeedbackCard, and null data marks
     * the slot failed.
     */
    private fun onFeedbackLoaded(
        position: Int,
        feedbackBannerBase: FeedbackBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (feedbackBannerBase.data != null)
            mvpView.showFeedbackCard(feedbackBannerBase.data!!, position, feedbackBannerBase.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the data from getEzCredCard with showEzCredCard, or calls showError at the captured
     * slot when data is null.
     */
    private fun onEzCredCardLoaded(
        position: Int,
        ezCredBannerBase: EzCredCardResposeModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (ezCredBannerBase.data != null)
            mvpView.showEzCredCard(ezCredBannerBase.data!!, position, ezCredBannerBase.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the focus-content card with showFocusContentCard, or marks the slot failed when data
     * is null.
     */
    private fun onFocusContentLoaded(
        position: Int,
        focusContentResponseModel: FocusContentBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (focusContentResponseModel.data != null)
            mvpView.showFocusContentCard(focusContentResponseModel.data!!, position, focusContentResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the onboarding card with showOnboardingCard at the captured slot and the response's
     * newPosition; null data marks it failed.
     */
    private fun onOnboardingProcessLoaded(
        position: Int,
        onboardingProcessModel: OnboardingProcessModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (onboardingProcessModel.data != null)
            mvpView.showOnboardingCard(onboardingProcessModel.data!!, position, onboardingProcessModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the action carousel with showActionCarouselCard, or calls showError at the captured
     * slot on null data.
     */
    private fun onActionCarouselLoaded(
        position: Int,
        actionCarouselResponse: ActionCarouselBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (actionCarouselResponse.data != null)
            mvpView.showActionCarouselCard(actionCarouselResponse.data!!, position, actionCarouselResponse.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path of fetchBannerCarousel: the content-carousel data goes to
     * showContentCarouselCard, and null data marks the slot failed.
     */
    private fun onContentCarouselLoaded(
        position: Int,
        contentCarouselResponseModel: ContentCarouselBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (contentCarouselResponseModel.data != null)
            mvpView.showContentCarouselCard(contentCarouselResponseModel.data!!, position, contentCarouselResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Success path of fetchContinue: the data goes to showContinueCard, and null data marks the
     * slot failed.
     */
    private fun onContinueLoaded(
        position: Int,
        continueResponseModel: ContinueBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (continueResponseModel.data != null)
            mvpView.showContinueCard(continueResponseModel.data!!, position, continueResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Shows the carousel-events card with showCarouselEventsCard, or calls showError at the
     * captured slot on null data.
     */
    private fun onCarouselEventsLoaded(
        position: Int,
        carouselEventsResponseModel: CarouselEventsBaseResponseModel
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        if (carouselEventsResponseModel.data != null)
            mvpView.showCarouselEventsCard(carouselEventsResponseModel.data!!, position, carouselEventsResponseModel.newPosition)
        else {
            mvpView.showError(position)
        }
    }

    /**
     * Keeps the response's data on the application singleton and then starts SafetyNetHelper with
     * values taken from it; no card or slot is involved.
     */
    private fun onSafetyNetLoaded(safetyNetResponseModel: SafetyNetBaseResponseModel) {
        if (!isViewAttached()) {
            return
        }
        mvpView.hideLoading()
        // Null data skips both steps. Otherwise the data object is stored on the application
        // instance first and initSafetyNet is called after it; a null apiKey, nonce or projectId
        // is passed as an empty string, while isPlayIntegrityOn is passed as it is.
        safetyNetResponseModel.data?.let {
            ClassplusApplication.getInstance().safetyNetResponse = it
            SafetyNetHelper.initSafetyNet(dataManager, safetyNetResponseModel.data?.apiKey ?: "", safetyNetResponseModel.data?.nonce
                ?: "", it.isPlayIntegrityOn, safetyNetResponseModel.data?.projectId ?: "")
        }
    }

    /**
     * Marks the response with responseStatus 0 before handing it to the caller, the counterpart of
     * the 1 set on failure. It neither hides loading nor calls the view itself; the callback
     * decides what to show.
     */
    private fun onYourScheduleLoaded(
        callback: (ItemYourScheduleCardResponseModel) -> Unit,
        response: ItemYourScheduleCardResponseModel,
    ) {
        if (!isViewAttached()) {
            return
        }
        response.responseStatus = 0
        callback(response)
    }

    private fun onYourScheduleError(
        callback: (ItemYourScheduleCardResponseModel) -> Unit,
        query: String,
        throwable: Throwable,
    ) {
        if (!isViewAttached()) {
            return
        }
        // On failure the callback still gets an empty model with responseStatus 1, so the caller
        // can tell the two cases apart. The retry asks for this schedule again; its callback,
        // which can't travel in a bundle, waits in scheduleRetries.
        callback(ItemYourScheduleCardResponseModel().apply { responseStatus = 1 })
        // Keyed by query, so a second failure for the same query before any retry replaces the
        // earlier callback and only the latest one is kept.
        scheduleRetries[query] = callback
        // Only QUERY goes into the bundle; the YOUR_SCHEDULE branch of retryApi reads that key and
        // uses it to look up the stored callback.
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.YOUR_SCHEDULE.type
        )
    }

    private fun onSafetyNetError(throwable: Throwable) {
        if (!isViewAttached()) {
        }
    }

    /**
     * Marks the payment-carousel slot failed and reports under PAYMENT_CAROUSEL_CARDS, so retryApi
     * can call fetchPaymentCarousel with the saved values.
     */
    fun onPaymentCarouselError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.PAYMENT_CAROUSEL_CARDS.type
        )
    }

    /**
     * Failure path of fetchFeedbackStar; the FEEDBACK_STAR type routes a retry back to that method
     * with the saved query, position and cache key.
     */
    fun onFeedbackStarError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.FEEDBACK_STAR.type
        )
    }

    /**
     * Failure path of fetchFeedbackContentRating; the FEEDBACK_CONTENT_RATING type keeps its
     * retries apart from those of the star feedback card.
     */
    fun onFeedbackContentRatingError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.FEEDBACK_CONTENT_RATING.type
        )
    }

    /**
     * Marks the slot failed and reports under EZ_CREDIT, which retryApi maps back to fetchEzCred.
     */
    fun onEzCredCardError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.EZ_CREDIT.type
        )
    }

    /**
     * Failure path of fetchContinue; the CONTINUE type and the three-key bundle let retryApi
     * repeat the same request for the same slot.
     */
    fun onContinueError(position: Int, query: String?, cacheKey: String?, throwable: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.CONTINUE.type
        )
    }

    /**
     * Marks the action-carousel slot failed and reports under ACTION_CAROUSEL, which retryApi maps
     * back to fetchActionCarousel.
     */
    fun onActionCarouselError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.ACTION_CAROUSEL.type
        )
    }

    /**
     * Failure path of fetchCarouselEvents, reported as CAROUSEL_EVENTS with the saved query,
     * position and cache key.
     */
    fun onCarouselEventsError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.CAROUSEL_EVENTS.type
        )
    }

    /**
     * Failure path of fetchCourseListingFilterSort; the COURSE_LISTING_FILTER_SORT_1 type must
     * match the retryApi branch exactly for the retry to reach that fetcher.
     */
    fun onCourseListingFilterSortError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.COURSE_LISTING_FILTER_SORT_1.type
        )
    }

    /**
     * Failure path of fetchBannerCarousel. The type is BANNER_CAROUSEL even though the request
     * went through getContentCarouselCard, and retryApi uses that type to call fetchBannerCarousel
     * again.
     */
    fun onBannerCarouselError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.BANNER_CAROUSEL.type
        )
    }

    /**
     * Failure path of fetchOnboardingProcess, reported as ONBOARDING_PROGESS so retryApi can call
     * that method again.
     */
    fun onOnboardingProcessError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.ONBOARDING_PROGESS.type
        )
    }

    /**
     * Marks the focus-content slot failed and reports under FOCUS_CONTENT, which retryApi maps
     * back to fetchFocusContent.
     */
    fun onFocusContentError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.FOCUS_CONTENT.type
        )
    }

    /**
     * Failure path of fetchPurchaseCourse; the PURCHASE_COURSE_DESIGN_CARD type is the one
     * retryApi matches for that fetcher.
     */
    fun onPurchaseCourseDesignError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.PURCHASE_COURSE_DESIGN_CARD.type
        )
    }

    /**
     * Failure path of fetchGames, reported as GAMES_LISTING with the three-key bundle.
     */
    fun onGamesListingError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.GAMES_LISTING.type
        )
    }

    /**
     * Failure path of fetchCarouselCardNew; COURSE_IMAGE_CAROUSEL_NEW routes a retry back to it,
     * separate from the older COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG card.
     */
    fun onCourseImageCarouselNewError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.COURSE_IMAGE_CAROUSEL_NEW.type
        )
    }

    /**
     * Failure path of fetchListingVideos, reported as LISTING_VIDEOS even though the request went
     * through getKycVideosCard.
     */
    private fun onListingVideosError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.LISTING_VIDEOS.type
        )
    }

    /**
     * Marks the empty-resource slot failed and reports under EMPTY_RESOURCE, which retryApi maps
     * back to fetchEmptyResource.
     */
    private fun onEmptyResourceError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.EMPTY_RESOURCE.type
        )
    }

    /**
     * Failure path of fetchDynamicSchedule; its bundle holds the slot values, and retryApi sends
     * MY_SCHEDULE back to that fetcher, not to fetchYourSchedule.
     */
    private fun onDynamicScheduleError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.MY_SCHEDULE.type
        )
    }

    /**
     * Failure path of fetchInlineVideo, reported as JW_INLINE_LIST with the saved query, position
     * and cache key.
     */
    fun onJwInlineListError(
        position: Int,
        query: String?,
        cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.JW_INLINE_LIST.type
        )
    }

    /**
     * Marks the share slot failed and reports under SHARE, which retryApi maps back to fetchShare.
     */
    fun onShareError(
        position: Int, query: String?, cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.SHARE.type
        )
    }

    /**
     * Failure path of fetchShareAppNew, reported as SHARE_APP_NEW so its retry is kept apart from
     * the plain share card.
     */
    fun onShareAppNewError(
        position: Int, query: String?, cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.SHARE_APP_NEW.type
        )
    }

    /**
     * Failure path of fetchSimpleCtaHeading, reported as SIMPLE_CTA_HEADING with the three-key
     * bundle.
     */
    fun onSimpleCtaHeadingError(
        position: Int, query: String?, cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.SIMPLE_CTA_HEADING.type
        )
    }

    /**
     * Failure path of fetchListingWithoutFilterSort, reported as LISTING_WITHOUT_FILTER_SORT so
     * retryApi can call it again.
     */
    fun onListingWithoutFilterSortError(
        position: Int, query: String?, cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.LISTING_WITHOUT_FILTER_SORT.type
        )
    }

    /**
     * Failure path of fetchCarouselCardsWithText, reported as CAROUSEL_CARDS_WITH_TEXT_1 with the
     * saved slot values.
     */
    fun onCarouselCardsWithTextError(
        position: Int, query: String?, cacheKey: String?,
        throwable: Throwable?
    ) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.CAROUSEL_CARDS_WITH_TEXT_1.type
        )
    }

    /**
     * Marks the web-view slot failed and reports under WEB_VIEW, which retryApi maps back to
     * fetchWebView.
     */
    fun onWebViewError(position: Int, query: String?, cacheKey: String?, throwable: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,
            AppConstants.CardType.WEB_VIEW.type
        )
    }

    /**
     * The one error handler that takes its type from the caller and passes it straight through to
     * handleError; a null type reaches handleError as null, and a retry with it stops at the first
     * check in retryApi.
     */
    fun onGenericError(position: Int, query: String?, cacheKey: String?, type: String?,throwable: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null), bundle,type
        )
    }

    /**
     * Failure path of fetchStats, reported as STATS; the stats-tiles card uses the separate
     * STATS_TILES_CARD type.
     */
    fun onStatsCardError(position: Int, query: String?, cacheKey: String?, throwable: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.STATS.type
        )
    }

    /**
     * Failure path of fetchStatsTiles, reported as STATS_TILES_CARD so retryApi calls
     * fetchStatsTiles and not fetchStats.
     */
    fun onStatsTilesError(position: Int, query: String?, cacheKey: String?, throwable: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.STATS_TILES_CARD.type
        )
    }

    /**
     * Failure path of fetchInfo, reported as INFO_1 with the saved query, position and cache key.
     */
    fun onInfoError(position: Int, query: String?, cacheKey: String?, throwable: Throwable?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showError(position)
        mvpView.hideLoading()
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putString("CACHE_KEY", cacheKey)
        bundle.putInt("POSITION", position)
        handleError(
            (if (throwable is RetrofitException) throwable else null),
            bundle,
            AppConstants.CardType.INFO_1.type
        )
    }

    /**
     * The response body is not read; success only closes the progress dialog and tells the view
     * that the deeplink action has completed.
     */
    fun onActionSucceeded(baseResponseModel: BaseResponseModel) {
        mvpView.hideProgressDialog()
        mvpView.onDeeplinkActionCompleted()
    }

    /**
     * Closes the progress dialog and hands the error to handleError with no bundle and no card
     * type, so this failure carries nothing for retryApi to rerun.
     */
    fun onActionFailed(throwable: Throwable) {
        mvpView.hideProgressDialog()
        handleError(if (throwable is RetrofitException) throwable else null, null)
    }

    /**
     * Submits the action named by the deeplink's paramOne, together with the access token and the
     * body from buildSubCategoryBody; a null deeplink sends a null paramOne. It shows no progress
     * dialog itself, yet both outcomes hide one.
     */
    override fun fetchDeeplinkAction(
        deeplink: DeeplinkModel?, subCategoryModel: SubCategoryModel?,
        position: Int,
    ) {
        compositeDisposable.add(
            dataManager.submitDeeplinkAction(
                dataManager.getAccessToken(),
                deeplink?.paramOne,
                buildSubCategoryBody(subCategoryModel, position)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { baseResponseModel -> onActionSucceeded(baseResponseModel) },
                    { throwable -> onActionFailed(throwable) })
        )
    }

    /**
     * Builds the action body from the sub-category model. With a null model the three top-level
     * fields are still written, each as JSON null through Gson's addProperty, and no
     * subCategoryList key appears.
     */
    fun buildSubCategoryBody(
        subCategoryModel: SubCategoryModel?, position: Int,
    ): JsonObject {
        return JsonObject().apply {
            addProperty("addCategory", subCategoryModel?.addCategory)
            addProperty("addSubCategory", subCategoryModel?.addSubCategory)
            addProperty("editScreenName", subCategoryModel?.editScreenName)
            val subCategoryArray = JsonArray()
            // One JSON object is added per entry of subCategoryList, each holding that entry's id
            // and parentId; a null model or a null list adds nothing.
            subCategoryModel?.subCategoryList?.forEach {
                subCategoryArray.add(JsonObject().apply {
                    addProperty("id", it.id)
                    addProperty("parentId", it.parentId)
                    addProperty("isSelected", position)
                })
            }
            // The list key is added only when at least one entry was built, so a null or empty
            // list leaves it out altogether; two sub-categories, for example, give an array of two
            // objects.
            if (subCategoryArray.size() > 0) {
                this.add("subCategoryList", subCategoryArray)
            }
        }
    }

    /**
     * Returns whatever the data manager reports for the version, with nothing cached in the
     * presenter.
     */
    override fun getVersion() = dataManager.getVersion()
}
