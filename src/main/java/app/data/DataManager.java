/*
 * Declares the contract for the app's data layer: stored session, role and organisation values as
 * getter and setter pairs, logout clearing, and backend calls. Nearly every backend call returns
 * an RxJava Observable of a response model. getOrgSettings is the one exception and returns
 * LiveData. Most calls take the auth token as their first String, but the coupon calls and the
 * home-card calls take only a JsonObject body. The default methods near the end are alias names
 * that each forward to one abstract method, so an implementation writes the real call once and
 * every alias reaches it.
 */
package app.data;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.network.response.ApiResponse;
import app.data.content.ContentItem;
import app.utils.AppConstants;
import co.classplus.app.data.model.base.AuthTokenModel;
import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.chat.CreateConversationResponse;
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel;
import co.classplus.app.data.model.base.NameIdModel;
import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel;
import co.classplus.app.data.model.freeresources.FreeTestResponseModel;
import co.classplus.app.data.model.freeresources.TagsListModel;
import co.classplus.app.data.model.student.TestLinkModel;
import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.classplus.app.data.model.liveClasses.EndLiveClassResponseModel;
import co.classplus.app.data.model.liveClasses.SessionEndResponseModel;
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.classplus.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.data.model.splash.OrgSettingsResponse;
import co.classplus.app.data.model.util.BlockedPackagesResponseModel;
import co.classplus.app.data.model.videostore.course.CourseListModel;
import co.classplus.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel;
import co.classplus.app.data.model.videostore.overview.CourseMaxDiscountCouponModel;
import co.classplus.app.data.model.videostore.overview.GetOverviewModel;
import co.classplus.app.data.model.videostore.overview.LikeResponseModel;
import co.classplus.app.data.model.videostore.overview.live.UpcomingListResponseModel;
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import app.ui.live.session.model.JoinRequest;
import app.ui.live.session.model.LiveSessionEndBody;
import app.ui.live.session.model.StartLiveSessionBody;
import co.classplus.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel;
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel;
import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel;
import co.classplus.app.data.model.hms.v3.JoinHmsSessionResponseV3;
import co.classplus.app.data.model.liveClasses.GetLiveSessionDetailsResponse;
import co.classplus.app.data.model.liveClasses.LiveSessionCourseDetails;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import co.classplus.app.data.model.dynamiccards.ActionCarousel.ActionCarouselBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.CarouselEvents.CarouselEventsBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.ContentCarousel.ContentCarouselBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.Continue.ContinueBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.CourseListingCard.CourseListingCardBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.EmptyResource.EmptyResourceBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.Feedback.FeedbackBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.Fixed.FixedBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.FocusContent.FocusContentBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.Info.InfoBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.ShareCard.ShareCardBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.StaggeredText.StaggeredTextBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.StatsCard.StatsCardBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.TextList.TextListBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.cards.FetchCardsResponseModel;
import co.classplus.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNewResponse;
import co.classplus.app.data.model.dynamiccards.coursefeedback.CourseFeedbackBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.ezcred.EzCredCardResposeModel;
import co.classplus.app.data.model.dynamiccards.gamesListing.GamesCardResposeModel;
import co.classplus.app.data.model.dynamiccards.inlineVideo.InlineVideoResponseModel;
import co.classplus.app.data.model.dynamiccards.kycVideos.KycVideoCardResposeModel;
import co.classplus.app.data.model.dynamiccards.liveClasses.LiveClassesMainResponseModel;
import co.classplus.app.data.model.dynamiccards.liveClasses.LiveClassesNewResponseModel;
import co.classplus.app.data.model.dynamiccards.onboarding.OnboardingProcessModel;
import co.classplus.app.data.model.dynamiccards.purchaseCourse.PurchaseCourseResponseModel;
import co.classplus.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel;
import co.classplus.app.data.model.dynamiccards.revampModels.DynamicScheduleCardResponseModel;
import co.classplus.app.data.model.dynamiccards.revampModels.ItemYourScheduleCardResponseModel;
import co.classplus.app.data.model.dynamiccards.safetynet.SafetyNetBaseResponseModel;
import co.classplus.app.data.model.dynamiccards.statsTilesCards.StatsTilesResponseModel;
import co.classplus.app.data.model.dynamiccards.webview.WebViewBaseResponseModel;
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.classplus.app.data.model.bundlerecommendation.BaseBundleModel;
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel;
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse;
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse;
import co.classplus.app.data.model.videostore.overview.PublishUnpublishResponseModel;
import co.classplus.app.data.model.videostore.overview.SubscribeCartResponseModel;
import co.classplus.app.data.model.freeresources.MultilevelFolderResponse;
import co.classplus.app.data.model.batch.list.BatchDetailResponseModel;
import co.classplus.app.data.model.batch.list.BatchList;
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel;
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel;

/**
 * The app's one way to its data: the backend calls and the stored session and settings. Written
 * with Java accessors, so callers can use both the property form and the getX() form.
 */
public interface DataManager extends LiveSessionCalls {

    // ---- session: tokens and the current user
    String getAccessToken();
    /**
     * Whatever is stored here is what the default getCurrentUserToken returns from then on,
     * because that method calls getAccessToken on each call rather than keeping its own copy.
     */
    void setAccessToken(String accessToken);
    /** The token every request sends: the stored access token. */
    String getAuthToken();
    /**
     * refreshSession takes only a JsonObject, with no separate token argument, so any refresh
     * token it needs has to be put into that body by the caller.
     */
    String getRefreshToken();
    void setRefreshToken(String refreshToken);
    /**
     * Expiry is kept as a String, not a number, so comparing it with a clock time needs parsing
     * first.
     */
    String getTokenExpiryTime();
    void setTokenExpiryTime(String tokenExpiryTime);
    /**
     * Login mode uses the AppConstants.LoggedInMode type instead of an int, unlike the int role
     * and flag values around it.
     */
    AppConstants.LoggedInMode getLoggedInMode();
    void setLoggedInMode(AppConstants.LoggedInMode mode);
    /**
     * User id and user type are primitive ints and can't be null, so "not set" can only be some
     * sentinel int that the implementation chooses.
     */
    int getUserId();
    void setUserId(int userId);
    int getUserType();
    void setUserType(int userType);
    String getName();
    void setName(String name);
    String getEmail();
    void setEmail(String email);
    String getMobile();
    void setMobile(String mobile);
    /**
     * These two getters have no setters here; the email and mobile they return are not written
     * through setEmail or setMobile in this interface.
     */
    String getLoggedInUserEmail();
    String getLoggedInUserMobile();
    String getImageUrl();
    void setImageUrl(String imageUrl);
    String getDob();
    void setDob(String dob);
    String getBio();
    void setBio(String bio);
    String getUserCreatedDate();
    void setUserCreatedDate(String date);
    /**
     * The Is… values here and below are ints, not booleans, and the interface doesn't limit them
     * to 0 and 1, so read them the way the implementation writes them.
     */
    int getIsRenewalPending();
    void setIsRenewalPending(int status);
    int getIsSubAdmin();
    void setIsSubAdmin(int isSubAdmin);
    int getIsSmsEnabled();
    void setIsSmsEnabled(int value);
    int getIsEmailsEnabled();
    void setIsEmailsEnabled(int value);
    int getIsNotificationsEnabled();
    void setIsNotificationsEnabled(int value);
    String getDeviceToken();
    void setDeviceToken(String deviceToken);
    /**
     * Kept apart from getUserId, so the last user's id can survive when the current session's id
     * is cleared.
     */
    int getLastLoggedInUserId();
    void setLastLoggedInUserId(int userId);
    /**
     * The argument order is name, mobile, email; all three are Strings, so swapping mobile and
     * email still compiles and stores the wrong values.
     */
    void saveLastLoggedInUser(String name, String mobile, String email);

    // ---- roles
    int getGuestId();
    /**
     * Guest, parent, student and tutor ids each have their own int slot; setting one leaves the
     * others as they were.
     */
    void setGuestId(int guestId);
    int getParentId();
    void setParentId(int parentId);
    /**
     * Children are stored as a raw JSON String; parsing it into objects is up to the caller.
     */
    String getChildrenJson();
    void setChildrenJson(String childrenJson);
    /** The parent's children, as saved through childrenJson. */
    String getStudentsJson();
    /**
     * The selected student id and the student id are separate stored values, so changing the
     * selected one leaves getStudentId unchanged.
     */
    int getSelectedStudentId();
    void setSelectedStudentId(int studentId);
    int getStudentId();
    void setStudentId(int studentId);
    /**
     * Parents are kept as a single String, with no parsing at this level.
     */
    String getParents();
    void setParents(String parents);
    int getTutorId();
    void setTutorId(int tutorId);
    /**
     * Expiry is a boxed Long, so the type allows null, and unboxing a null into a long throws
     * NullPointerException.
     */
    Long getPremiumExpiry();
    void setPremiumExpiry(Long expiry);
    /**
     * Premium status is an int, while the premium type next to it is a String.
     */
    int getPremiumStatus();
    void setPremiumStatus(int status);
    String getPremiumType();
    void setPremiumType(String type);
    /** The plan that isPremiumUser and isFaculty test: the tutor's premium type. */
    String getClassplusPlan();
    /**
     * Like the other …Json values, this is stored and returned as an unparsed String.
     */
    String getUpgradeToProJson();
    void setUpgradeToProJson(String json);
    /**
     * Stored by setCaretakerTutorId and, according to the comment on getCaretakerId, read back by
     * that getter as well.
     */
    int getCaretakerTutorId();
    void setCaretakerTutorId(int caretakerTutorId);
    /** The caretaker whose fees were last read: the one stored as caretakerTutorId. */
    int getCaretakerId();
    /**
     * Has its own method, separate from clearSessionData, so caretaker values can be dropped
     * without ending the whole session.
     */
    void clearCaretakerData();
    /**
     * Tax is a float, so fractional rates such as 0.1f are not exact in binary, and amounts
     * derived from it can carry small rounding errors.
     */
    float getTax();
    void setTax(float tax);

    // ---- organisation
    String getOrgDetailsJson();
    /**
     * Organisation details are held as raw JSON; getOrgPlan below has no setter in this interface.
     */
    void setOrgDetailsJson(String json);
    String getOrgPlan();
    /**
     * Declared with the concrete ArrayList type on both the getter and the setter, rather than
     * List.
     */
    ArrayList<HelpVideoData> getHelpVideos();
    void setHelpVideos(ArrayList<HelpVideoData> helpVideos);
    /**
     * Key and HTML are two separate Strings; setting one does not touch the other.
     */
    String getYoutubeKey();
    void setYoutubeKey(String youtubeKey);
    String getYoutubeHtml();
    void setYoutubeHtml(String youtubeHtml);
    /**
     * From here on, the organisation feature switches follow the same pattern as the user flags:
     * an int getter and an int setter, with no range enforced by the interface.
     */
    int getIsContentStoreFeature();
    void setIsContentStoreFeature(int value);
    int getIsStoreEnabled();
    void setIsStoreEnabled(int value);
    int getIsGroupStudyEnabled();
    void setIsGroupStudyEnabled(int value);
    int getIsWatermarkActive();
    void setIsWatermarkActive(int value);
    int getIsWebSocketEnabled();
    void setIsWebSocketEnabled(int value);
    /**
     * Both values are plain Strings, kept as stored, with no checks at this level.
     */
    String getFacebookAppId();
    void setFacebookAppId(String id);
    String getFacebookClientToken();
    void setFacebookClientToken(String token);
    /**
     * Counts use mixed types: total students is a String, while signed-up and study-material
     * totals are ints.
     */
    String getTotalStudents();
    void setTotalStudents(String totalStudents);
    /**
     * Dates use mixed types as well: the organisation's creation date is a boxed Long that may be
     * null, and the app usage start date is a String.
     */
    Long getOrgCreatedDate();
    void setOrgCreatedDate(Long date);
    int getTotalSignedUp();
    void setTotalSignedUp(int count);
    int getTotalStudyMaterial();
    void setTotalStudyMaterial(int count);
    String getAppUsageStartDate();
    void setAppUsageStartDate(String date);
    int getIsUxCamEnabled();
    void setIsUxCamEnabled(int value);
    int getRestrictScreenCast();
    void setRestrictScreenCast(int value);
    /**
     * The symbol is a String; the international-format and postfix settings below are separate int
     * flags that the interface does not tie to it.
     */
    String getCurrencySymbol();
    void setCurrencySymbol(String symbol);
    int getIsInternationalFormat();
    void setIsInternationalFormat(int value);
    int getIsPostfix();
    void setIsPostfix(int value);
    String getAppIconUrl();
    void setAppIconUrl(String url);
    String getOrgName();
    void setOrgName(String name);
    /**
     * The setter's parameter is named json, so contact details are stored as one unparsed String.
     */
    String getContactUs();
    void setContactUs(String json);
    int getSendSmsEnabled();
    void setSendSmsEnabled(int value);
    int getIsNewStoreUi();
    void setIsNewStoreUi(int value);
    int getNewLoader();
    void setNewLoader(int value);
    int getIsWebStoreEnabled();
    void setIsWebStoreEnabled(int value);
    /**
     * The web store URL is a String stored apart from its int enable flag, which is read through
     * getIsWebStoreEnabled.
     */
    String getWebStoreUrl();
    void setWebStoreUrl(String url);
    /**
     * The colour is returned as a String; turning it into a colour value is up to the caller.
     */
    String getOrgAppColor();
    void setOrgAppColor(String color);
    String getImgMarketing();
    void setImgMarketing(String url);
    int getIsDiy();
    void setIsDiy(int value);
    int getIsActiveSubscriber();
    void setIsActiveSubscriber(int value);
    int getIsGenericShare();
    void setIsGenericShare(int value);
    int getIsNewLiveServiceEnabled();
    void setIsNewLiveServiceEnabled(int value);
    /**
     * A per-organisation int switch, stored like the other organisation flags.
     */
    int getIsOfflineDeletionOnLogout();
    void setIsOfflineDeletionOnLogout(int value);
    /** Hours, kept as the span in milliseconds that offline content may go unchecked. */
    long getOfflineCheckMaxHours();
    /**
     * Both the getter and the setter use long, so large spans fit without int overflow.
     */
    void setOfflineCheckMaxHours(long hours);
    int getIsCanAssignLiveClass();
    void setIsCanAssignLiveClass(int value);
    int getIsCourseMultipleValidityEnabled();
    void setIsCourseMultipleValidityEnabled(int value);

    // ---- clearing at logout
    /** Drops the cached screens' data of the user. */
    void clearUserCache();
    /** Clears the session store; the app-level store (device settings, last user) stays. */
    void clearSessionData();
    /** Offline content waiting to be synced when a student logs out, and the time of the last sync. */
    long getSyncTime();
    /**
     * Elements are typed Object, so callers must check each with instanceof before casting; a
     * wrong cast throws ClassCastException.
     */
    Observable<List<Object>> getUnauthenticatedContent();

    // ---- backend
    Observable<AuthTokenModel> refreshSession(JsonObject params);
    /**
     * Takes the token directly instead of reading the stored one, so the caller decides which
     * token is sent.
     */
    Observable<OrgDetailsResponse> getOrgDetails(String token);
    /**
     * This is the only call here that returns LiveData, so it is observed with a lifecycle owner
     * instead of being subscribed to. It sends country code, time zone, org id and org code, and
     * takes no token.
     */
    LiveData<ApiResponse<OrgSettingsResponse>> getOrgSettings(String appCountryCode, String appTimeZone, int orgId, String orgCode);
    /**
     * tutorId is a boxed Integer, so the type lets a caller pass null.
     */
    Observable<FeeSettingsModel> getFeeSettings(String token, Integer tutorId);
    Observable<BlockedPackagesResponseModel> getBlockedPackages(String token);
    /**
     * The device token saved by setDeviceToken is not an argument here; whatever must be
     * registered goes in the body.
     */
    Observable<BaseResponseModel> registerDeviceToken(String token, JsonObject body);
    /**
     * Despite its name, the call's response is a CreateLeadResponse.
     */
    Observable<CreateLeadResponse> getInstalmentDetails(String token, JsonObject body);

    // chat groups
    Observable<ParticipantsResponseModel> getConversationParticipants(String token, String conversationId, String search, int limit, int offset);
    /**
     * These group edits each take one JsonObject of params and return the base response;
     * createConversation instead returns its own response type.
     */
    Observable<BaseResponseModel> removeParticipant(String token, JsonObject params);
    Observable<BaseResponseModel> updateParticipantReplyStatus(String token, JsonObject params);
    Observable<BaseResponseModel> updateConversationName(String token, JsonObject params);
    Observable<CreateConversationResponse> createConversation(String token, JsonObject params);
    // home cards
    Observable<FetchCardsResponseModel> getHomeCards(JsonObject body);
    /**
     * Takes only a body with no cacheKey, unlike getSafetyNetData and the card calls that follow
     * it.
     */
    Observable<ItemYourScheduleCardResponseModel> getYourScheduleCard(JsonObject body);
    /**
     * From here on, each card type has its own method taking (body, cacheKey) and returning its
     * own response model.
     */
    Observable<SafetyNetBaseResponseModel> getSafetyNetData(JsonObject body, String cacheKey);
    /** Posts a card's action, with the user's token, to the URL that the card's deeplink names. */
    Observable<BaseResponseModel> submitDeeplinkAction(String token, String url, JsonObject body);
    /** The app's version name. */
    String getVersion();
    /**
     * None of the card calls takes a token argument, unlike most backend calls in this interface.
     */
    Observable<TextListBaseResponseModel> getTextListCard(JsonObject body, String cacheKey);
    Observable<StaggeredTextBaseResponseModel> getStaggeredTextCard(JsonObject body, String cacheKey);
    Observable<LiveClassesMainResponseModel> getLiveClassesCard(JsonObject body, String cacheKey);
    Observable<LiveClassesNewResponseModel> getLiveClassesNewCard(JsonObject body, String cacheKey);
    /**
     * getShareCard, getShareAppCard and getSimpleCtaCard all return ShareCardBaseResponseModel, so
     * a change to that model affects all three cards.
     */
    Observable<ShareCardBaseResponseModel> getShareCard(JsonObject body, String cacheKey);
    Observable<StatsTilesResponseModel> getStatsTilesCard(JsonObject body, String cacheKey);
    Observable<PurchaseCourseResponseModel> getPurchaseCourseCard(JsonObject body, String cacheKey);
    Observable<CarouselFeaturedCardBaseResponseModel> getCarouselFeaturedCard(JsonObject body, String cacheKey);
    Observable<ListingWithoutFilterBaseResponseModel> getListingWithoutFilterCard(JsonObject body, String cacheKey);
    Observable<CarouselCardsWithTextBaseResponseModel> getCarouselCardsWithTextCard(JsonObject body, String cacheKey);
    Observable<InfoBaseResponseModel> getInfoCard(JsonObject body, String cacheKey);
    Observable<StatsCardBaseResponseModel> getStatsCard(JsonObject body, String cacheKey);
    /**
     * The response type's name is spelled as the model class declares it, and the same spelling
     * appears in the games and KYC video card types.
     */
    Observable<EzCredCardResposeModel> getEzCredCard(JsonObject body, String cacheKey);
    Observable<PaymentCarouselBaseResponseModel> getPaymentCarouselCard(JsonObject body, String cacheKey);
    Observable<FixedBaseResponseModel> getFixedCard(JsonObject body, String cacheKey);
    Observable<WebViewBaseResponseModel> getWebViewCard(JsonObject body, String cacheKey);
    /**
     * Returns the shared DynamicCardCommonResponseModel instead of a per-card model.
     */
    Observable<DynamicCardCommonResponseModel> getDynamicCommonCard(JsonObject body, String cacheKey);
    Observable<ShareCardBaseResponseModel> getShareAppCard(JsonObject body, String cacheKey);
    Observable<CarouselCardNewResponse> getCarouselCardNew(JsonObject body, String cacheKey);
    Observable<KycVideoCardResposeModel> getKycVideosCard(JsonObject body, String cacheKey);
    Observable<ShareCardBaseResponseModel> getSimpleCtaCard(JsonObject body, String cacheKey);
    Observable<GamesCardResposeModel> getGamesCard(JsonObject body, String cacheKey);
    /**
     * Returns DynamicScheduleCardResponseModel and takes a cacheKey, unlike getYourScheduleCard,
     * which returns ItemYourScheduleCardResponseModel and takes no cacheKey.
     */
    Observable<DynamicScheduleCardResponseModel> getMyScheduleCard(JsonObject body, String cacheKey);
    Observable<EmptyResourceBaseResponseModel> getEmptyResourceCard(JsonObject body, String cacheKey);
    Observable<InlineVideoResponseModel> getInlineVideoCard(JsonObject body, String cacheKey);
    Observable<CourseListingCardBaseResponseModel> getCourseListingCard(JsonObject body, String cacheKey);
    Observable<ContentCarouselBaseResponseModel> getContentCarouselCard(JsonObject body, String cacheKey);
    Observable<FocusContentBaseResponseModel> getFocusContentCard(JsonObject body, String cacheKey);
    Observable<FeedbackBaseResponseModel> getFeedbackCard(JsonObject body, String cacheKey);
    Observable<CourseFeedbackBaseResponseModel> getCourseFeedbackCard(JsonObject body, String cacheKey);
    /**
     * Returns OnboardingProcessModel, whose name does not follow the …BaseResponseModel pattern of
     * most card responses.
     */
    Observable<OnboardingProcessModel> getOnboardingCard(JsonObject body, String cacheKey);
    Observable<ActionCarouselBaseResponseModel> getActionCarouselCard(JsonObject body, String cacheKey);
    Observable<ContinueBaseResponseModel> getContinueLearningCard(JsonObject body, String cacheKey);
    Observable<CarouselEventsBaseResponseModel> getCarouselEventsCard(JsonObject body, String cacheKey);
    // course overview and coupons
    GetOverviewModel.States getOverviewStates();
    /** The course's overview; the backend takes no ocvmId on this call. */
    Observable<GetOverviewModel> getCourseOverview(String token, int courseId, boolean fromStore, Integer ocvmId);
    /**
     * Like the coupon calls after it, this takes only a body, with no token argument.
     */
    Observable<CouponBaseModel> checkCoupon(JsonObject body);
    Observable<CourseCouponsModel> getCourseCoupons(JsonObject body);
    Observable<CourseCouponApplyModel> postCouponMutation(JsonObject body);
    Observable<CourseMaxDiscountCouponModel> getMaxDiscountCoupon(JsonObject body);
    /**
     * facultyClasses is a boxed Integer and may be null, while limit and offset are primitive ints
     * that must always be given.
     */
    Observable<UpcomingListResponseModel> getUpcomingLiveClasses(String token, int courseId, Integer facultyClasses, int limit, int offset);
    /**
     * The student and tutor calls share the same body type and response type,
     * CreateLiveSessionResponseModel; only the method chosen differs.
     */
    Observable<CreateLiveSessionResponseModel> getStudentLiveSession(String token, JsonObject body);
    Observable<CreateLiveSessionResponseModel> getTutorLiveSession(String token, JsonObject body);
    /**
     * Takes only a session id and returns SessionEndResponseModel, whereas endLiveSession also
     * takes a body and returns EndLiveClassResponseModel.
     */
    Observable<SessionEndResponseModel> endAgoraLiveSession(String token, int sessionId);
    Observable<EndLiveClassResponseModel> endLiveSession(String token, int sessionId, JsonObject body);
    /**
     * The like state travels in the body, and the response comes back as a LikeResponseModel.
     */
    Observable<LikeResponseModel> postLikeStatus(String token, JsonObject body);
    Observable<BaseResponseModel> postAddToLibrary(String token, JsonObject body);
    Observable<BaseResponseModel> postDeviceInfo(String token, JsonObject body);
    /**
     * Takes a whole URL rather than separate query values, so the caller builds the address in
     * full.
     */
    Observable<CourseListModel> getCourseList(String token, String url);
    /**
     * This call and the two that follow work on stored content keyed by a String id; the download
     * status comes back as an int.
     */
    void storeContentId(String id);
    int getContentDownloadStatus(String id);
    void insertContentItem(ContentItem item);
    // batch class timings
    /** The id of the item chosen on the screen before; none is chosen in this app (-1). */
    int getSelectedId();
    /**
     * Timings are requested by batch id and an int day, whereas getBatchTiming at the end of the
     * interface takes a date String with paging and search.
     */
    Observable<BatchTimingModel> getBatchTimings(String token, int batchId, int day);
    /**
     * Removes one class by its int id; the add and update calls below carry their data in a
     * JsonObject body instead.
     */
    Observable<BaseResponseModel> deleteClass(String token, int classId);
    Observable<BaseResponseModel> addClassTimings(String token, JsonObject body);
    Observable<BaseResponseModel> updateClass(String token, JsonObject body);
    /**
     * Subjects are looked up by int course and batch ids, while faculties are looked up by a
     * String batch code and an int ownerType.
     */
    Observable<NameIdModel> getSubjects(String token, int courseId, int batchId);
    Observable<NameIdModel> getFaculties(String token, String batchCode, int ownerType);
    // live session
    String getUserPhone();
    /**
     * The logged-in user id, user type and organisation id are read-only here; the live session
     * reads them through these names.
     */
    int getLoggedInUserId();
    int getLoggedInUserType();
    int getOrganizationId();
    /** 1: join through the v3 call; any other value: the first join call. */
    int getHmsV3Flag();
    /**
     * Writes the flag that getHmsV3Flag reads, and that getHmsJoinVersion also reads, according to
     * its own comment.
     */
    void setHmsV3Flag(int flag);
    /** The same flag under the name the live session reads. */
    int getHmsJoinVersion();
    /**
     * Recording and HLS playback take booleans, unlike the int feature flags elsewhere in this
     * interface.
     */
    void setRecordingEnabled(boolean enabled);
    void setHlsPlaybackEnabled(boolean enabled);
    /**
     * Live stats and the chat intro state below use true and false rather than ints.
     */
    boolean isLiveStatsEnabled();
    void setLiveStatsEnabled(boolean enabled);
    /**
     * tutorOffline is a boxed Integer, so the type lets a caller leave it null.
     */
    Observable<EndLiveClassResponseModel> endLiveClass(String token, int sessionId, Integer tutorOffline, JsonObject body);
    /**
     * Takes a typed LiveSessionEndBody rather than a JsonObject, but returns the same response
     * type as endLiveClass.
     */
    Observable<EndLiveClassResponseModel> endHmsSession(String token, LiveSessionEndBody body);
    /**
     * The three existing-session lookups return the same response type but take different inputs:
     * a body; an int id with a boxed isAgora; or a boxed id with an entityType String.
     */
    Observable<GetExistingSessionResponseModel> getExistingSession(String token, JsonObject body);
    Observable<GetExistingSessionResponseModel> getExistingHmsSession(String token, int sessionId, Integer isAgora);
    Observable<GetExistingSessionResponseModel> getExistingLiveSession(String token, Integer sessionId, String entityType);
    /**
     * The int session id is passed apart from the body, and the response comes back as a
     * CreateOVLiveSessionResponseModel.
     */
    Observable<CreateOVLiveSessionResponseModel> createLiveSession(String token, int sessionId, JsonObject body);
    /**
     * Takes a typed StartLiveSessionBody and returns the session details type, not a
     * create-session model.
     */
    Observable<GetLiveSessionDetailsResponse> startLiveSessionV3(String token, StartLiveSessionBody body);
    Observable<LiveSessionCourseDetails> getLiveSessionCourseDetails(String token, int courseId);
    /**
     * The first join call takes a JsonObject; the v3 call below takes a typed JoinRequest, and
     * each returns its own response type.
     */
    Observable<JoinHMSSessionResponseModel> joinHmsSession(String token, JsonObject body);
    Observable<JoinHmsSessionResponseV3> joinHmsSessionV3(String token, JoinRequest body);
    // live chat panel
    boolean isChatIntroShown();
    /**
     * A plain boolean flag stored for the chat panel.
     */
    void setChatIntroShown(boolean shown);
    // free tests
    /** The tests and folders in a folder of the test library that can be shared (root: ""), a page at a time. */
    Observable<FreeTestResponseModel> getImportTestList(String token, String parentFolderId, int limit, int offset, String search);
    /** Shares tests or folders as free tests, with their timing and attempts. */
    Observable<BaseResponseModel> createFreeTest(String token, JsonObject body);
    /**
     * The test id is a String here, unlike the int ids used by most class and course calls.
     */
    Observable<BaseResponseModel> updateFreeTest(String token, String testId, JsonObject body);
    // free-test folders and folder editing
    /** The organisation's id, as the free-test calls name it (the same as getOrganizationId). */
    int getOrgId();
    /**
     * The tutor and student listings differ only by the student's int id; folderId and sortBy are
     * Strings, and search is passed as given.
     */
    Observable<FreeTestResponseModel> getTutorFreeTests(String token, String folderId, int limit, int offset, String search, String sortBy);
    Observable<FreeTestResponseModel> getStudentFreeTests(String token, String folderId, int studentId, int limit, int offset, String search, String sortBy);
    /** Removes a free test: the update call with {"isRemoved":true}. */
    Observable<BaseResponseModel> updateTest(String token, String testId, JsonObject body);
    /**
     * Which folders to delete is given in the body, not as an argument.
     */
    Observable<BaseResponseModel> deleteFolders(String token, JsonObject body);
    /** The link a student opens to appear for a free test. */
    Observable<TestLinkModel> getTestLink(String token, String sharedTestId, int studentId);
    /**
     * The folder to edit is identified inside the body, since there is no id argument.
     */
    Observable<BaseResponseModel> editFreeTestFolder(String token, JsonObject body);
    /**
     * batchFreeResource is a boxed Integer, so direct callers may pass null.
     */
    Observable<TagsListModel> getTagsList(String token, int isDefault, String batchCode, Integer batchFreeResource);
    /**
     * batchId is a String here, while most other batch ids in this interface are ints.
     */
    Observable<BaseResponseModel> addFreeStudyFolder(String token, String batchId, JsonObject body);
    /**
     * The folder id is an int argument, with the new values in the body; the free-folder variant
     * below follows the same shape.
     */
    Observable<BaseResponseModel> doEditFolderApiCall(String token, int folderId, JsonObject body);
    /**
     * Batch folder calls name the batch by its String code, not by an id.
     */
    Observable<BaseResponseModel> sendBatchFolder(String token, String batchCode, JsonObject body);
    Observable<BaseResponseModel> editBatchVideosFolder(String token, String batchCode, int folderId, JsonObject body);
    Observable<BaseResponseModel> sendFreeVideosFolder(String token, JsonObject body);
    Observable<BaseResponseModel> doEditFreeFolderApiCall(String token, int folderId, JsonObject body);
    // course purchase and a tutor's course admin
    default String getCurrentUserToken() { return getAccessToken(); }
    /**
     * Both aliases call getOverviewStates, so overriding either one in an implementation would
     * make it differ from the other.
     */
    default GetOverviewModel.States getStates() { return getOverviewStates(); }
    default GetOverviewModel.States loadOverview() { return getOverviewStates(); }
    /** Keeps the state that the user picked at a purchase, for the next one. */
    void saveSelectedState(String key, String name);
    /**
     * storeEvent becomes fromStore, and ocvmId is always null. For example, getOverview(t, 42,
     * true) calls getCourseOverview(t, 42, true, null).
     */
    default Observable<GetOverviewModel> getOverview(String token, int courseId, boolean storeEvent) { return getCourseOverview(token, courseId, storeEvent, null); }
    /**
     * A plain alias: the body is passed through unchanged.
     */
    default Observable<CourseCouponsModel> getCoupons(JsonObject body) { return getCourseCoupons(body); }
    /** Creates an order for the courses of the body; with checkoutPayload 1, for the gateway that it names. */
    Observable<CartResponseModel> createCart(String token, JsonObject body);
    /**
     * createOrder, checkout and requestCartSummary all forward to createCart with the same
     * arguments, so all three send the same request.
     */
    default Observable<CartResponseModel> createOrder(String token, JsonObject body) { return createCart(token, body); }
    default Observable<CartResponseModel> checkout(String token, JsonObject body) { return createCart(token, body); }
    default Observable<CartResponseModel> requestCartSummary(String token, JsonObject body) { return createCart(token, body); }
    Observable<SignedPayloadResponse> getSignedPayload(String token, JsonObject body);
    /**
     * Despite its name, addToCart forwards to getSignedPayload, not to createCart or
     * addBundleToCart, and returns a SignedPayloadResponse.
     */
    default Observable<SignedPayloadResponse> addToCart(String token, JsonObject body) { return getSignedPayload(token, body); }
    Observable<GatewaysPayloadResponse> getGateways(String token, Integer orgId, String source);
    /**
     * orgId is a boxed Integer that is passed through as given, so a null is forwarded as null.
     */
    default Observable<GatewaysPayloadResponse> fetchGatewayPayload(String token, Integer orgId, String source) { return getGateways(token, orgId, source); }
    /** Completes an order's purchase with the gateway's payment. */
    Observable<SubscribeCartResponseModel> subscribeCart(String token, JsonObject body);
    /**
     * Both aliases forward to subscribeCart, so a purchase and a verification send the same
     * request.
     */
    default Observable<SubscribeCartResponseModel> purchaseCourse(String token, JsonObject body) { return subscribeCart(token, body); }
    default Observable<SubscribeCartResponseModel> verifyPurchase(String token, JsonObject body) { return subscribeCart(token, body); }
    /**
     * Returns CartResponseModel like createCart but is a separate abstract call, so none of the
     * aliases above reach it.
     */
    Observable<CartResponseModel> addBundleToCart(String token, JsonObject body);
    /**
     * courseId is a String here, although most other course calls take an int.
     */
    Observable<BaseBundleModel> getBundleProfiles(String token, String courseId);
    Observable<BaseResponseModel> markFeatured(String token, JsonObject body);
    Observable<BaseResponseModel> activateInstallment(String token, JsonObject body);
    /**
     * Returns PublishUnpublishResponseModel instead of the base response.
     */
    Observable<PublishUnpublishResponseModel> updateCourseStatus(String token, JsonObject body);
    Observable<BaseResponseModel> deleteCourse(String token, int courseId);
    /**
     * The int courseId is passed apart from the body that carries the permission.
     */
    Observable<BaseResponseModel> updateSharedPermission(String token, int courseId, JsonObject body);
    /**
     * Tabs are fetched by int course id here and by String batch code in fetchBatchTabOrder, which
     * getTabsOrder forwards to.
     */
    Observable<BatchTabsOrderSettings> fetchBatchTabs(String token, int courseId);
    Observable<BatchTabsOrderSettings> fetchBatchTabOrder(String token, String batchCode);
    // course tab
    Observable<CourseListModel> getCourses(String token, String tabCategoryId, String search, Integer sortId, String filterId,
                                           String categoryId, int limit, int offset);
    // study material
    /** A page of a study-material folder (0: the top level): its sub-folders and files. */
    Observable<MultilevelFolderResponse> getFolders(String token, int folderId, JsonObject body);
    /**
     * The int batchFreeResource is autoboxed into getTagsList's Integer, so this path can never
     * pass null. For example, getTags(t, 1, "B1", 0) calls getTagsList(t, 1, "B1", 0).
     */
    default Observable<TagsListModel> getTags(String token, int isDefault, String batchCode, int batchFreeResource) { return getTagsList(token, isDefault, batchCode, batchFreeResource); }
    /** Sets a batch's study-material link. */
    Observable<BaseResponseModel> postStudyMaterial(String token, String batchCode, JsonObject body);
    /**
     * The attachment is named by its int id, with the new name in the body.
     */
    Observable<BaseResponseModel> renameAttachment(String token, int attachmentId, JsonObject body);
    /** Adds files to a batch's folder (documents) or to a free folder (attachments); deletes them the same way. */
    Observable<BaseResponseModel> addDocuments(String token, JsonObject body);
    /**
     * Free-folder attachments have their own add and delete calls, separate from the batch
     * documents calls.
     */
    Observable<BaseResponseModel> addAttachments(String token, JsonObject body);
    Observable<BaseResponseModel> deleteDocuments(String token, JsonObject body);
    Observable<BaseResponseModel> deleteAttachments(String token, JsonObject body);
    /**
     * Deletes a folder named in the body; there is no folder id argument.
     */
    Observable<BaseResponseModel> deleteFolder(String token, JsonObject body);
    // batch detail and videos
    default Observable<BatchTabsOrderSettings> getTabsOrder(String token, String batchCode) { return fetchBatchTabOrder(token, batchCode); }
    /**
     * The response is the generic BatchDetailResponseModel, parameterised with BatchList.
     */
    Observable<BatchDetailResponseModel<BatchList>> fetchBatchDetail(String token, String batchCode);
    /**
     * The YouTube key is an argument here rather than the value stored through setYoutubeKey, so
     * the caller chooses which key is checked.
     */
    Observable<ResourceStatusResponseModel> fetchYoutubeStatus(String token, String youtubeKey, String batchCode);
    /** The videos and folders of a folder (0: the top) of the free material, a page at a time (limit, offset), filtered and sorted as the body says. */
    Observable<FreeResourceV2ApiModel> fetchFreeResources(String token, int folderId, JsonObject body);
    /** The same for a batch, as its tutor lists them. */
    Observable<FreeResourceV2ApiModel> fetchBatchResources(String token, String batchCode, int folderId, JsonObject body);
    /** The same for a batch, as a student lists them (hidden videos left out). */
    Observable<FreeResourceV2ApiModel> fetchBatchResourcesForStudent(String token, String batchCode, int folderId, JsonObject body);
    /**
     * All three filters besides the token are boxed or nullable, so any of them can be left null.
     */
    Observable<TagsListModel> fetchTags(String token, Integer expectedTag, String batchCode, Integer courseId);
    /**
     * Names the video by batch code and int id, with the new status in the body.
     */
    Observable<BaseResponseModel> updateActiveStatus(String token, String batchCode, int videoId, JsonObject body);
    Observable<BaseResponseModel> deleteFreeResources(String token, JsonObject body);
    /**
     * Deletes a single batch video by its code and id, with no body, unlike deleteFreeResources,
     * which takes only a body.
     */
    Observable<BaseResponseModel> deleteBatchResource(String token, String batchCode, int videoId);
    Observable<BaseResponseModel> deleteFreeFolder(String token, JsonObject body);
    Observable<BaseResponseModel> deleteBatchFolder(String token, JsonObject body);
    /**
     * Unlike deleteBatchFolder, this call also takes the batch code as a separate argument.
     */
    Observable<BaseResponseModel> deleteBatchResourceFolder(String token, String batchCode, JsonObject body);
    Observable<BaseResponseModel> renameFreeResource(String token, int videoId, JsonObject body);
    /**
     * Renames by video id alone, with no batch code, unlike the batch status and delete calls
     * above.
     */
    Observable<BaseResponseModel> renameBatchResource(String token, int videoId, JsonObject body);
    // attendance tab
    Observable<BatchTimingModel> getBatchTiming(String token, int batchId, String attDate, String myClasses, int limit, int offset,
                                                String search);
}
