/*
 * Declares, as a Retrofit interface, the HTTP requests the app sends to its servers; Retrofit
 * builds the implementation at runtime, so each method's annotations alone decide the HTTP method,
 * the path, the headers and how each argument is placed. Most calls carry the caller's value in
 * the x-access-token header, while a few use x-wl-access-token, x-cms-access-token,
 * x-session-token or no header. The return type decides how a call runs: an Observable sends the
 * request when subscribed and emits one parsed body or an error, a Call must be enqueued or
 * executed once, and a suspend function runs inside a coroutine. Paths that start with "/" resolve
 * from the host root and drop any path in the base URL, while the others resolve under it. The
 * methods share no state, so any can be called in any order.
 */
package app.network.api

import androidx.lifecycle.LiveData

import co.classplus.app.data.model.antmedia.createSessionRM.CreateOVLiveSessionResponseModel
import co.classplus.app.data.model.antmedia.models.getExistingSession.GetExistingSessionResponseModel
import co.classplus.app.data.model.attendance.GetAttendanceModel
import co.classplus.app.data.model.attendance.StudentAttendanceModel
import co.classplus.app.data.model.base.ActiveSurveysResponseModel
import co.classplus.app.data.model.base.AddCoownerResponseV2
import co.classplus.app.data.model.base.AuthTokenModel
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.base.ForceUpdateModel
import co.classplus.app.data.model.base.NameIdModel
import co.classplus.app.data.model.base.NameIdModelV1
import co.classplus.app.data.model.base.SessionResponseModel
import co.classplus.app.data.model.base.TaxGstResponseModel
import co.classplus.app.data.model.batch.batchtiming.BatchTimingModel
import co.classplus.app.data.model.batch.list.BatchBaseListModel
import co.classplus.app.data.model.batch.list.BatchDetailResponseModel
import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.data.model.batch.list.BatchListModel
import co.classplus.app.data.model.batch.list.GetBatchesModel
import co.classplus.app.data.model.batch.list.ResourceStatusResponseModel
import co.classplus.app.data.model.batch.list.TotalBatchesModel
import co.classplus.app.data.model.batch.settings.BatchSettingsModel
import co.classplus.app.data.model.batch.settings.BatchTabsOrderSettings
import co.classplus.app.data.model.batchV2.ArchiveBatchesResponse
import co.classplus.app.data.model.batchV2.BatchesListingModel
import co.classplus.app.data.model.bundlerecommendation.BaseBundleModel
import co.classplus.app.data.model.bundlerecommendation.CartResponseModel
import co.classplus.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.classplus.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.classplus.app.data.model.callnhelp.CallbackRequestResponse
import co.classplus.app.data.model.caretaker.GetCaretakersModel
import co.classplus.app.data.model.caretaker.GetTutorsModel
import co.classplus.app.data.model.chat.ChatContactApiModel
import co.classplus.app.data.model.chat.CreateConversationResponse
import co.classplus.app.data.model.chatV2.CategoryPostResponseModel
import co.classplus.app.data.model.chatV2.CategoryResponseModel
import co.classplus.app.data.model.chatV2.ChatUsersResponseModel
import co.classplus.app.data.model.chatV2.ConversationMessagesResponse
import co.classplus.app.data.model.chatV2.ConversationModelV2
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.data.model.chatV2.ReportAbusiveChat
import co.classplus.app.data.model.chatV2.ReportConversationModel
import co.classplus.app.data.model.chatV2.filters.FiltersData
import co.classplus.app.data.model.cms.solutions.TestSolutionResponse
import co.classplus.app.data.model.cms.submit.SubmitTestResponse
import co.classplus.app.data.model.cms.test.TestGetResponse
import co.classplus.app.data.model.cms.test.TestInstructionsResponse
import co.classplus.app.data.model.counselling.CounsellingModel
import co.classplus.app.data.model.credit.CreditInfoModel
import co.classplus.app.data.model.credit.CreditsModel
import co.classplus.app.data.model.credit.SmsRechargeResponseModel
import co.classplus.app.data.model.dynamicStore.FetchStoreTabsResponseModel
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
import co.classplus.app.data.model.dynamiccards.courseIn.CategoryDataModel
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
import co.classplus.app.data.model.editProfile.TermsAndConditionResponseModel
import co.classplus.app.data.model.editProfile.VerifyEmailResponseModel
import co.classplus.app.data.model.editProfile.VerifyOtpEmailResponseModel
import co.classplus.app.data.model.enquiry.EnquiryHistoryList
import co.classplus.app.data.model.enquiry.EnquiryListActivityModel
import co.classplus.app.data.model.enquiry.EnquiryListModel
import co.classplus.app.data.model.enquiry.GetTutorResponse
import co.classplus.app.data.model.feedback.CustomerFeedbackResponseModel
import co.classplus.app.data.model.freeresources.FolderDetailModel
import co.classplus.app.data.model.freeresources.FreeTestResponseModel
import co.classplus.app.data.model.freeresources.MultilevelFolderResponse
import co.classplus.app.data.model.freeresources.NewAddedTagModel
import co.classplus.app.data.model.freeresources.TagsListModel
import co.classplus.app.data.model.gradingSetting.GradeResponse
import co.classplus.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.classplus.app.data.model.grow.posters.PostersModel
import co.classplus.app.data.model.grow.videos.CreateVideoTemplateResponseModel
import co.classplus.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.classplus.app.data.model.grow.videos.MyVideosTemplatesModel
import co.classplus.app.data.model.hms.responseModel.HmsStreamUrlResponse
import co.classplus.app.data.model.hms.responseModel.HybridSessionStudentCount
import co.classplus.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.classplus.app.data.model.hms.v3.JoinHmsSessionResponseV3
import co.classplus.app.data.model.homework.AssignmentDetailModel
import co.classplus.app.data.model.homework.AssignmentStudentDetailModel
import co.classplus.app.data.model.homework.AssignmentStudentModel
import co.classplus.app.data.model.homework.CreateHomeworkResponseModel
import co.classplus.app.data.model.homework.HomeworkListModel
import co.classplus.app.data.model.jwplayer.JWSignatureData
import co.classplus.app.data.model.jwplayer.SubscriberUpdateResponse
import co.classplus.app.data.model.kycSurvey.SurveyResponseModel
import co.classplus.app.data.model.leaderboard.LeaderboardResponse
import co.classplus.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.classplus.app.data.model.liveClasses.EndLiveClassResponseModel
import co.classplus.app.data.model.liveClasses.GetLiveSessionDetailsResponse
import co.classplus.app.data.model.liveClasses.GlobalFolderListResponseModel
import co.classplus.app.data.model.liveClasses.LiveAssigneeResponseModel
import co.classplus.app.data.model.liveClasses.LiveClassInfoResponseModel
import co.classplus.app.data.model.liveClasses.LiveClassListingResponseModel
import co.classplus.app.data.model.liveClasses.LiveDataResponseModel
import co.classplus.app.data.model.liveClasses.LiveSessionCourseDetails
import co.classplus.app.data.model.liveClasses.LiveStreamResponseModel
import co.classplus.app.data.model.liveClasses.SessionEndResponseModel
import co.classplus.app.data.model.liveClasses.courseList.CourseListResponseModel
import co.classplus.app.data.model.login_signup_otp.GenerateOtp
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse
import co.classplus.app.data.model.notices.edit.NoticeHistoryEditModel
import co.classplus.app.data.model.notices.history.GetAnnouncementResponseModel
import co.classplus.app.data.model.notices.history.NoticeHistoryModel
import co.classplus.app.data.model.notifications.NotificationRecipientsModel
import co.classplus.app.data.model.notifications.NotificationResponseModel
import co.classplus.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.classplus.app.data.model.offline.OfflineActivityResponse
import co.classplus.app.data.model.parent.searchstudent.SearchStudentModel
import co.classplus.app.data.model.payments.SendReminderModel
import co.classplus.app.data.model.payments.TutorBankDetailsModel
import co.classplus.app.data.model.payments.ezcredit.CreateLeadResponse
import co.classplus.app.data.model.payments.ezcredit.EzCreditSchemesResponse
import co.classplus.app.data.model.payments.feerecord.FeeRecordModel
import co.classplus.app.data.model.payments.settings.FeeSettingsModel
import co.classplus.app.data.model.payments.structure.FeeStructureModel
import co.classplus.app.data.model.payments.structure.FeeStructurePostModel
import co.classplus.app.data.model.payments.studentpayments.StudentSummaryModel
import co.classplus.app.data.model.payments.transactions.FeeTransactionModel
import co.classplus.app.data.model.payments.transactions.PaidSummaryModel
import co.classplus.app.data.model.payments.transactions.UnpaidSummaryModel
import co.classplus.app.data.model.payments.transactions.UpcomingSummaryModel
import co.classplus.app.data.model.resources.AddBatchVideoResponseModel
import co.classplus.app.data.model.resources.FreeResourceV2ApiModel
import co.classplus.app.data.model.resources.YoutubeItemModel
import co.classplus.app.data.model.s3Upload.UploadResponseModel
import co.classplus.app.data.model.s3Upload.UploadResponseModelProfile
import co.classplus.app.data.model.safetynet.DeviceAttestationResponse
import co.classplus.app.data.model.safetynet.SafetynetData
import co.classplus.app.data.model.signups.AllStudentsResponse
import co.classplus.app.data.model.signups.SignUpsModel
import co.classplus.app.data.model.sms.SmsCountModel
import co.classplus.app.data.model.sms.SmsDetailsModel
import co.classplus.app.data.model.splash.OrgSettingsResponse
import co.classplus.app.data.model.student.AddStudentErrorModel
import co.classplus.app.data.model.student.TestLinkModel
import co.classplus.app.data.model.student.dashboard.StudentBatchTestModel
import co.classplus.app.data.model.student.dashboard.StudentDashboardModel
import co.classplus.app.data.model.studentlist.StudentListModel
import co.classplus.app.data.model.studentlist.StudentsArrayModel
import co.classplus.app.data.model.studentprofile.Assignment.AssignmentModel
import co.classplus.app.data.model.studentprofile.TabListResponseDataModel
import co.classplus.app.data.model.studentprofile.TabsResponseModel
import co.classplus.app.data.model.studentprofile.batch.BatchProgressModel
import co.classplus.app.data.model.studentprofile.course.CoursesTabResponse
import co.classplus.app.data.model.studentprofile.info.InfoResponseModel
import co.classplus.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.classplus.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.classplus.app.data.model.tabs.BottomTabsResponse
import co.classplus.app.data.model.tests.BatchTestModel
import co.classplus.app.data.model.tests.CreateTestOkModel
import co.classplus.app.data.model.tests.TopicsModel
import co.classplus.app.data.model.tests.practiceTest.CreatedPracticeTestResponse
import co.classplus.app.data.model.tests.stats.BatchStatsModel
import co.classplus.app.data.model.tests.student.StudentTestStatsModelv2
import co.classplus.app.data.model.tests.subjectiveTest.SubmitTestResponseModel
import co.classplus.app.data.model.timetable.TimetableEventModel
import co.classplus.app.data.model.tutorStudentdetails.StudentDetailsModel
import co.classplus.app.data.model.tutordashboard.AddFacultyContactsModel
import co.classplus.app.data.model.tutordashboard.TutorDashboardModel
import co.classplus.app.data.model.user.DeleteUserApiModel
import co.classplus.app.data.model.user.WebEngageUserDataResponseModel
import co.classplus.app.data.model.util.BlockedPackagesResponseModel
import co.classplus.app.data.model.videostore.categories.GetCategoriesModel
import co.classplus.app.data.model.videostore.categories.GetCategoryResponseModel
import co.classplus.app.data.model.videostore.content.GetBatchContentModel
import co.classplus.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.classplus.app.data.model.videostore.course.CourseListModel
import co.classplus.app.data.model.videostore.course.GetCourseDetailModel
import co.classplus.app.data.model.videostore.overview.CourseCouponApplyModel
import co.classplus.app.data.model.videostore.overview.CourseCouponsModel
import co.classplus.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.classplus.app.data.model.videostore.overview.GetOverviewModel
import co.classplus.app.data.model.videostore.overview.LikeResponseModel
import co.classplus.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.classplus.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.classplus.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel
import co.classplus.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.classplus.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.classplus.app.data.model.videostore.recommendCourse.RecommendUserResponseModel
import co.classplus.app.data.model.videostore.storetabs.TabsListModel
import co.classplus.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.classplus.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel

import app.data.network.response.ApiResponse

import app.ui.videostore.overview.coupon.AddressListResponse
import app.ui.videostore.overview.coupon.AddShipmentAddressResponse

import app.ui.common.videostore.filters.CourseFiltersResponse

import app.ui.live.session.model.LiveSessionBody
import app.ui.live.session.model.LiveSessionEndBody
import app.ui.live.session.model.JoinRequest
import app.ui.live.session.model.StartLiveSessionBody

import app.ui.tutor.dashboard.cards.CourseBundleResponse
import app.ui.tutor.dashboard.cards.CardDetailResponse
import app.ui.tutor.dashboard.cards.GraphCardResponse

import app.ui.tutor.dashboard.help.CourseHelpCardResponse

import app.ui.tutor.payments.record.FeeRecordResponse

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    /**
     * orgCategories: pcIds goes out as one query value, and Retrofit percent-encodes it, so "3,7"
     * is sent as pcIds=3%2C7. The leading slash makes this /v2/orgCat/get on the host root
     * whatever path the base URL has.
     */
    @GET("/v2/orgCat/get")
    fun orgCategories(@Header("x-access-token") hd: String, @Query("pcIds") pcIds: String): Observable<CategoryResponseModel>


    /**
     * getHomeworkDetail: homeworkId is put into the path, so 57 gives GET v3/homework/57 under the
     * base URL's path. The reply is parsed into AssignmentDetailModel, and a non-2xx status
     * reaches the subscriber as an HttpException.
     */
    @GET("v3/homework/{homeworkId}")
    fun getHomeworkDetail(@Header("x-access-token") hd: String, @Path("homeworkId") homeworkId: Int): Observable<AssignmentDetailModel>

    /**
     * getChaptersList: a GET has no body, so Retrofit sends the Content-Type line as an ordinary
     * request header. Both queries are non-null Ints and are always present: subjectId 4 and
     * batchId 19 give v2/tests/chapters?subjectId=4&batchId=19.
     */
    @GET("v2/tests/chapters")
    @Headers("Content-Type: application/json")
    fun getChaptersList(@Header("x-access-token") hd: String,
                        @Query("subjectId") subjectId: Int,
                        @Query("batchId") batchId:Int):Observable<NameIdModel>

    /**
     * addDoc: the JsonObject is written out by the converter as the request body as it stands, so
     * the caller builds every field itself. deleteDocument sends to the same v2/documents path,
     * and only the HTTP method differs.
     */
    @POST("v2/documents")
    fun addDoc(@Header("x-access-token") hd: String, @Body addDoc: JsonObject): Observable<BaseResponseModel>


    @retrofit2.http.HTTP(path = "v2/folders", method = "DELETE", hasBody = true)
    fun deleteFolder(
            @Header("x-access-token") hd: String,
            @Body deleteDoc: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getSharedTestAppearStatus sends x-wl-access-token rather than x-access-token. The path value
     * is percent-encoded, so a "/" inside id cannot add a segment. A null studentId drops that
     * query, leaving only the path.
     */
    @GET("student/api/v2/diy/shared-test/appear/{sharedTestid}")
    fun getSharedTestAppearStatus(@Header("x-wl-access-token") wlAccessToken: String,
                                  @Path("sharedTestid") id: String,
                                  @Query("studentId") studentId: Int?): Observable<TestLinkModel>

    /**
     * getCreditInfo: the leading slash resolves this from the host root, while getCredits uses the
     * relative path "credits", so the two can reach different prefixes when the base URL has a
     * path.
     */
    @GET("/credits/info")
    fun getCreditInfo(@Header("x-access-token") hd: String): Observable<CreditInfoModel>

    /**
     * cartSubscribe: the body is the caller's JsonObject unchanged, and the reply is parsed into
     * SubscribeCartResponseModel.
     */
    @POST("v2/course/cart/subscribe")
    fun cartSubscribe(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<SubscribeCartResponseModel>

    /**
     * getVideoStoreTabs: courseId is nullable, but Retrofit does not accept a null path value, so
     * null ends the call with an IllegalArgumentException and no request. The reply type is the
     * same BatchTabsOrderSettings that getBatchTabsOrder reads.
     */
    @GET("v2/course/courseTabList/{courseId}")
    fun getVideoStoreTabs(@Header("x-access-token") hd: String, @Path("courseId") courseId: Int?): Observable<BatchTabsOrderSettings>

    /**
     * completeHomework: the id in the path and the JsonObject body travel together in one PATCH,
     * so 12 gives PATCH v2/homeworks/complete/12 with that body.
     */
    @PATCH("v2/homeworks/complete/{homeworkId}")
    fun completeHomework(@Header("x-access-token") hd: String, @Path("homeworkId") id: Int, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getServer: the path "." resolves to the base URL's own directory, so only the format query
     * is added. No header is sent, and the reply is kept as a generic JsonObject instead of a
     * model.
     */
    @GET(".")
    fun getServer(@Query("format") type: String): Observable<JsonObject>

    /**
     * deleteUserDevices sends the same DELETE with a body to users/devices as deleteDevice, but as
     * a Call, which can be executed synchronously or enqueued, and only once unless cloned.
     * addFcmToken POSTs to the same path.
     */
    @retrofit2.http.HTTP(path = "users/devices", method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteUserDevices(@Header("x-access-token") hd: String, @Body params: JsonObject): Call<BaseResponseModel>


    /**
     * reportAbusiveChat: the body is a typed ReportAbusiveChat object, so the converter decides
     * the JSON field names from that class rather than from hand-built keys.
     */
    @POST("v2/chats/report/conversation/new")
    fun reportAbusiveChat(@Header("x-access-token") hd: String, @Body params: ReportAbusiveChat): Observable<BaseResponseModel>

    /**
     * addBatchVideo: with a body present, the Content-Type line overrides the media type the
     * converter gives the body, so the request declares application/json.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/videos")
    fun addBatchVideo(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<AddBatchVideoResponseModel>

    /**
     * scheduleLiveClass sends a PATCH to /v2/live/classes/createSession. scheduleLiveClassNew
     * POSTs to the same path, and deleteCancelledClass DELETEs under it with a session id.
     */
    @PATCH("/v2/live/classes/createSession")
    fun scheduleLiveClass(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<CreateLiveSessionResponseModel>

    /**
     * deleteFeeStructure: tutorId is optional, so deleteFeeStructure(hd, 8, null) sends DELETE
     * /fees/structure/8 with no query, and tutorId 3 adds ?tutorId=3.
     */
    @DELETE("/fees/structure/{structureId}")
    fun deleteFeeStructure(@Header("x-access-token") hd: String, @Path("structureId") id: Int, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * getCourseUpdates pages through results by limit and offset: id 42, limit 20 and offset 40
     * give v2/course/content/updates/get/42?limit=20&offset=40, the third page of twenty.
     */
    @GET("v2/course/content/updates/get/{courseId}")
    fun getCourseUpdates(@Header("x-access-token") hd: String, @Path("courseId") id: Int, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<GetCourseUpdatesModel>

    /**
     * getStoreTabsCard is the first of many methods that POST to /cams/graph-api with no header.
     * They differ only in the JSON body, an optional cacheKey query and the type Gson reads the
     * reply into, so the body must ask for data shaped like the declared model.
     */
    @POST("/cams/graph-api")
    fun getStoreTabsCard(@Body parameters: JsonObject): Observable<FetchStoreTabsResponseModel>

    /**
     * getEnquiries: of the thirteen queries, only limit, offset and tutorId are nullable and are
     * dropped when null. Every String query is non-null and always appears in the URL. Retrofit
     * adds them in declaration order, so limit comes first and subject last.
     */
    @GET("v2/enquiries")
    fun getEnquiries(@Header("x-access-token") hd: String,
                     @Query("limit") limit: Int?,
                     @Query("offset") offset: Int?,
                     @Query("sort") sort: String,
                     @Query("search") search: String,
                     @Query("followUpType") followUpType: String,
                     @Query("status") status: String,
                     @Query("tutorId") tutorId: Int?,
                     @Query("startDate") startDate: String,
                     @Query("endDate") endDate: String,
                     @Query("source") source: String,
                     @Query("activitystatus") activityStatus: String,
                     @Query("assignedLead") assignedLead: String,
                     @Query("subject") subject: String): Observable<EnquiryListModel>


    /**
     * endZoomMMSession: the body is a typed LiveSessionEndBody. endZoomMMSessionNew sends the same
     * POST to /v3/mm/session/end but parses the reply into SessionEndResponseModel.
     */
    @POST("/v3/mm/session/end")
    fun endZoomMMSession(@Header("x-access-token") hd: String, @Body parameters: LiveSessionEndBody): Observable<EndLiveClassResponseModel>


    /**
     * getUpcomingSummary: the static type=upcoming comes first and the parameters follow it, so
     * tutorId null and batchIds "5" give
     * /fees/summary?type=upcoming&search=…&startDate=…&endDate=…&batchIds=5.
     */
    @GET("/fees/summary?type=upcoming")
    fun getUpcomingSummary(
            @Header("x-access-token") hd: String,
            @Query("search") search: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("tutorId") tutorId: Int?,
            @Query("batchIds") batchIds:String
    ): Observable<UpcomingSummaryModel>

    /**
     * getCouponRedemption posts to /cams/graph-api with no cacheKey query, so only the body tells
     * these requests apart.
     */
    @POST("/cams/graph-api")
    fun getCouponRedemption(@Body parameters: JsonObject): Observable<CouponRedemptionBaseModel>


    /**
     * updateSharingPermissions: batchCode is percent-encoded into a single path segment, and the
     * JsonObject is sent as the PATCH body.
     */
    @Headers("Content-Type: application/json")
    @PATCH("batches/{batchCode}/permissions")
    fun updateSharingPermissions(@Header("x-access-token") hd: String,
                                 @Path("batchCode") batchCode: String,
                                 @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * addFcmToken POSTs to users/devices. deleteDevice and deleteUserDevices send a DELETE with a
     * body to the same path.
     */
    @Headers("Content-Type: application/json")
    @POST("users/devices")
    fun addFcmToken(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * postTestReport POSTs to tests/stats, while updateTestReport POSTs to v2/batches/tests/stats.
     * The two paths differ even though both return BaseResponseModel.
     */
    @Headers("Content-Type: application/json")
    @POST("tests/stats")
    fun postTestReport(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * updateCourseArchiveStatus: the leading slash fixes the path at the host root, and the
     * JsonObject body carries all the data.
     */
    @POST("/v2/course/feature/status/update")
    fun updateCourseArchiveStatus(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * startLiveSessionStudent: the reply is parsed into CreateLiveSessionResponseModel, the same
     * type that scheduleLiveClass and createZoomMMSession use.
     */
    @POST("v2/live/classes/student")
    fun startLiveSessionStudent(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<CreateLiveSessionResponseModel>

    /**
     * getArchivedBatches: v2/batches/details is also read by getTutorBatchesV2 and
     * getTutorTotalBatchesV2 with other queries and other reply types. Here a null studentId or
     * isArchive is dropped, while limit, offset, search and sortBy are always sent.
     */
    @GET("v2/batches/details")
    fun getArchivedBatches(@Header("x-access-token") hd: String,
                           @Query("limit") limit: Int,
                           @Query("offset") offset: Int,
                           @Query("search") search: String,
                           @Query("sortBy") sortBy: String,
                           @Query("studentId") studentId: Int?,
                           @Query("isArchive") isArchive: Int?): Observable<BatchesListingModel>

    @POST("/v2/course/announcement/reseller/update/{courseId}/{announcementId}")
    fun updateNoticeResellerAction(@Header("x-access-token") hd: String,
                                   @Path("courseId") courseId: Int,
                                   @Path("announcementId") announcementId: Int,
                                   @Query("accept") accept: Int
    ): Observable<BaseResponseModel>

    /**
     * addBatchNotice returns a Call, so nothing is sent until the caller executes or enqueues it,
     * and one Call object can run only once.
     */
    @POST("batches/{batchCode}/announcements")
    fun addBatchNotice(@Header("x-access-token") hd: String,
                       @Path("batchCode") batchCode: String,
                       @Body parameters: JsonObject): Call<NoticeHistoryModel>

    /**
     * addTag: the reply is parsed into NewAddedTagModel.
     */
    @POST("v2/tags")
    fun addTag(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<NewAddedTagModel>

    /**
     * updateFeeStructure: the body is a JsonArray, so it serialises as a top-level JSON array, the
     * same shape addFeeStructure POSTs to the same path.
     */
    @PATCH("/fees/structure")
    fun updateFeeStructure(@Header("x-access-token") hd: String, @Body parameters: JsonArray, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * getChatUsersList: Kotlin's idleConversationId goes out under the query name
     * "_idleConversationId". All ten parameters are non-null, so every query is always present,
     * for example limit=20&offset=0&filterNonAddedUser=1.
     */
    @GET("/v2/chats/users/get")
    fun getChatUsersList(@Header("x-access-token") hd: String,
                         @Query("_idleConversationId") idleConversationId: String,
                         @Query("search") search: String,
                         @Query("batchId") batchId: String,
                         @Query("courseId") courseId: String,
                         @Query("appDownloads") appDownloads: String,
                         @Query("userType") userType: String,
                         @Query("limit") limit: Int,
                         @Query("offset") offset: Int,
                         @Query("filterNonAddedUser") filterNonAddedUser: Int
    ): Observable<ChatUsersResponseModel>


    /**
     * updateTutorInfo: the path is relative, so it resolves under the base URL's path.
     */
    @POST("tutors/update/profile")
    fun updateTutorInfo(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getLiveClassBeforeVideos: type and entityId are nullable and each is dropped when null, so
     * passing both null sends /v2/live/classes/before with no query.
     */
    @GET("/v2/live/classes/before")
    fun getLiveClassBeforeVideos(@Header("x-access-token") hd: String,
                                 @Query("type") type: Int?,
                                 @Query("entityId") entityId: Int?): Observable<LiveDataResponseModel>

    /**
     * getLiveClassDetails: a null sessionId cannot fill the path, and Retrofit fails the call with
     * an IllegalArgumentException instead of sending it.
     */
    @GET("/v2/live/classes/{sessionId}")
    fun getLiveClassDetails(@Header("x-access-token") hd: String, @Path("sessionId") sessionId: Int?): Observable<GetLiveSessionDetailsResponse>

    /**
     * editBatch: the Content-Type line overrides the body's media type, and the path carries the
     * percent-encoded batchCode.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/{batchCode}/edit")
    fun editBatch(@Header("x-access-token") hd: String,
                  @Path("batchCode") batchCode: String,
                  @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getSharedTestFolder uses x-wl-access-token. studentId, limit and offset are each dropped
     * when null, while search and sortBy are always sent.
     */
    @GET("student/api/v2/diy/sharedTest/listwithfolder/{folderId}")
    fun getSharedTestFolder(@Header("x-wl-access-token") wlAccessToken: String,
                            @Path("folderId") folderId: String,
                            @Query("studentId") studentId: Int?,
                            @Query("limit") limit: Int?,
                            @Query("offset") offset: Int?,
                            @Query("search") search: String,
                            @Query("sortBy") sortBy: String
    ): Observable<FreeTestResponseModel>

    /**
     * getCarouselFeatureCard: cacheKey is added as a query to the graph-api POST, so two calls
     * with the same body but different keys produce different URLs.
     */
    @POST("/cams/graph-api")
    fun getCarouselFeatureCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<CarouselFeaturedCardBaseResponseModel>

    /**
     * startTestSession sends x-cms-access-token, the header also used by submitTest,
     * getTestInstructions and getTestSolutions. Its relative path test/start resolves under the
     * base URL's path.
     */
    @POST("test/start")
    fun startTestSession(@Header("x-cms-access-token") xCmsAccessToken: String, @Body parameter: JsonObject): Observable<TestGetResponse>

    /**
     * getHomeworksList: the template begins with the batch id, so batchId 9, limit 10 and offset 0
     * give v3/9/homeworks?limit=10&offset=0&search=….
     */
    @GET("v3/{batchId}/homeworks")
    fun getHomeworksList(
            @Header("x-access-token") hd: String, @Path("batchId") batchId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("search") search: String
    ): Observable<HomeworkListModel>

    /**
     * publishUnpublishCourse is a PUT whose JsonObject body carries all the data. The reply is
     * parsed into PublishUnpublishResponseModel.
     */
    @PUT("v2/course/status")
    fun publishUnpublishCourse(
            @Header("x-access-token") hd: String,
            @Body parameter: JsonObject): Observable<PublishUnpublishResponseModel>

    /**
     * getCouponStudents reads the graph-api reply as CouponStudentBaseModel, as
     * getPreAppliedCourseCoupons does.
     */
    @POST("/cams/graph-api")
    fun getCouponStudents(@Body parameters: JsonObject): Observable<CouponStudentBaseModel>

    /**
     * deleteBuyNowSticky sends a DELETE with no body and no query. Only the header tells the
     * server which caller is asking.
     */
    @DELETE("v2/course/buynowsticky/remove")
    fun deleteBuyNowSticky(@Header("x-access-token") hd: String): Observable<BaseResponseModel>

    /**
     * getStudentAttendance: a null batchId in the path fails the call, while a null studentId,
     * month or year only drops that query. limit and offset are always sent.
     */
    @GET("v2/attendance/tab/{batchId}")
    fun getStudentAttendance(@Header("x-access-token") hd: String,
                             @Path("batchId") batchId: Int?,
                             @Query("studentId") studentId: Int?,
                             @Query("month") month: Int?,
                             @Query("year") year: Int?,
                             @Query("limit") limit: Int,
                             @Query("offset") offset: Int
    ): Observable<StudentAttendanceModel>

    /**
     * deleteEnquiry: the enquiry id fills the path, and a null tutorId leaves the query off,
     * giving DELETE /enquiries/5.
     */
    @DELETE("/enquiries/{enquiryId}")
    fun deleteEnquiry(
            @Header("x-access-token") hd: String,
            @Path("enquiryId") id: Int,
            @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * getUnpaidStudentSummary: the path is relative and has type=unpaid built in, whereas
     * getUnpaidSummary uses the absolute /fees/summary path with the same static type.
     */
    @GET("students/fees/summary?type=unpaid")
    fun getUnpaidStudentSummary(
            @Header("x-access-token") hd: String,
            @Query("search") search: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("studentId") studentId: Int?
    ): Observable<UnpaidSummaryModel>

    /**
     * updateChatMessage: the whole change travels in the JsonObject body on a POST.
     */
    @POST("/v2/chats/message/update")
    fun updateChatMessage(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getPaymentsTabDetails: several methods GET /v2/profiles/users/data, and each parses into its
     * own model. For the same path, the queries, chiefly tabCategoryId, are what separate the
     * replies.
     */
    @GET("/v2/profiles/users/data")
    fun getPaymentsTabDetails(
            @Header("x-access-token") hd: String,
            @Query("userId") userId: Int,
            @Query("tabCategoryId") tabCategoryId: Int
    ): Observable<PaymentsResponseModel>

    /**
     * getRecommendedCourses: courseId is a nullable String, and null drops the query, giving
     * v2/course/recommended/courses.
     */
    @GET("v2/course/recommended/courses")
    fun getRecommendedCourses(@Header("x-access-token") hd: String,
                              @Query("courseId") courseId: String?): Observable<BaseBundleModel>

    /**
     * startHmsSession: the body is a typed StartLiveSessionBody. startZoomMMSession POSTs to the
     * same /v3/mm/session/start with a LiveSessionEndBody and a different reply type.
     */
    @POST("/v3/mm/session/start")
    fun startHmsSession(
            @Header("x-access-token") hd: String,
            @Body parameters: StartLiveSessionBody
    ): Observable<GetLiveSessionDetailsResponse>

    @retrofit2.http.HTTP(path = "v2/live/delete/{sessionId}", method = "DELETE", hasBody = true)
    fun deleteLiveSession(
            @Header("x-access-token") hd: String, @Path("sessionId") sessionId: Int?,
            @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getSignedPayload: the body is the caller's JsonObject, and the reply is parsed into
     * SignedPayloadResponse.
     */
    @POST("v2/course/cart/signedPayload")
    fun getSignedPayload(@Header("x-access-token") hd: String,
                         @Body params: JsonObject): Observable<SignedPayloadResponse>

    /**
     * updateAttendanceRemarks: the Content-Type line sets the PATCH body's media type to
     * application/json.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/attendance/remarks")
    fun updateAttendanceRemarks(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * markRead sends the same PATCH as markAsRead but returns a single-use Call instead of an
     * Observable.
     */
    @PATCH("v2/notifications/{notificationId}")
    fun markRead(@Header("x-access-token") hd: String, @Path("notificationId") notificationId: String, @Body params: JsonObject): Call<BaseResponseModel>

    /**
     * getCourseExtraBatches: when tutorId is null the request is a bare GET v2/tutors/batches.
     */
    @GET("v2/tutors/batches")
    fun getCourseExtraBatches(@Header("x-access-token") hd: String,
                              @Query("tutorId") tutorId: Int?
    ): Observable<GetBatchesModel>

    /**
     * getUnpaidSummary: the static type=unpaid precedes the parameters. tutorId is dropped when
     * null, and batchIds is always sent.
     */
    @GET("/fees/summary?type=unpaid")
    fun getUnpaidSummary(
            @Header("x-access-token") hd: String,
            @Query("search") search: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("tutorId") tutorId: Int?,
            @Query("batchIds") batchIds: String
    ): Observable<UnpaidSummaryModel>

    /**
     * subscriberActivity is a suspend function returning the body itself, so a non-2xx status
     * throws HttpException in the coroutine. Its body type is org.json's JSONObject, not Gson's
     * JsonObject. subscriberActivityForMobile is the Call form of the same POST.
     */
    @POST("v2/users/youtube/subscriberActivity")
    suspend fun subscriberActivity(@Header("x-access-token") hd: String, @Body parameters: JSONObject): BaseResponseModel


    /**
     * getGuestLogin has no header at all, and the reply is kept as a raw JsonObject.
     */
    @POST("v3/guest/login")
    fun getGuestLogin(@Body parameter: JsonObject): Observable<JsonObject>

    /**
     * getStatsTile: a graph-api POST with a cacheKey query, parsed into StatsTilesResponseModel.
     */
    @POST("/cams/graph-api")
    fun getStatsTile(@Body parameters: JsonObject, @Query("cacheKey") cacheKey: String): Observable<StatsTilesResponseModel>

    /**
     * getAssignmentTabs: the reply type is the generic TabListResponseDataModel with
     * AssignmentModel, which Retrofit reads from the method signature. All eight parameters are
     * non-null, so every query is sent.
     */
    @GET("/v2/profiles/users/data")
    fun getAssignmentTabs(
            @Header("x-access-token") hd: String,
            @Query("userId") userId: Int,
            @Query("tabCategoryId") tabCategoryId: Int,
            @Query("batchIdColl") batchIdColl: String,
            @Query("courses") courses: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("testType") testType: String,
    ): Observable<TabListResponseDataModel<AssignmentModel>>

    /**
     * getStoreTabs sends a plain GET with only the header.
     */
    @GET("v2/course/coursesTabList")
    fun getStoreTabs(@Header("x-access-token") hd: String): Observable<TabsListModel>

    /**
     * createExistingLiveSessionOV parses its reply into GetExistingSessionResponseModel, the same
     * type getExistingLiveSession and getExistingMmSession read.
     */
    @POST("v2/live/create/student")
    fun createExistingLiveSessionOV(@Header("x-access-token") hd: String,
                                    @Body parameters: JsonObject
    ): Observable<GetExistingSessionResponseModel>

    @retrofit2.http.HTTP(path = "v2/videos/folders", method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteVideoFolder(
            @Header("x-access-token") hd: String,
            @Body deleteDocOrFolder: JsonObject
    ): Observable<BaseResponseModel>


    @PATCH("v2/live/classes/session/start/{sessionId}")
    fun startLiveSession(@Header("x-access-token") hd: String, @Path("sessionId") sessionId: Int): Observable<BaseResponseModel>

    /**
     * deleteVideo sends a DELETE with a body to v2/videos, the same path addBatchVideo POSTs to.
     */
    @retrofit2.http.HTTP(path = "v2/videos", method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteVideo(
            @Header("x-access-token") hd: String,
            @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * fetchCourseScreenFilters, getCourseFiltersV3 and getCourseFiltersV4ParentProfile all GET
     * v2/course/filters and parse CourseFiltersResponse. Only the set of queries differs. This one
     * sends screenName alone.
     */
    @GET("v2/course/filters")
    fun fetchCourseScreenFilters(@Header("x-access-token") token: String, @Query("screenName") screenName: String): Observable<CourseFiltersResponse>

    /**
     * getAvailableSubjects parses into GetTutorResponse, the same type getAvailableSources and
     * getTutorDetails use.
     */
    @GET("/v2/enquiries/subjects")
    fun getAvailableSubjects(@Header("x-access-token") hd: String): Observable<GetTutorResponse>

    /**
     * getMaxDiscountCourseCoupon is a graph-api POST without cacheKey.
     */
    @POST("/cams/graph-api")
    fun getMaxDiscountCourseCoupon(@Body params: JsonObject): Observable<CourseMaxDiscountCouponModel>

    /**
     * editBatchNotice: announcementId is nullable, but null cannot fill the path and fails the
     * call. It returns a Call, so the caller runs it.
     */
    @PATCH("v2/batches/{batchCode}/announcements/{announcementId}")
    fun editBatchNotice(@Header("x-access-token") hd: String,
                        @Path("batchCode") batchCode: String,
                        @Path("announcementId") announcementId: Int?,
                        @Body parameters: JsonObject): Call<NoticeHistoryEditModel>


    /**
     * getEnquiryHistory: limit, offset and tutorId are each dropped when null, so id 5 with all
     * three null gives /enquiries/5/history.
     */
    @GET("/enquiries/{enquiryId}/history")
    fun getEnquiryHistory(
            @Header("x-access-token") hd: String,
            @Path("enquiryId") id: Int,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int?,
            @Query("tutorId") tutorId: Int?): Observable<EnquiryHistoryList>

    /**
     * captureTemplateExport: a POST whose JsonObject body carries every field.
     */
    @POST("v3/captureTemplateExport")
    fun captureTemplateExport(@Header("x-access-token") hd: String, @Body body: JsonObject): Observable<BaseResponseModel>


    /**
     * getStudentSummary: a null tutorId gives /fees/student/12/summary with no query for studentId
     * 12.
     */
    @GET("/fees/student/{studentId}/summary")
    fun getStudentSummary(
            @Header("x-access-token") hd: String,
            @Path("studentId") id: Int,
            @Query("tutorId") tutorId: Int?
    ): Observable<StudentSummaryModel>


    @POST
    fun postRequest(@Header("x-access-token") hd: String, @Url pageUrl: String, @Body params: JsonObject): Observable<CartResponseModel>

    /**
     * sendCallBackRequest parses the reply into CallbackRequestResponse.
     */
    @POST("v3/receiveCallBack")
    fun sendCallBackRequest(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<CallbackRequestResponse>

    /**
     * updateOngoingHmsSession PATCHes /v3/mm/session with a typed LiveSessionBody. Other methods
     * POST, GET and DELETE the same path.
     */
    @PATCH("/v3/mm/session")
    fun updateOngoingHmsSession(
            @Header("x-access-token") hd: String,
            @Body parameters: LiveSessionBody
    ): Observable<CreateLiveSessionResponseModel>

    /**
     * getVideoUploadStatus: Kotlin's key fills {youtubeKey}, and the orgId query is a non-null Int
     * that is always sent. getVideoStatusByOrg hits the same path with batchCode instead.
     */
    @GET("v3/resource/video/status/{youtubeKey}")
    fun getVideoUploadStatus(@Header("x-access-token") hd: String,
                             @Path("youtubeKey") key: String,
                             @Query("type") type: String,
                             @Query("orgId") orgId: Int): Observable<ResourceStatusResponseModel>

    /**
     * submitTest sends x-cms-access-token and POSTs to test/evaluate under the base URL's path.
     */
    @POST("test/evaluate")
    fun submitTest(@Header("x-cms-access-token") xCmsAccessToken: String, @Body parameter: JsonObject): Observable<SubmitTestResponse>


    /**
     * getStudentBatchProgress reads /v2/profiles/users/data into TabListResponseDataModel of
     * BatchProgressModel.
     */
    @GET("/v2/profiles/users/data")
    fun getStudentBatchProgress(@Header("x-access-token") hd: String,
                                @Query("userId") userId: Int,
                                @Query("tabCategoryId") tabCategoryId: Int
    ): Observable<TabListResponseDataModel<BatchProgressModel>>

    /**
     * getBatchTestListV3: studentId, limit and offset are dropped when null, and search is always
     * sent.
     */
    @GET("v3/batch/tests/{batchCode}")
    @Headers("Content-Type: application/json")
    fun getBatchTestListV3(@Header("x-access-token") hd: String,
                           @Path("batchCode") batchCode: String,
                           @Query("studentId") studentId: Int?,
                           @Query("search") search: String,
                           @Query("limit") limit: Int?,
                           @Query("offset") offset: Int?): Observable<BatchTestModel>


    /**
     * getVideoStatusByOrg sends the same GET path as getVideoUploadStatus, with batchCode as the
     * only query.
     */
    @GET("v3/resource/video/status/{youtubeKey}")
    fun getVideoStatusByOrg(@Header("x-access-token") hd: String,
                            @Path("youtubeKey") key: String,
                            @Query("batchCode") batchCode: String): Observable<ResourceStatusResponseModel>


    /**
     * getCredits: limit 20 and offset 20 give credits?limit=20&offset=20, resolved under the base
     * URL's path.
     */
    @GET("credits")
    fun getCredits(@Header("x-access-token") hd: String, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<CreditsModel>

    /**
     * postFreeResourceFolder: the path variable is named batchId but takes a String, which is
     * percent-encoded as one segment.
     */
    @POST("v2/folders/{batchId}")
    fun postFreeResourceFolder(@Header("x-access-token") hd: String,
                               @Path("batchId") id: String,
                               @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * updateFeeSettings sends the same PATCH to /fees/settings, with the same parameters, as
     * patchFeeSettings.
     */
    @PATCH("/fees/settings")
    fun updateFeeSettings(@Header("x-access-token") hd: String, @Body parameter: JsonObject, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>


    /**
     * getFiltersData: limit and offset are nullable and dropped when null, and type and search are
     * always sent.
     */
    @GET("/v2/chats/filter/get")
    fun getFiltersData(@Header("x-access-token") hd: String,
                       @Query("type") type: String,
                       @Query("search") search: String,
                       @Query("limit") limit: Int?,
                       @Query("offset") offset: Int?
    ): Observable<FiltersData>

    /**
     * postCreateEnquiry POSTs the body to /enquiries, adding ?tutorId= only when tutorId is
     * non-null.
     */
    @POST("/enquiries")
    fun postCreateEnquiry(@Header("x-access-token") hd: String, @Body params: JsonObject, @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * getCouponHistory is a graph-api POST read into CouponHistoryBaseModel.
     */
    @POST("/cams/graph-api")
    fun getCouponHistory(@Body parameters: JsonObject): Observable<CouponHistoryBaseModel>

    /**
     * getTBAccess returns Response, so a non-2xx status does not throw. The caller must check
     * isSuccessful, because body() is null then and the detail is in errorBody(). courseId and
     * contentId are dropped when null.
     */
    @GET("v2/course/tb/subscribed-test/tb-access")
    suspend fun getTBAccess(
            @Header("x-access-token") hd: String,
            @Query("testId") testId: String,
            @Query("courseId") courseId: Int?,
            @Query("contentId") contentId: Int?): Response<BaseResponseModel>


    @retrofit2.http.HTTP(path = "tests/{batchTestId}", method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun removeLiveTest(@Header("x-access-token") hd: String,
                       @Path("batchTestId") id: Int,
                       @Body params: JsonObject): Observable<BaseResponseModel>


    /**
     * addTutorCourse parses the reply into NameIdModelV1.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/courses")
    fun addTutorCourse(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<NameIdModelV1>

    /**
     * joinHmsSession parses into JoinHmsSessionResponseV3, while joinZoomMMSession POSTs the same
     * JoinRequest to the same path and parses into CreateLiveSessionResponseModel.
     */
    @POST("/v3/mm/session/join")
    fun joinHmsSession(
            @Header("x-access-token") hd: String,
            @Body parameters: JoinRequest
    ): Observable<JoinHmsSessionResponseV3>


    /**
     * addFolderResource: a null parentFolderId cannot fill the path and fails the call.
     */
    @POST("v2/videos/folder/{parentFolderId}")
    fun addFolderResource(
            @Header("x-access-token") hd: String, @Path("parentFolderId") parentFolderId: Int?,
            @Body params: JsonObject): Observable<FreeResourceV2ApiModel>

    /**
     * getPerformance: Kotlin's tabId goes out as subTabId, batchId as batchIdColl and courseIds as
     * courses. All nine parameters are non-null, so every query is present.
     */
    @GET("/v2/profiles/users/data")
    fun getPerformance(
            @Header("x-access-token") hd: String,
            @Query("userId") id: Int,
            @Query("tabCategoryId") tabCategoryId: Int,
            @Query("subTabId") tabId: Int,
            @Query("batchIdColl") batchId: String,
            @Query("courses") courseIds: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("testType") testType: String
    ): Observable<PerformanceResponseModel>

    /**
     * addSubCategory parses the reply into NameIdModel.
     */
    @POST("/v2/course/subcategory")
    fun addSubCategory(
            @Header("x-access-token") hd: String,
            @Body params: JsonObject): Observable<NameIdModel>

    /**
     * registerOrganisation: a POST with only the header and the JsonObject body.
     */
    @POST("v2/tutors/register")
    fun registerOrganisation(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * getZoomMMSessionDetails: a null sessionId drops that query, and entityType is always sent.
     */
    @GET("/v3/mm/session")
    fun getZoomMMSessionDetails(
            @Header("x-access-token") hd: String,
            @Query("sessionId") sessionId: Int?,
            @Query("entityType") entityType: String
    ): Observable<GetLiveSessionDetailsResponse>


    /**
     * updateVideoResource: both path segments must be filled, batchCode as a percent-encoded
     * String and videoId as an Int.
     */
    @PATCH("batches/{batchCode}/resources/{videoId}")
    fun updateVideoResource(
            @Header("x-access-token") hd: String,
            @Path("batchCode") batchCode: String,
            @Path("videoId") videoId: Int,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * checkBatchCode keeps the reply as an untyped JsonObject, so the caller reads its fields by
     * name.
     */
    @GET("batches/{batchCode}/check")
    @Headers("Content-Type: application/json")
    fun checkBatchCode(
            @Header("x-access-token") hd: String,
            @Path("batchCode") batchCode: String
    ): Observable<JsonObject>


    /**
     * editHomework returns a Call to be executed or enqueued once. editHomeworkV3 PATCHes a
     * different, id-bearing path.
     */
    @PATCH("v2/homeworks/edit")
    fun editHomework(
            @Header("x-access-token") hd: String,
            @Body parameter: JsonObject): Call<BaseResponseModel>

    /**
     * scheduleOvLiveClass is a PUT whose reply is parsed into CreateOVLiveSessionResponseModel.
     */
    @PUT("v2/live/schedule/update")
    fun scheduleOvLiveClass(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject): Observable<CreateOVLiveSessionResponseModel>

    /**
     * addBatchClass POSTs to v2/batch/class. editBatchClass PATCHes the same path, and
     * deleteBatchClass DELETEs v2/batch/class/{classId}.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batch/class")
    fun addBatchClass(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getCourseNotices: courseId 10, limit 10 and offset 0 give
     * v2/course/announcement/get/10?limit=10&offset=0&search=….
     */
    @GET("v2/course/announcement/get/{courseId}")
    fun getCourseNotices(
            @Header("x-access-token") hd: String,
            @Path("courseId") courseId: Int,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("search") search: String): Observable<GetAnnouncementResponseModel>

    /**
     * addBatchTests parses the reply into CreateTestOkModel.
     */
    @POST("v2/batches/tests")
    fun addBatchTests(
            @Header("x-access-token") hd: String,
            @Body params: JsonObject): Observable<CreateTestOkModel>

    /**
     * getChangeMakers is paged with limit and offset, both always sent.
     */
    @GET("v2/changemakers")
    fun getChangeMakers(
            @Header("x-access-token") hd: String, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<CounsellingModel>

    @retrofit2.http.HTTP(path = "v2/documents", method = "DELETE", hasBody = true)
    fun deleteDocument(
            @Header("x-access-token") hd: String,
            @Body deleteDoc: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * updateHomeworkStatus: homeworkId 4 and studentId 9 give PATCH v3/homework/updateStatus/4/9
     * with the body.
     */
    @PATCH("v3/homework/updateStatus/{homeworkId}/{studentId}")
    fun updateHomeworkStatus(@Header("x-access-token") hd: String,
                             @Path("homeworkId") homeworkId: Int,
                             @Path("studentId") studentId: Int,
                             @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * scheduleZoomLiveClass POSTs to /v2/live/classes/schedule/createSession and parses into
     * CreateLiveSessionResponseModel.
     */
    @POST("/v2/live/classes/schedule/createSession")
    fun scheduleZoomLiveClass(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<CreateLiveSessionResponseModel>


    /**
     * getConversation: Kotlin's conversationId goes out as _conversationId. getReseller and
     * getLeadsConversationList GET the same path with paging queries instead.
     */
    @GET("v2/chats/conversationList/get")
    fun getConversation(@Header("x-access-token") hd: String,
                        @Query("_conversationId") conversationId: String): Observable<ConversationModelV2>

    /**
     * deleteBatchClass: with no body, the Content-Type line is sent as an ordinary header on the
     * DELETE.
     */
    @DELETE("v2/batch/class/{classId}")
    @Headers("Content-Type: application/json")
    fun deleteBatchClass(@Header("x-access-token") hd: String, @Path("classId") id: Int): Observable<BaseResponseModel>

    /**
     * makeDeactivateStudent: a GET whose two Int queries are always sent, for example
     * studentId=12&isActive=0.
     */
    @GET("/v2/tutors/student/makeInactive")
    fun makeDeactivateStudent(@Header("x-access-token") hd: String,
                              @Query("studentId") studentId: Int,
                              @Query("isActive") isActive: Int): Observable<BaseResponseModel>


    /**
     * updateZoomProfile POSTs the body to /v3/zoom/profile at the host root.
     */
    @POST("/v3/zoom/profile")
    fun updateZoomProfile(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * updateRole is suspend and returns Response, so a non-2xx status is returned rather than
     * thrown and has to be checked by the caller.
     */
    @POST("v1/100ms/updateMetadata")
    suspend fun updateRole(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Response<BaseResponseModel>

    /**
     * addFreeBatchResource POSTs the body to v2/resources/{batchCode}. deleteVideoFOLDER sends a
     * DELETE with a body to the same path.
     */
    @POST("v2/resources/{batchCode}")
    fun addFreeBatchResource(@Header("x-access-token") hd: String,
                             @Path("batchCode") batchCode: String,
                             @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getFeedbackCard is a graph-api POST with cacheKey, read as FeedbackBaseResponseModel.
     */
    @POST("/cams/graph-api")
    fun getFeedbackCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<FeedbackBaseResponseModel>

    /**
     * deleteCourse: id 7 gives DELETE v2/course/delete/7 with no body.
     */
    @DELETE("v2/course/delete/{courseId}")
    fun deleteCourse(@Header("x-access-token") hd: String, @Path("courseId") id: Int): Observable<BaseResponseModel>

    /**
     * markAsRead is the Observable form of markRead's PATCH to v2/notifications/{notificationId}.
     * makeNotificationRead PUTs the same path without a body.
     */
    @PATCH("v2/notifications/{notificationId}")
    fun markAsRead(@Header("x-access-token") hd: String, @Path("notificationId") notificationId: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * deleteBatchVideo: batchCode and videoId fill the path, which updateVideoResource also
     * PATCHes.
     */
    @DELETE("batches/{batchCode}/resources/{videoId}")
    fun deleteBatchVideo(@Header("x-access-token") hd: String,
                         @Path("batchCode") batchCode: String,
                         @Path("videoId") videoId: Int): Observable<BaseResponseModel>

    /**
     * getEmptyResourceCarousel reads its graph-api reply as ItemYourScheduleCardResponseModel,
     * while getEmptyResource reads EmptyResourceBaseResponseModel from the same path.
     */
    @POST("/cams/graph-api")
    fun getEmptyResourceCarousel(@Body parameters: JsonObject): Observable<ItemYourScheduleCardResponseModel>


    /**
     * getLeaderboard: testId 3, limit 10, offset 0, batchTestId "5" and batchIDs "1,2" give
     * /v2/leaderboard/batches/tests/stats/3?limit=10&offset=0&batchTestId=5&batchIdArray=1%2C2.
     */
    @GET("/v2/leaderboard/batches/tests/stats/{testId}")
    fun getLeaderboard(@Header("x-access-token") hd: String,
                       @Path("testId") testId: Int,
                       @Query("limit") limit: Int,
                       @Query("offset") offset: Int,
                       @Query("batchTestId") batchTestId: String,
                       @Query("batchIdArray") batchIDs: String): Observable<LeaderboardResponse>


    @FormUrlEncoded
    @POST("v3/homework/notifyGenerate")
    fun sendHomeworkNotification(@Header("x-access-token") hd: String,
                                 @Field("assignmentId") assignmentId: Int,
                                 @Field("selectedStudent") studentId: Int): Observable<BaseResponseModel>

    /**
     * getTutorDashboard: a plain GET whose reply becomes TutorDashboardModel.
     */
    @GET("tutors/dashboard")
    fun getTutorDashboard(@Header("x-access-token") hd: String): Observable<TutorDashboardModel>

    /**
     * getOrgGateways: url replaces the path entirely, and the header is still sent.
     */
    @GET
    fun getOrgGateways(@Header("x-access-token") hd: String, @Url url: String): Observable<GatewaysPayloadResponse>

    /**
     * getRequest: with no header, the request carries only what url holds.
     */
    @GET
    fun getRequest(@Url url: String): Observable<BaseResponseModel>

    /**
     * getBankDetails: a header-only GET on payments/accounts.
     */
    @GET("payments/accounts")
    fun getBankDetails(@Header("x-access-token") hd: String): Observable<TutorBankDetailsModel>

    /**
     * assignCoownerToBatch POSTs to v2/batches/coowners/{batchCode} and parses into
     * AddFacultyContactsModel. addCoownerInBatch uses batches/{batchCode}/coowners instead.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/coowners/{batchCode}")
    fun assignCoownerToBatch(
            @Header("x-access-token") hd: String,
            @Path("batchCode") batchCode: String,
            @Body parameters: JsonObject
    ): Observable<AddFacultyContactsModel>

    /**
     * getBatchContent: parentFolderId goes out as folderId. folderId, courseId and freeContent are
     * dropped when null, while limit, offset and search are always sent.
     */
    @GET("v2/course/content/get")
    fun getBatchContent(@Header("x-access-token") hd: String,
                        @Query("folderId") parentFolderId: Int?,
                        @Query("limit") limit: Int,
                        @Query("offset") offset: Int,
                        @Query("search") search: String,
                        @Query("courseId") courseId: Int?,
                        @Query("freeContent") freeContent: Int?): Observable<GetBatchContentModel>

    /**
     * getSessionToken returns Response, so the caller checks isSuccessful. Its leading slash puts
     * it at the host root, unlike captureEvent's relative path.
     */
    @POST("/analytics-api/v1/session/token")
    suspend fun getSessionToken(@Header("x-access-token") hd: String,
                                @Body params: JsonObject): Response<SessionResponseModel>


    /**
     * getAssignmentTabsLiveData reads the same path and type as getAssignmentTabs but sends only
     * userId and tabCategoryId. Despite the name it returns an Observable.
     */
    @GET("/v2/profiles/users/data")
    fun getAssignmentTabsLiveData(
            @Header("x-access-token") hd: String,
            @Query("userId") userId: Int,
            @Query("tabCategoryId") tabCategoryId: Int
    ): Observable<TabListResponseDataModel<AssignmentModel>>


    /**
     * postStudentAttachment: a null id cannot fill {attachmentId} and fails the call.
     */
    @POST("/v2/folder/file/{attachmentId}")
    fun postStudentAttachment(@Header("x-access-token") hd: String,
                              @Path("attachmentId") id: Int?,
                              @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getAddedCaretakersList: a header-only GET parsed into GetTutorsModel.
     */
    @GET("v2/fees/caretaker/tutors")
    fun getAddedCaretakersList(@Header("x-access-token") hd: String): Observable<GetTutorsModel>

    /**
     * getLiveClassVideos: type and entityId are dropped when null, and search, limit and offset
     * are always sent.
     */
    @GET("/v2/live/classes/list/videos")
    fun getLiveClassVideos(@Header("x-access-token") hd: String,
                           @Query("type") type: Int?,
                           @Query("entityId") entityId: Int?,
                           @Query("search") search: String,
                           @Query("limit") limit: Int,
                           @Query("offset") offset: Int
    ): Observable<LiveClassListingResponseModel>

    /**
     * getSmsLength POSTs the body and parses the reply into SmsCountModel.
     */
    @POST("/v3/utilities/sms_length")
    fun getSmsLength(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<SmsCountModel>

    /**
     * getCouponCard is a graph-api POST without cacheKey, and getInfoCards reads the same
     * CouponBaseModel type.
     */
    @POST("/cams/graph-api")
    fun getCouponCard(@Body parameters: JsonObject): Observable<CouponBaseModel>

    /**
     * getResellerStudentList: a relative path with no parameters besides the header.
     */
    @GET("conversationContacts")
    fun getResellerStudentList(@Header("x-access-token") hd: String): Observable<ChatContactApiModel>

    /**
     * startZoomMMSession shares /v3/mm/session/start with startHmsSession but sends a
     * LiveSessionEndBody and reads a BaseResponseModel.
     */
    @POST("/v3/mm/session/start")
    fun startZoomMMSession(
            @Header("x-access-token") hd: String,
            @Body parameters: LiveSessionEndBody
    ): Observable<BaseResponseModel>

    /**
     * getShareCenterCard: getShareCenterCardGrow and getMyEarningCard send the same kind of POST
     * and read the same ShareCardBaseResponseModel.
     */
    @POST("/cams/graph-api")
    fun getShareCenterCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<ShareCardBaseResponseModel>

    /**
     * getVideoTemplate: templateId is percent-encoded into the path, and courseId and batchId are
     * String queries that are always sent.
     */
    @GET("v3/marketingVideoCollateral/template/{templateId}")
    fun getVideoTemplate(
            @Header("x-access-token") hd: String,
            @Path("templateId") templateId: String,
            @Query("courseId") courseId: String,
            @Query("batchId") batchId: String): Observable<GrowVideoTemplateFormModel>

    /**
     * getUsersList: limit, offset and signedUp are dropped when null, and type and search are
     * always present.
     */
    @GET("v2/users")
    fun getUsersList(@Header("x-access-token") hd: String,
                     @Query("limit") limit: Int?,
                     @Query("offset") offset: Int?,
                     @Query("type") type: String,
                     @Query("search") search: String,
                     @Query("signedUp") signedUp: Int?): Observable<DeleteUserApiModel>

    /**
     * createZoomMMSession POSTs a typed LiveSessionBody to /v3/mm/session, the path
     * updateOngoingHmsSession PATCHes.
     */
    @POST("/v3/mm/session")
    fun createZoomMMSession(
            @Header("x-access-token") hd: String,
            @Body parameters: LiveSessionBody
    ): Observable<CreateLiveSessionResponseModel>

    /**
     * retryIdentificationOtp has no header, so the body is the whole request content.
     */
    @POST("v2/otp/retry/identification")
    fun retryIdentificationOtp(@Body params: JsonObject): Observable<GenerateOtp>


    @retrofit2.http.HTTP(path = "tutor/api/v2/diy/folder", method = "DELETE", hasBody = true)
    fun deleteDiyShareFolder(
            @Header("x-wl-access-token") wlAccessToken: String,
            @Body parameter: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * addStudentsInBatches: one POST carries every batch and student in its body.
     */
    @POST("batches/students/multiple")
    fun addStudentsInBatches(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * removeParent: studentId 12 and parentId 4 give DELETE v2/tutors/remove/parent/12/4.
     */
    @DELETE("v2/tutors/remove/parent/{studentId}/{parentId}")
    fun removeParent(
            @Header("x-access-token") hd: String,
            @Path("studentId") studentId: Int,
            @Path("parentId") parentId: Int
    ): Observable<BaseResponseModel>


    /**
     * reSubmitAssignment POSTs the body to /v3/student/homework/resubmit/{assignmentId}.
     */
    @POST("/v3/student/homework/resubmit/{assignmentId}")
    fun reSubmitAssignment(@Header("x-access-token") hd: String,
                           @Path("assignmentId") assignmentId: Int,
                           @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * archiveBatches PATCHes the body and parses into ArchiveBatchesResponse.
     */
    @PATCH("v2/batches/archive")
    fun archiveBatches(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<ArchiveBatchesResponse>

    /**
     * getCourseDetail sends the same GET path as getOnlineBatchOverview but without its queries
     * and with a different reply type.
     */
    @GET("v2/course/{courseId}")
    fun getCourseDetail(
            @Header("x-access-token") hd: String, @Path("courseId") courseId: Int): Observable<GetCourseDetailModel>

    /**
     * getLiveClassCarousel: a graph-api POST with cacheKey, read as LiveClassesNewResponseModel.
     */
    @POST("/cams/graph-api")
    fun getLiveClassCarousel(
            @Body pageInfo: JsonObject,
            @Query("cacheKey") cacheKey: String
    ): Observable<LiveClassesNewResponseModel>

    /**
     * orderCreate parses the reply into CartResponseModel, the type also read by postRequest and
     * addNewCart.
     */
    @POST("v2/course/order/create")
    fun orderCreate(
            @Header("x-access-token") hd: String, @Body params: JsonObject): Observable<CartResponseModel>

    /**
     * deleteAddress: a null id fails the call. editAddress PUTs the same path.
     */
    @DELETE("v2/course/student/address/{id}")
    fun deleteAddress(@Header("x-access-token") hd: String, @Path("id") id: Int?): Observable<BaseResponseModel>

    /**
     * getTutorBatchCourses: categoryId is a non-null Int and always sent.
     */
    @GET("v2/batch/courses")
    @Headers("Content-Type: application/json")
    fun getTutorBatchCourses(@Header("x-access-token") hd: String, @Query("categoryId") categoryId: Int): Observable<NameIdModel>

    /**
     * getCourseBundle is a graph-api POST without cacheKey.
     */
    @POST("/cams/graph-api")
    fun getCourseBundle(@Body parameters: JsonObject): Observable<CourseBundleResponse>

    /**
     * getBlockedPackages: a header-only GET at the host root.
     */
    @GET("/v2/blockedPackages")
    fun getBlockedPackages(@Header("x-access-token") hd: String): Observable<BlockedPackagesResponseModel>

    /**
     * getMyOrganisationDetails: a header-only GET parsed into OrgDetailsResponse.
     */
    @GET("v2/org/details")
    fun getMyOrganisationDetails(@Header("x-access-token") hd: String): Observable<OrgDetailsResponse>

    /**
     * getAccessToken sends no header and returns a Call, so it can run synchronously with
     * execute(). renewRequest is the Observable form of the same POST.
     */
    @POST("users/refreshAccessToken")
    fun getAccessToken(@Body params: JsonObject): Call<AuthTokenModel>

    /**
     * deleteNotification: the String id is percent-encoded as one path segment.
     */
    @DELETE("v2/notifications/{notificationId}")
    fun deleteNotification(@Header("x-access-token") hd: String,
                           @Path("notificationId") notificationId: String): Observable<BaseResponseModel>

    /**
     * submitSubjectiveTest parses the reply into SubmitTestResponseModel.
     */
    @POST("v2/course/content/test/subjective/submit")
    fun submitSubjectiveTest(@Header("x-access-token") hd: String,
                             @Body params: JsonObject): Observable<SubmitTestResponseModel>


    /**
     * getUserNotifications: studentId is dropped when null, and limit, offset and type are always
     * sent.
     */
    @GET("v2/notifications")
    fun getUserNotifications(@Header("x-access-token") hd: String,
                             @Query("limit") limit: Int,
                             @Query("offset") offset: Int,
                             @Query("type") type: String,
                             @Query("studentId") studentId: Int?): Observable<NotificationResponseModel>


    /**
     * removeStudentFromBatch: Retrofit matches path values by name, so the template's order,
     * batchCode then studentId, need not match the parameter order.
     */
    @DELETE("students/batches/{batchCode}/{studentId}")
    fun removeStudentFromBatch(@Header("x-access-token") hd: String,
                               @Path("studentId") studentId: Int,
                               @Path("batchCode") batchCode: String): Observable<BaseResponseModel>


    /**
     * updateSubscriberActivity returns a single-use Call. updateSubscriberActivityV1 sends the
     * same POST as an Observable.
     */
    @POST("v2/course/content/updateSubscriberActivity")
    fun updateSubscriberActivity(@Header("x-access-token") hd: String,
                                 @Body params: JsonObject): Call<SubscriberUpdateResponse>

    /**
     * addAddress: the body is a typed AddShipmentAddressModel, serialised by the converter.
     */
    @POST("v2/course/student/address")
    fun addAddress(@Header("x-access-token") hd: String, @Body params: AddShipmentAddressModel): Observable<AddShipmentAddressResponse>


    /**
     * addCaretakersInEnquiries POSTs to /v2/enquiry/caretakers. enquiricalTagCaretakers POSTs
     * there too but reads AddFacultyContactsModel.
     */
    @POST("/v2/enquiry/caretakers")
    fun addCaretakersInEnquiries(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getStudentsList: the static type=1 comes first, then limit and offset when non-null, then
     * search and batchIdColl.
     */
    @GET("v2/users?type=1")
    fun getStudentsList(@Header("x-access-token") hd: String,
                        @Query("limit") limit: Int?,
                        @Query("offset") offset: Int?,
                        @Query("search") search: String,
                        @Query("batchIdColl") batchIdColl: String): Observable<AllStudentsResponse>

    /**
     * getConversationMessages sends three ids as _conversationId, _parentMessageId and
     * _childMessageId. getConversationMessagesAfter uses _lastMessageId instead.
     */
    @GET("/v2/chats/conversations/get")
    fun getConversationMessages(@Header("x-access-token") hd: String, @Query("_conversationId") conversationId: String,
                                @Query("_parentMessageId") parentMessageId: String,
                                @Query("_childMessageId") childMessageId: String): Observable<ConversationMessagesResponse>

    /**
     * updateProfile PATCHes profiles. addExperienceEducation PATCHes the same path with a userId
     * query.
     */
    @Headers("Content-Type: application/json")
    @PATCH("profiles")
    fun updateProfile(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * getLiveClassMMSessionDetails sends the same GET as getZoomMMSessionDetails but parses into
     * LiveDataResponseModel.
     */
    @GET("/v3/mm/session")
    fun getLiveClassMMSessionDetails(
            @Header("x-access-token") hd: String,
            @Query("sessionId") sessionId: Int?,
            @Query("entityType") entityType: String
    ): Observable<LiveDataResponseModel>

    /**
     * getRecylerView is a graph-api POST with cacheKey, read as StaggeredTextBaseResponseModel.
     */
    @POST("/cams/graph-api")
    fun getRecylerView(@Body parameters: JsonObject, @Query("cacheKey") cacheKey: String): Observable<StaggeredTextBaseResponseModel>


    /**
     * addFeesCaretakers posts to the absolute /v2/fees/caretakers, while addCaretakers uses the
     * relative v2/fees/caretakers.
     */
    @POST("/v2/fees/caretakers")
    fun addFeesCaretakers(
            @Header("x-access-token") hd: String,
            @Body params: JsonObject): Observable<AddFacultyContactsModel>

    /**
     * updateChatPermissions: all settings travel in the body.
     */
    @POST("/v2/chats/permissions/update")
    fun updateChatPermissions(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * getChatParticipantsListing: conversationId goes out as _conversationId, and limit and offset
     * are always sent.
     */
    @GET("/v2/chats/participants/get")
    fun getChatParticipantsListing(
            @Header("x-access-token") hd: String,
            @Query("_conversationId") conversationId: String,
            @Query("search") search: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int
    ): Observable<ParticipantsResponseModel>

    /**
     * addExperienceEducation names its header argument accessToken, but it fills the same
     * x-access-token header.
     */
    @Headers("Content-Type: application/json")
    @PATCH("profiles")
    fun addExperienceEducation(
            @Header("x-access-token") accessToken: String,
            @Body parameter: JsonObject,
            @Query("userId") userId: Int): Observable<BaseResponseModel>

    /**
     * addFeeRecord parses into FeeRecordResponse, as updateFeeRecord does for its PATCH on the
     * same path.
     */
    @POST("/fees/record")
    fun addFeeRecord(@Header("x-access-token") hd: String,
                     @Body parameters: JsonObject,
                     @Query("tutorId") tutorId: Int?): Observable<FeeRecordResponse>

    /**
     * verifyUser returns a Call of a raw JsonObject. verifyUserRx sends the same POST as an
     * Observable.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    fun verifyUser(@Body params: JsonObject): Call<JsonObject>

    /**
     * deleteMarketingVideo: the String id is percent-encoded into the path.
     */
    @DELETE("v3/marketingVideoCollateral/video/delete/{videoId}")
    fun deleteMarketingVideo(@Header("x-access-token") hd: String, @Path("videoId") id: String): Observable<BaseResponseModel>

    /**
     * getHybridAttendance is suspend and returns Response, so the caller checks the status.
     * liveSessionId is a String query.
     */
    @GET("/v3/live/attendance")
    suspend fun getHybridAttendance(@Header("x-access-token") hd: String, @Query("liveSessionId") liveSessionId: String): Response<HybridSessionStudentCount>

    /**
     * addFolder is a Call-returning POST to v2/folders. deleteFolder sends a DELETE with a body to
     * the same path.
     */
    @POST("v2/folders")
    fun addFolder(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Call<BaseResponseModel>

    @PUT
    fun uploadImageToS3(@Url url: String): Observable<BaseResponseModel>

    /**
     * getFetchCardDetail reads its graph-api reply as CardDetailResponse, as fetchCardDetails and
     * the V2 to V4 variants do.
     */
    @POST("/cams/graph-api")
    fun getFetchCardDetail(@Body parameters: JsonObject): Observable<CardDetailResponse>


    /**
     * getOnlineBatchOverview: endSession defaults to null, so callers may leave it out and
     * Retrofit then drops that query. A null storeEvent is dropped too, while a null courseId
     * fails the call.
     */
    @GET("v2/course/{courseId}")
    fun getOnlineBatchOverview(@Header("x-access-token") hd: String,
                               @Path("courseId") courseId: Int?,
                               @Query("storeEvent") storeEvent: Boolean?,
                               @Query("endSession") endSession: Int? = null
    ): Observable<GetOverviewModel>

    /**
     * getAvailableSources: a header-only GET parsed into GetTutorResponse.
     */
    @GET("/v2/enquiries/sources")
    fun getAvailableSources(@Header("x-access-token") hd: String): Observable<GetTutorResponse>


    /**
     * getTags: default and batchFreeResource are dropped when null, while batchCode is always
     * sent.
     */
    @GET("v2/tags")
    fun getTags(@Header("x-access-token") hd: String,
                @Query("default") default: Int?,
                @Query("batchCode") batchCode: String,
                @Query("batchFreeResource") batchFreeResource: Int?): Observable<TagsListModel>

    /**
     * getSafetyNetCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getSafetyNetCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<SafetyNetBaseResponseModel>


    /**
     * getOrgLiveRechargeDetails: a header-only GET parsed into LiveStreamResponseModel.
     */
    @GET("v2/org/details/liveRecharge")
    fun getOrgLiveRechargeDetails(@Header("x-access-token") hd: String): Observable<LiveStreamResponseModel>

    /**
     * markAttendanceCall PATCHes v2/batches/markAttendance/{batchId}. addAttendanceCall POSTs the
     * same path.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/markAttendance/{batchId}")
    fun markAttendanceCall(@Header("x-access-token") hd: String,
                           @Path("batchId") batchId: Int,
                           @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * updateJoiningRequest: the Content-Type line sets the PATCH body's media type.
     */
    @Headers("Content-Type: application/json")
    @PATCH("batches/{batchCode}/requests")
    fun updateJoiningRequest(@Header("x-access-token") hd: String,
                             @Path("batchCode") batchCode: String,
                             @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * addAttachmentCall POSTs the body to /v3/student/homework/addattachment/{assignmentId}.
     */
    @POST("/v3/student/homework/addattachment/{assignmentId}")
    fun addAttachmentCall(@Header("x-access-token") hd: String,
                          @Path("assignmentId") assignmentId: Int,
                          @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * postEnquiryQuery posts to v2/enquiries/message, and addEnquiryQuery uses
     * v2/enquiry/{enquiryId}/message.
     */
    @POST("v2/enquiries/message")
    fun postEnquiryQuery(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * addStudentsInBatch parses into AddStudentErrorModel, as parentToStudentAddition does.
     */
    @POST("batches/{batchCode}/students")
    fun addStudentsInBatch(@Header("x-access-token") hd: String,
                           @Path("batchCode") batchCode: String,
                           @Body params: JsonObject): Observable<AddStudentErrorModel>

    /**
     * getCourseStudents: id fills {courseId}, and limit, offset and search are always sent.
     */
    @GET("v2/course/students/{courseId}")
    @Headers("Content-Type: application/json")
    fun getCourseStudents(@Header("x-access-token") hd: String,
                          @Path("courseId") id: Int,
                          @Query("limit") limit: Int,
                          @Query("offset") offset: Int,
                          @Query("search") search: String
    ): Observable<StudentListModel>

    /**
     * getStudentOwnAttendance has the same parameters as getStudentAttendance on the path with the
     * extra student segment. A null batchId fails here too.
     */
    @GET("v2/attendance/tab/student/{batchId}")
    fun getStudentOwnAttendance(@Header("x-access-token") hd: String,
                                @Path("batchId") batchId: Int?,
                                @Query("studentId") studentId: Int?,
                                @Query("month") month: Int?,
                                @Query("year") year: Int?,
                                @Query("limit") limit: Int,
                                @Query("offset") offset: Int
    ): Observable<StudentAttendanceModel>

    /**
     * smsRecharge POSTs the body. redeemCoinsSmsRecharge uses a separate path and reply type.
     */
    @POST("v2/org/smsRecharge")
    fun smsRecharge(@Header("x-access-token") hd: String, @Body parameter: JsonObject): Observable<BaseResponseModel>

    /**
     * getPurchaseCourseCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getPurchaseCourseCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<PurchaseCourseResponseModel>

    /**
     * getCourseCoowners: courseId 10, limit 20 and offset 0 give
     * v2/course/coowner/10?limit=20&offset=0&search=…. addCloneShareOwner POSTs the same path.
     */
    @GET("v2/course/coowner/{courseId}")
    fun getCourseCoowners(@Header("x-access-token") hd: String,
                          @Path("courseId") courseId: Int,
                          @Query("limit") limit: Int,
                          @Query("offset") offset: Int,
                          @Query("search") search: String
    ): Observable<AllFacultiesResponseModel>

    /**
     * addLeads sends no header, so the body alone makes up the request content.
     */
    @Headers("Content-Type: application/json")
    @POST("users/leads")
    fun addLeads(@Body params: JsonObject): Observable<BaseResponseModel>

    @retrofit2.http.HTTP(path = "/v3/mm/session", method = "DELETE", hasBody = true)
    fun deleteZoomSession(@Header("x-access-token") hd: String, @Body parameters: LiveSessionEndBody): Observable<BaseResponseModel>

    /**
     * getResources reads its graph-api reply as FetchCardsResponseModel.
     */
    @POST("/cams/graph-api")
    fun getResources(@Body parameters: JsonObject): Observable<FetchCardsResponseModel>

    /**
     * bulkApproveAssignments: assignmentId 8 gives POST /v3/homework/bulkapprove/8 with the body.
     */
    @POST("/v3/homework/bulkapprove/{assignmentId}")
    fun bulkApproveAssignments(@Header("x-access-token") hd: String, @Path("assignmentId") assignmentId: Int, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getTutorDetails: a header-only GET at the host root.
     */
    @GET("/v2/tutors/get")
    fun getTutorDetails(@Header("x-access-token") hd: String): Observable<GetTutorResponse>

    /**
     * getNotificationReceivers: type is always sent.
     */
    @GET("v2/notifications/receivers/data")
    fun getNotificationReceivers(@Header("x-access-token") hd: String,
                                 @Query("type") type: String): Observable<NotificationRecipientsModel>

    /**
     * subscriberActivityForMobile is the Call form of subscriberActivity's POST. It needs an
     * explicit execute or enqueue.
     */
    @POST("v2/users/youtube/subscriberActivity")
    fun subscriberActivityForMobile(
            @Header("x-access-token") hd: String, @Body parameters: JSONObject): Call<BaseResponseModel>

    /**
     * getAttendances: classId is dropped when null, and attDate is always sent.
     */
    @GET("v2/batches/attendance/history/{batchId}")
    @Headers("Content-Type: application/json")
    fun getAttendances(@Header("x-access-token") hd: String,
                       @Path("batchId") id: Int,
                       @Query("attDate") attDate: String,
                       @Query("classId") classId: Int?
    ): Observable<GetAttendanceModel>


    /**
     * leaveConversation: the body names everything the POST acts on.
     */
    @POST("/v2/chats/conversations/leave")
    fun leaveConversation(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getInfoTabDetails reads /v2/profiles/users/data into InfoResponseModel.
     */
    @GET("/v2/profiles/users/data")
    fun getInfoTabDetails(
            @Header("x-access-token") hd: String,
            @Query("userId") userId: Int,
            @Query("tabCategoryId") tabCategoryId: Int
    ): Observable<InfoResponseModel>


    /**
     * addCoownerInBatch parses into AddCoownerResponseV2.
     */
    @Headers("Content-Type: application/json")
    @POST("batches/{batchCode}/coowners")
    fun addCoownerInBatch(@Header("x-access-token") hd: String,
                          @Path("batchCode") batchCode: String,
                          @Body params: JsonObject): Observable<AddCoownerResponseV2>

    /**
     * getS3SignedUrl returns a Call of UploadResponseModel. getS3SignedProfileUrl posts to another
     * path with no header.
     */
    @POST("v2/users/getS3SignedUrl")
    fun getS3SignedUrl(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Call<UploadResponseModel>

    /**
     * getAllCouponsCard is a graph-api POST without cacheKey.
     */
    @POST("/cams/graph-api")
    fun getAllCouponsCard(@Body pageInfo: JsonObject): Observable<CouponListingBaseModel>

    /**
     * addCourseToLibrary: a POST whose body carries every field.
     */
    @POST("/v2/course/shared/addCourseToLibrary")
    fun addCourseToLibrary(@Header("x-access-token") hd: String,
                           @Body params: JsonObject): Observable<BaseResponseModel>


    /**
     * addCourseDeeplink POSTs the body to v2/storeDeeplink.
     */
    @POST("v2/storeDeeplink")
    fun addCourseDeeplink(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getTopicsList: chapterId 2 and batchId 9 give tests/chapters/2/batchId/9.
     */
    @GET("tests/chapters/{chapterId}/batchId/{batchId}")
    @Headers("Content-Type: application/json")
    fun getTopicsList(@Header("x-access-token") hd: String,
                      @Path("chapterId") id: Int,
                      @Path("batchId") batchId: Int
    ): Observable<TopicsModel>

    /**
     * getSharedTestList sends x-wl-access-token. limit and offset are dropped when null, while
     * search and sortBy are always sent.
     */
    @GET("tutor/api/v2/diy/shared-test/list/{folderId}")
    fun getSharedTestList(@Header("x-wl-access-token") wlAccessToken: String,
                          @Path("folderId") folderId: String,
                          @Query("limit") limit: Int?,
                          @Query("offset") offset: Int?,
                          @Query("search") search: String,
                          @Query("sortBy") sortBy: String): Observable<FreeTestResponseModel>

    /**
     * getCourseListingCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getCourseListingCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<CourseListingCardBaseResponseModel>

    /**
     * joinZoomMMSession shares /v3/mm/session/join and JoinRequest with joinHmsSession but reads
     * CreateLiveSessionResponseModel.
     */
    @POST("/v3/mm/session/join")
    fun joinZoomMMSession(
            @Header("x-access-token") hd: String,
            @Body parameters: JoinRequest
    ): Observable<CreateLiveSessionResponseModel>

    /**
     * addBatchSubject parses into NameIdModel.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batch/subject")
    fun addBatchSubject(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<NameIdModel>

    /**
     * getBatchOverview: a null studentId drops the query, which makes the request identical to
     * getBatchOverviewDetails.
     */
    @GET("v2/batches/{batchCode}/overview")
    fun getBatchOverview(@Header("x-access-token") hd: String,
                         @Path("batchCode") id: String,
                         @Query("studentId") studentId: Int?
    ): Observable<BatchDetailResponseModel<BatchList>>


    /**
     * getContentLeaderboard: contentId 6, limit 10, offset 0 and courseId 2 give
     * /v2/course/content/leaderboard/6?limit=10&offset=0&courseId=2.
     */
    @GET("/v2/course/content/leaderboard/{contentId}")
    fun getContentLeaderboard(@Header("x-access-token") hd: String,
                              @Path("contentId") contentId: Int,
                              @Query("limit") limit: Int,
                              @Query("offset") offset: Int,
                              @Query("courseId") courseId: Int
    ): Observable<LeaderboardResponse>


    /**
     * updateFolder PATCHes v2/resources/{batchCode}/{folderId}, and both path values must be
     * present.
     */
    @PATCH("v2/resources/{batchCode}/{folderId}")
    fun updateFolder(
            @Header("x-access-token") hd: String,
            @Path("batchCode") batchCode: String,
            @Path("folderId") folderId: Int,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * addFreeFolderResource: a null parentFolderId fails the call.
     */
    @POST("v2/resourcesV2/{batchCode}/{parentFolderId}")
    fun addFreeFolderResource(@Header("x-access-token") hd: String,
                              @Path("batchCode") batchCode: String,
                              @Path("parentFolderId") parentFolderId: Int?,
                              @Body parameters: JsonObject): Observable<FreeResourceV2ApiModel>


    /**
     * getTestInstructions sends x-cms-access-token, and testId is percent-encoded into the path.
     */
    @GET("test/{testId}/instructions")
    fun getTestInstructions(@Header("x-cms-access-token") xCmsAccessToken: String, @Path("testId") testId: String): Observable<TestInstructionsResponse>

    @HTTP(path = "v2/users", method = "DELETE", hasBody = false)
    fun deleteUser(@Header("x-access-token") hd: String, @Query("userIds") userIds: String): Observable<BaseResponseModel>

    /**
     * updateGradesStats PATCHes the body. getGradesStats reads the same kind of stats through a
     * separate GET path.
     */
    @PATCH("/v2/batches/tests/grades/update/stats")
    fun updateGradesStats(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getOrgSettings returns LiveData wrapping ApiResponse, which Retrofit can build only if a
     * call adapter for that type is registered. getLoginSettings sends the same GET as an
     * Observable. No header is sent.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/org/settings/login")
    fun getOrgSettings(
            @Query("appCountryCode") appCountryCode: String,
            @Query("appTimeZone") appTimeZone: String,
            @Query("orgId") orgId: Int,
            @Query("orgCode") orgCode: String
    ): LiveData<ApiResponse<OrgSettingsResponse>>


    /**
     * getBatchListChat: manageAnnouncements is a non-null Int and always sent.
     */
    @GET("v2/chats/batchList")
    fun getBatchListChat(@Header("x-access-token") hd: String,
                         @Query("manageAnnouncements") manageAnnouncements: Int): Observable<GetBatchesModel>

    /**
     * getShareCenterCardGrow sends the same kind of graph-api POST as getShareCenterCard.
     */
    @POST("/cams/graph-api")
    fun getShareCenterCardGrow(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<ShareCardBaseResponseModel>

    /**
     * addFreeFolder parses into MultilevelFolderResponse.
     */
    @POST("v2/folder/{folderId}")
    fun addFreeFolder(@Header("x-access-token") hd: String,
                      @Path("folderId") folderId: Int,
                      @Body parameters: JsonObject): Observable<MultilevelFolderResponse>


    /**
     * getOnboardingProcess is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getOnboardingProcess(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<OnboardingProcessModel>


    /**
     * editFolderName PATCHes v2/videos/folders/{folderId}. editFolderNameDiy uses
     * v2/folders/{folderId}.
     */
    @PATCH("v2/videos/folders/{folderId}")
    fun editFolderName(@Header("x-access-token") hd: String,
                       @Path("folderId") folderId: Int,
                       @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * getListingWithoutFilterCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getListingWithoutFilterCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<ListingWithoutFilterBaseResponseModel>

    /**
     * updateTestStats PATCHes tests/stats/update. updateTestStatsV3 uses
     * v3/batches/tests/stats/update.
     */
    @Headers("Content-Type: application/json")
    @PATCH("tests/stats/update")
    fun updateTestStats(@Header("x-access-token") accessToken: String, @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getInfoCards reads CouponBaseModel, the same type as getCouponCard, while getinfoCard reads
     * InfoBaseResponseModel.
     */
    @POST("/cams/graph-api")
    fun getInfoCards(@Body parameters: JsonObject): Observable<CouponBaseModel>


    /**
     * getCourses: sortId is the only nullable query and is dropped when null. The String ids are
     * sent as given, with Retrofit's percent-encoding.
     */
    @GET("v2/courses")
    fun getCourses(@Header("x-access-token") hd: String,
                   @Query("tabCategoryId") tabCategoryId: String,
                   @Query("search") search: String,
                   @Query("sortId") sortId: Int?,
                   @Query("filterId") filterId: String,
                   @Query("categoryId") categoryId: String,
                   @Query("limit") limit: Int,
                   @Query("offset") offset: Int): Observable<CourseListModel>

    @PUT("v2/notifications/{notificationId}")
    fun makeNotificationRead(@Header("x-access-token") hd: String,
                             @Path("notificationId") notificationId: String): Observable<BaseResponseModel>


    @retrofit2.http.HTTP(path = "v2/batches/coowner/{batchId}", method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun removeTutor(@Header("x-access-token") hd: String,
                    @Path("batchId") id: Int,
                    @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * createHomework: batchId 9 gives POST v3/9/homework with the body.
     */
    @POST("v3/{batchId}/homework")
    fun createHomework(@Header("x-access-token") hd: String,
                       @Path("batchId") batchId: Int,
                       @Body params: JsonObject): Observable<CreateHomeworkResponseModel>

    /**
     * deleteFeeCaretaker: caretakerTutorId is always in the path.
     */
    @DELETE("v2/fees/caretakers/{caretakerTutorId}")
    fun deleteFeeCaretaker(@Header("x-access-token") hd: String,
                           @Path("caretakerTutorId") caretakerTutorId: Int): Observable<BaseResponseModel>

    /**
     * getCouponsListingCard is a graph-api POST read as CourseCouponsModel.
     */
    @POST("/cams/graph-api")
    fun getCouponsListingCard(@Body parameters: JsonObject): Observable<CourseCouponsModel>

    /**
     * addBatchResource POSTs the body to v2/batches/{batchCode}/study-material.
     */
    @POST("v2/batches/{batchCode}/study-material")
    fun addBatchResource(@Header("x-access-token") hd: String,
                         @Path("batchCode") batchCode: String,
                         @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * submitSurvey: surveyId is a String path segment at the host root.
     */
    @POST("/survey/{surveyId}/submit")
    fun submitSurvey(
            @Header("x-access-token") hd: String, @Path("surveyId") surveyId: String, @Body params: JsonObject): Observable<BaseResponseModel>


    /**
     * getAssigneeList: encoded = true tells Retrofit not to percent-encode courseIds, so the
     * caller must pass text that is already safe for a URL. "12,15" then goes out as
     * courseIds=12,15, not 12%2C15.
     */
    @GET("v2/course/live/assignees")
    fun getAssigneeList(@Header("x-access-token") hd: String,
                        @Query(value = "courseIds", encoded = true) courseIds: String,
                        @Query("limit") limit: Int?,
                        @Query("offset") offset: Int?
    ): Observable<LiveAssigneeResponseModel>


    /**
     * getFetchCardI is a graph-api POST read as GraphCardResponse.
     */
    @POST("/cams/graph-api")
    fun getFetchCardI(@Body pageInfo: JsonObject): Observable<GraphCardResponse>

    /**
     * getHomeworkStudents: all four queries are always sent, for example
     * limit=10&offset=0&search=…&status=….
     */
    @GET("v3/homework/{homeworkId}/students")
    fun getHomeworkStudents(
            @Header("x-access-token") hd: String,
            @Path("homeworkId") homeworkId: Int,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("search") search: String,
            @Query("status") status: String): Observable<AssignmentStudentModel>

    /**
     * addCourseEvent: a null courseId fails the call.
     */
    @POST("v2/event/{courseId}")
    fun addCourseEvent(@Header("x-access-token") hd: String, @Path("courseId") courseId: Int?,
                       @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getPaymentCarousel is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getPaymentCarousel(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<PaymentCarouselBaseResponseModel>

    /**
     * registerNewOrganisation sends no header and keeps the reply as a raw JsonObject.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/users/register")
    fun registerNewOrganisation(@Body params: JsonObject): Observable<JsonObject>

    /**
     * getActiveSurveyList: a header-only GET at the host root.
     */
    @GET("/survey/active")
    fun getActiveSurveyList(@Header("x-access-token") hd: String): Observable<ActiveSurveysResponseModel>

    /**
     * getBuyNowSticky reads DynamicCardCommonResponseModel from a GET, the same type
     * getDynamicCommonCard reads from a graph-api POST.
     */
    @GET("v2/course/buynowsticky/graphquery")
    fun getBuyNowSticky(@Header("x-access-token") hd: String): Observable<DynamicCardCommonResponseModel>

    /**
     * editCourseNotice: courseId 10 and announcementId 3 give PATCH
     * v2/course/announcement/update/10/3.
     */
    @PATCH("v2/course/announcement/update/{courseId}/{announcementId}")
    fun editCourseNotice(@Header("x-access-token") hd: String,
                         @Path("courseId") courseId: Int,
                         @Path("announcementId") announcementId: Int,
                         @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getGradesStats: a header-only GET parsed into GradeResponse.
     */
    @GET("/v2/batches/tests/grades/stats")
    fun getGradesStats(
            @Header("x-access-token") hd: String
    ): Observable<GradeResponse>

    /**
     * getFeeStructures: limit, offset and tutorId are each dropped when null.
     */
    @GET("/fees/structure")
    fun getFeeStructures(@Header("x-access-token") hd: String,
                         @Query("limit") limit: Int?,
                         @Query("offset") offset: Int?,
                         @Query("tutorId") tutorId: Int?): Observable<FeeStructureModel>

    /**
     * updateStudentsStatus PATCHes the whole change in the body.
     */
    @PATCH("v2/batches/student/changeStatus")
    fun updateStudentsStatus(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * editBatchClass PATCHes v2/batch/class with no id in the path, so the body has to identify
     * the class.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batch/class")
    fun editBatchClass(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getStudentAddresses reads the list that addAddress, editAddress and deleteAddress change
     * through the same base path.
     */
    @GET("v2/course/student/address")
    fun getStudentAddresses(@Header("x-access-token") hd: String): Observable<AddressListResponse>

    /**
     * deleteOneTimeNotice: announcementId is a non-null Int here, unlike editBatchNotice's
     * nullable one.
     */
    @DELETE("batches/{batchCode}/announcements/{announcementId}")
    fun deleteOneTimeNotice(@Header("x-access-token") hd: String,
                            @Path("batchCode") batchCode: String,
                            @Path("announcementId") announcementId: Int): Observable<BaseResponseModel>


    /**
     * getCustomerFeedbackQuestions: id fills {childQuestionId} and is percent-encoded.
     */
    @GET("v3/customerFeedback/question/{childQuestionId}")
    fun getCustomerFeedbackQuestions(@Header("x-access-token") hd: String,
                                     @Path("childQuestionId") id: String): Observable<CustomerFeedbackResponseModel>


    /**
     * getBatchSettings: with no body, the Content-Type line goes out as a plain header.
     */
    @Headers("Content-Type: application/json")
    @GET("batches/{batchCode}/settings")
    fun getBatchSettings(@Header("x-access-token") hd: String,
                         @Path("batchCode") batchCode: String): Observable<BatchSettingsModel>

    /**
     * getInlineVideo is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getInlineVideo(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<InlineVideoResponseModel>

    /**
     * getPreAppliedCourseCoupons reads CouponStudentBaseModel, as getCouponStudents does.
     */
    @POST("/cams/graph-api")
    fun getPreAppliedCourseCoupons(@Body parameters: JsonObject): Observable<CouponStudentBaseModel>

    /**
     * createOVLiveSession parses into CreateOVLiveSessionResponseModel, as scheduleOvLiveClass and
     * startOVLiveSession do.
     */
    @POST("v2/live/create/new")
    fun createOVLiveSession(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject): Observable<CreateOVLiveSessionResponseModel>

    /**
     * getStudents: isActive, limit and offset are dropped when null, while type and search are
     * always sent.
     */
    @GET("v2/batches/{batchCode}/students")
    @Headers("Content-Type: application/json")
    fun getStudents(@Header("x-access-token") hd: String,
                    @Path("batchCode") id: String,
                    @Query("isActive") isActive: Int?,
                    @Query("type") type: String,
                    @Query("limit") limit: Int?,
                    @Query("offset") offset: Int?,
                    @Query("search") search: String
    ): Observable<StudentListModel>

    /**
     * getShareableLiveTests sends x-wl-access-token. limit and offset are dropped when null.
     */
    @GET("tutor/api/v2/diy/shared-test/shareable-list/{parentFolderId}")
    fun getShareableLiveTests(
            @Header("x-wl-access-token") wlAccessToken: String,
            @Path("parentFolderId") parentFolderId: String,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int?,
            @Query("search") search: String
    ): Observable<FreeTestResponseModel>

    /**
     * updateFeeRecord PATCHes /fees/record with an optional tutorId query.
     */
    @PATCH("/fees/record")
    fun updateFeeRecord(@Header("x-access-token") hd: String,
                        @Body parameters: JsonObject,
                        @Query("tutorId") tutorId: Int?): Observable<FeeRecordResponse>

    /**
     * addTutorBroadcast: the Content-Type line sets the POST body's media type.
     */
    @Headers("Content-Type: application/json")
    @POST("tutor/broadcast")
    fun addTutorBroadcast(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getSurvey: surveyId is percent-encoded into /survey/{surveyId}/start.
     */
    @GET("/survey/{surveyId}/start")
    fun getSurvey(@Header("x-access-token") hd: String, @Path("surveyId") surveyId: String): Observable<SurveyResponseModel>

    /**
     * addNewParentProfile POSTs to parents/students. getStudentsOfParent posts to
     * parents/students/search.
     */
    @Headers("Content-Type: application/json")
    @POST("parents/students")
    fun addNewParentProfile(@Header("x-access-token") hd: String,
                            @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getEmptyResource is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getEmptyResource(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<EmptyResourceBaseResponseModel>

    /**
     * postOfflineStoreData POSTs the body to v2/course/content/device/offline.
     */
    @POST("v2/course/content/device/offline")
    fun postOfflineStoreData(@Header("x-access-token") hd: String, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * getPostersPageFilters: a header-only GET.
     */
    @GET("v3/posterTemplateCategories")
    fun getPostersPageFilters(@Header("x-access-token") hd: String): Observable<PosterFilterTagsResponseModel>

    /**
     * getPerformancePastTestsTab sends the first three queries of getPerformance and reads the
     * same PerformanceResponseModel.
     */
    @GET("/v2/profiles/users/data")
    fun getPerformancePastTestsTab(
            @Header("x-access-token") hd: String, @Query("userId") id: Int,
            @Query("tabCategoryId") tabCategoryId: Int,
            @Query("subTabId") tabId: Int): Observable<PerformanceResponseModel>


    /**
     * addCloneShareOwner POSTs to v2/course/coowner/{courseId}. editCloneShareOwner PUTs the same
     * path.
     */
    @POST("v2/course/coowner/{courseId}")
    fun addCloneShareOwner(@Header("x-access-token") hd: String,
                           @Path("courseId") courseId: Int,
                           @Body params: JsonObject): Observable<FacultyAddedResponseModel>

    /**
     * addCaretakers posts to the relative v2/fees/caretakers, while addFeesCaretakers uses the
     * absolute form.
     */
    @POST("v2/fees/caretakers")
    fun addCaretakers(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /** Makes an instalment plan the one that a course's buyers pay by. */
    @POST("v2/course/installment/activate")
    fun activateInstallment(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * addInstallmentAlert POSTs the body, and deleteInstallment uses a sibling path.
     */
    @POST("v2/course/installment/alert")
    fun addInstallmentAlert(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getStudentsOfParent sends its search terms as a POST body rather than as queries.
     */
    @Headers("Content-Type: application/json")
    @POST("parents/students/search")
    fun getStudentsOfParent(@Header("x-access-token") hd: String,
                            @Body params: JsonObject): Observable<SearchStudentModel>

    /**
     * generateIdentificationOtp sends no header. retryIdentificationOtp is the retry path for the
     * same kind of body.
     */
    @POST("v2/otp/generate/identification")
    fun generateIdentificationOtp(@Body params: JsonObject): Observable<GenerateOtp>


    /**
     * createPracticeTest parses into CreatedPracticeTestResponse, as updatePracticeTest does.
     */
    @POST("v3/batches/tests/create")
    fun createPracticeTest(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<CreatedPracticeTestResponse>


    /**
     * getBatchSubjects: courseId and batchId are non-null and always sent.
     */
    @GET("v2/batch/subjects")
    @Headers("Content-Type: application/json")
    fun getBatchSubjects(@Header("x-access-token") hd: String,
                         @Query("courseId") courseId: Int,
                         @Query("batchId") batchId: Int): Observable<NameIdModel>

    /**
     * liveVideoRecharge POSTs the body to v2/org/liveVideoRecharge.
     */
    @POST("v2/org/liveVideoRecharge")
    fun liveVideoRecharge(@Header("x-access-token") hd: String, @Body parameter: JsonObject): Observable<BaseResponseModel>

    /**
     * getPaidStudentSummary: the static type=paid precedes search, the dates and, when non-null,
     * studentId.
     */
    @GET("students/fees/summary?type=paid")
    fun getPaidStudentSummary(
            @Header("x-access-token") hd: String,
            @Query("search") search: String,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("studentId") studentId: Int?
    ): Observable<PaidSummaryModel>

    @POST("/v2/course/content/updates/accept/{courseId}")
    fun acceptCourseUpdates(@Header("x-access-token") hd: String,
                            @Path("courseId") courseId: Int): Observable<BaseResponseModel>

    /**
     * getBatchesList: a header-only GET parsed into BatchListModel.
     */
    @GET("tutors/batches/details")
    fun getBatchesList(@Header("x-access-token") hd: String
    ): Observable<BatchListModel>


    /**
     * captureEvent is suspend, returns Response and sends x-session-token instead of
     * x-access-token. Its path has no leading slash, so it resolves under the base URL's path.
     */
    @POST("analytics-api/v1/event/capture")
    suspend fun captureEvent(
            @Header("x-session-token") sessionToken: String,
            @Body parameters: JsonObject
    ): Response<BaseResponseModel>


    /**
     * deletePostRequest: url sets the whole target of the DELETE, and the header is still sent.
     */
    @DELETE
    fun deletePostRequest(@Header("x-access-token") hd: String, @Url pageUrl: String): Observable<BaseResponseModel>

    /**
     * deleteTutorEvent: id 4 gives DELETE tutors/events/4.
     */
    @DELETE("tutors/events/{id}")
    fun deleteTutorEvent(@Header("x-access-token") hd: String,
                         @Path("id") id: Int): Observable<BaseResponseModel>

    /**
     * addStudentResourceList: a null parentFolderId fails the call.
     */
    @POST("v2/students/resources/{batchCode}/{parentFolderId}")
    fun addStudentResourceList(@Header("x-access-token") hd: String,
                               @Path("batchCode") batchCode: String,
                               @Path("parentFolderId") parentFolderId: Int?,
                               @Body parameters: JsonObject): Observable<FreeResourceV2ApiModel>


    /**
     * getExistingLiveSession: a null sessionId fails the call, while a null isAgora only drops
     * that query.
     */
    @GET("v2/live/get/existing/{sessionId}")
    fun getExistingLiveSession(
            @Header("x-access-token") hd: String,
            @Path("sessionId") sessionId: Int?,
            @Query("isAgora") isAgora: Int?
    ): Observable<GetExistingSessionResponseModel>


    /**
     * putEnquiryActivity sends the same PATCH to /enquiries/{enquiryId}, with the same parameters,
     * as patchEnquiryActivity.
     */
    @PATCH("/enquiries/{enquiryId}")
    fun putEnquiryActivity(@Header("x-access-token") hd: String, @Path("enquiryId") enquiryId: Int,
                           @Body params: JsonObject,
                           @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * updateSubscriberActivityV1 is the Observable form of updateSubscriberActivity.
     */
    @POST("v2/course/content/updateSubscriberActivity")
    fun updateSubscriberActivityV1(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<SubscriberUpdateResponse>


    /**
     * getCourseFiltersV3: typeId, offset, limit and tabCategoryId are dropped when null, while
     * search and screenName are always sent.
     */
    @GET("v2/course/filters")
    fun getCourseFiltersV3(@Header("x-access-token") hd: String,
                           @Query("typeId") typeId: Int?,
                           @Query("search") search: String,
                           @Query("offset") offset: Int?,
                           @Query("limit") limit: Int?,
                           @Query("screenName") screenName: String,
                           @Query("tabCategoryId") tabCategoryId: Int?
    ): Observable<CourseFiltersResponse>


    /**
     * editEnquiryActivity: enquiryId 5 and activityId 2 give PATCH /enquiries/5/activities/2, plus
     * tutorId when non-null.
     */
    @PATCH("/enquiries/{enquiryId}/activities/{activityId}")
    fun editEnquiryActivity(@Header("x-access-token") hd: String, @Path("enquiryId") enquiryId: Int,
                            @Path("activityId") activityId: Int,
                            @Body params: JsonObject,
                            @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * getTutorBatchesV2: tutorId is a String here and always sent, and batchType is dropped when
     * null.
     */
    @GET("v2/batches/details")
    fun getTutorBatchesV2(@Header("x-access-token") hd: String,
                          @Query("tutorId") tutorId: String,
                          @Query("batchType") batchType: Int?
    ): Observable<TotalBatchesModel>


    /**
     * getBatchesListByFilter is getBatchesListNew's request with an optional tutorId added.
     */
    @GET("tutors/batches")
    fun getBatchesListByFilter(@Header("x-access-token") hd: String,
                               @Query("filter") filter: String,
                               @Query("batchType") batchType: Int?,
                               @Query("tutorId") tutorId: Int?): Observable<BatchBaseListModel>

    /**
     * fetchCardDetails sends the same kind of graph-api POST as getFetchCardDetail and reads the
     * same type.
     */
    @POST("/cams/graph-api")
    fun fetchCardDetails(@Body pageInfo: JsonObject): Observable<CardDetailResponse>


    /**
     * deleteHomework: homeworkId 4 gives DELETE v3/homework/delete/4.
     */
    @DELETE("v3/homework/delete/{homeworkId}")
    fun deleteHomework(@Header("x-access-token") hd: String,
                       @Path("homeworkId") homeworkId: Int): Observable<BaseResponseModel>

    /**
     * postCourseSharingPermissions is a PUT despite its name, with the body as the new
     * permissions.
     */
    @PUT("v2/course/shared/permissions/{courseId}")
    fun postCourseSharingPermissions(@Header("x-access-token") hd: String,
                                     @Path("courseId") courseId: Int,
                                     @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getStoreTabsList sends the same kind of graph-api POST as getStoreTabsCard.
     */
    @POST("/cams/graph-api")
    fun getStoreTabsList(@Body parameters: JsonObject): Observable<FetchStoreTabsResponseModel>

    /**
     * getReminder: recordId 8 and instalmentId 2 give /fees/record/8/instalment/2/reminder.
     */
    @GET("/fees/record/{recordId}/instalment/{instalmentId}/reminder")
    fun getReminder(
            @Header("x-access-token") hd: String,
            @Path("recordId") id: Int,
            @Path("instalmentId") instalmentId: Int,
            @Query("tutorId") tutorId: Int?
    ): Observable<SendReminderModel>


    /**
     * getS3SignedProfileUrl sends no header and returns a single-use Call.
     */
    @POST("v2/users/getS3SignedProfileUrl")
    fun getS3SignedProfileUrl(@Body parameters: JsonObject): Call<UploadResponseModelProfile>


    /**
     * getVideoTemplates: limit and offset are always sent.
     */
    @GET("v3/marketingVideoCollateral/video/list")
    fun getVideoTemplates(@Header("x-access-token") hd: String,
                          @Query("limit") limit: Int,
                          @Query("offset") offset: Int): Observable<MyVideosTemplatesModel>


    @retrofit2.http.HTTP(path = "v2/live/video/delete/{id}",
            method = "DELETE", hasBody = true)
    fun deleteLiveSessionVideo(@Header("x-access-token") hd: String, @Path("id") id: Int,
                               @Body params: JsonObject): Observable<BaseResponseModel>


    /**
     * getFees: studentId is the only nullable query. The rest, including type and both dates, are
     * always sent.
     */
    @GET("students/fees/transactions")
    fun getFees(
            @Header("x-access-token") hd: String,
            @Query("type") type: String,
            @Query("search") search: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("studentId") studentId: Int?
    ): Observable<FeeTransactionModel>


    /**
     * getCouponApplyLogic reads CourseCouponApplyModel, the type drop_card_apply also reads.
     */
    @POST("/cams/graph-api")
    fun getCouponApplyLogic(@Body params: JsonObject): Observable<CourseCouponApplyModel>

    /**
     * getCategoryByIdOfLevel1 fixes level=1 in the path, while getCategoryById sends level only
     * when non-null.
     */
    @GET("v2/course/categoryList/get?level=1")
    fun getCategoryByIdOfLevel1(@Header("x-access-token") hd: String, @Query("categoryId") categoryId: String): Observable<GetCategoriesModel>

    /**
     * addCourseNotice returns a single-use Call that the caller must execute or enqueue.
     */
    @POST("/v2/course/announcement/add/{courseId}")
    fun addCourseNotice(
            @Header("x-access-token") hd: String,
            @Path("courseId") courseId: Int,
            @Body parameters: JsonObject
    ): Call<BaseResponseModel>


    /**
     * getStudentBatchDashboard: a null studentId drops the query.
     */
    @GET("students/dashboard/batches/{batchCode}")
    fun getStudentBatchDashboard(
            @Header("x-access-token") hd: String,
            @Path("batchCode") batchCode: String,
            @Query("studentId") studentId: Int?
    ): Observable<StudentBatchTestModel>

    /**
     * getLoginSettings is the Observable form of getOrgSettings and sends no header.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/org/settings/login")
    fun getLoginSettings(
            @Query("appCountryCode") appCountryCode: String, @Query("appTimeZone") appTimeZone: String,
            @Query("orgId") orgId: Int,
            @Query("orgCode") orgCode: String
    ): Observable<OrgSettingsResponse>

    /**
     * getCategoryById: level 2 and categoryId "5" give
     * v2/course/categoryList/get?level=2&categoryId=5.
     */
    @GET("v2/course/categoryList/get")
    fun getCategoryById(@Header("x-access-token") hd: String,
                        @Query("level") level: Int?,
                        @Query("categoryId") categoryId: String): Observable<GetCategoriesModel>


    /**
     * endLiveClass: a null body makes Retrofit fail the call rather than send no body.
     * tutorOffline is dropped when null. Retrofit trims the Content-Type value, so the missing
     * space is harmless.
     */
    @Headers("Content-Type:application/json")
    @PUT("v2/live/end/{sessionId}")
    fun endLiveClass(
            @Header("x-access-token") hd: String,
            @Path("sessionId") sessionId: Int,
            @Query("tutorOffline") tutorOffline: Int?,
            @Body parameters: JsonObject?
    ): Observable<EndLiveClassResponseModel>


    /**
     * getBatchTiming reads v2/attendance/tab/{batchId} into BatchTimingModel, with all five
     * queries always sent.
     */
    @GET("v2/attendance/tab/{batchId}")
    @Headers("Content-Type: application/json")
    fun getBatchTiming(@Header("x-access-token") hd: String,
                       @Path("batchId") id: Int,
                       @Query("attDate") attDate: String,
                       @Query("myClasses") myClasses: String,
                       @Query("limit") limit: Int,
                       @Query("offset") offset: Int,
                       @Query("search") search: String): Observable<BatchTimingModel>

    /**
     * forceUpdateVersion sends no header. orgCode is percent-encoded into the path.
     */
    @GET("orgs/{orgCode}/forceUpdate")
    fun forceUpdateVersion(
            @Path("orgCode") orgCode: String, @Query("versionName") versionName: String): Observable<ForceUpdateModel>

    /**
     * fetchCardDetailV2 sends the same kind of graph-api POST as fetchCardDetails.
     */
    @POST("/cams/graph-api")
    fun fetchCardDetailV2(@Body pageInfo: JsonObject): Observable<CardDetailResponse>

    /**
     * drop_card_apply POSTs the body and reads CourseCouponApplyModel.
     */
    @POST("v2/course/dropcard/redemptionId")
    fun drop_card_apply(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<CourseCouponApplyModel>

    /**
     * getNotices: limit 10 and offset 0 give
     * batches/{batchCode}/announcements?limit=10&offset=0&search=….
     */
    @GET("batches/{batchCode}/announcements")
    fun getNotices(
            @Header("x-access-token") hd: String,
            @Path("batchCode") batchCode: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("search") search: String
    ): Observable<NoticeHistoryModel>

    /**
     * getAttachmentResourceList: folderId is a non-null Int path value.
     */
    @GET("v2/attachments/{folderId}")
    fun getAttachmentResourceList(
            @Header("x-access-token") hd: String,
            @Path("folderId") folderId: Int
    ): Observable<FolderDetailModel>

    /**
     * editProfileExtraDetails: the userId query and the JSON body go together on one POST.
     */
    @Headers("Content-Type: application/json")
    @POST("/v2/profiles/users/details/update")
    fun editProfileExtraDetails(@Header("x-access-token") hd: String, @Query("userId") id: Int,
                                @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getActionCarousel is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getActionCarousel(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<ActionCarouselBaseResponseModel>


    /**
     * getStatsCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getStatsCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<StatsCardBaseResponseModel>

    /**
     * getLiveVideosList: sessionId and isAgora are each dropped when null.
     */
    @GET("/v2/course/live/videos")
    fun getLiveVideosList(@Header("x-access-token") hd: String,
                          @Query("sessionId") sessionId: Int?,
                          @Query("isAgora") isAgora: Int?
    ): Observable<LiveClassInfoResponseModel>

    /**
     * editTestSharedWithStudents sends the same PATCH as updateSharedTest, with x-wl-access-token.
     */
    @PATCH("tutor/api/v2/diy/shared-test/update/{testId}")
    fun editTestSharedWithStudents(@Header("x-wl-access-token") wlAccessToken: String,
                                   @Path("testId") testId: String,
                                   @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getHomeworkStudentDetail: a null studentId drops the query.
     */
    @GET("v3/student/homework/{homeworkId}")
    fun getHomeworkStudentDetail(@Header("x-access-token") hd: String,
                                 @Path("homeworkId") homeworkId: Int,
                                 @Query("studentId") studentId: Int?): Observable<AssignmentStudentDetailModel>


    /**
     * getStudentTestStats: Kotlin's BatchCode fills {batchCode} by its annotation name, not by the
     * parameter's capitalised name.
     */
    @GET("v2/students/batches/{batchCode}/tests/{batchTestId}/stats")
    @Headers("Content-Type: application/json")
    fun getStudentTestStats(@Header("x-access-token") hd: String,
                            @Path("batchCode") BatchCode: String,
                            @Path("batchTestId") batchTestId: Int,
                            @Query("studentId") studentId: Int?): Observable<StudentTestStatsModelv2>

    /**
     * generateOtp sends no header, and retryOtpMobile is its retry path.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/otp/generate")
    fun generateOtp(@Body params: JsonObject): Observable<GenerateOtp>

    /**
     * postOfflineActivity returns a Call. downloadActivityOffline posts to a sibling path with the
     * same reply type.
     */
    @POST("/v2/course/content/activity/offline")
    fun postOfflineActivity(@Header("x-access-token") hd: String,
                            @Body params: JsonObject): Call<OfflineActivityResponse>


    /**
     * deleteDevice is the Observable form of deleteUserDevices' DELETE with a body.
     */
    @retrofit2.http.HTTP(path = "users/devices", method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteDevice(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * getStudentFeedbackCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getStudentFeedbackCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<CourseFeedbackBaseResponseModel>

    /**
     * getItemYourScheduleCard reads DynamicScheduleCardResponseModel.
     */
    @POST("/cams/graph-api")
    fun getItemYourScheduleCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<DynamicScheduleCardResponseModel>

    /**
     * addParentProfile: the path value and the body are matched by annotation, so parameter order
     * does not matter.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/students/{studentId}/parents")
    fun addParentProfile(@Header("x-access-token") hd: String,
                         @Body params: JsonObject,
                         @Path("studentId") id: Int): Observable<BaseResponseModel>


    /**
     * getTimetableEvents: studentId is dropped when null, and the other seven queries are always
     * sent.
     */
    @GET("v2/events")
    fun getTimetableEvents(@Header("x-access-token") hd: String,
                           @Query("date") date: String,
                           @Query("studentId") studentId: Int?,
                           @Query("limit") limit: Int,
                           @Query("offset") offset: Int,
                           @Query("search") search: String,
                           @Query("filter") filter: String,
                           @Query("myClasses") myClasses: Int
    ): Observable<TimetableEventModel>

    /**
     * getAllSignUps: the static type=1 comes first. newSignUps goes out as newStudents, and the
     * nullable queries are dropped when null.
     */
    @GET("v2/users?type=1")
    fun getAllSignUps(
            @Header("x-access-token") hd: String,
            @Query("newStudents") newSignUps: Int?,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int?,
            @Query("search") search: String,
            @Query("signedUp") signedUp: Int?
    ): Observable<SignUpsModel>

    /**
     * enquiricalTagCaretakers posts to the same path as addCaretakersInEnquiries but reads
     * AddFacultyContactsModel.
     */
    @POST("/v2/enquiry/caretakers")
    fun enquiricalTagCaretakers(@Header("x-access-token") hd: String,
                                @Body parameters: JsonObject): Observable<AddFacultyContactsModel>

    /**
     * getLiveClassList has the same parameters as getLiveClassVideos on
     * /v2/course/live/list/videos.
     */
    @GET("/v2/course/live/list/videos")
    fun getLiveClassList(@Header("x-access-token") hd: String,
                         @Query("type") type: Int?,
                         @Query("entityId") entityId: Int?,
                         @Query("search") search: String,
                         @Query("limit") limit: Int,
                         @Query("offset") offset: Int
    ): Observable<LiveClassListingResponseModel>

    /**
     * getinfoCard is a graph-api POST with cacheKey, read as InfoBaseResponseModel.
     */
    @POST("/cams/graph-api")
    fun getinfoCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<InfoBaseResponseModel>

    /**
     * deleteBatch: the Content-Type line is sent as a plain header on the bodyless DELETE.
     */
    @DELETE("batches/{batchCode}")
    @Headers("Content-Type: application/json")
    fun deleteBatch(@Header("x-access-token") hd: String, @Path("batchCode") batchCode: String): Observable<BaseResponseModel>

    /**
     * addAttachmentResource POSTs to v2/attachments. deleteStudentAttachment sends a DELETE with a
     * body to the same path.
     */
    @POST("v2/attachments")
    fun addAttachmentResource(@Header("x-access-token") hd: String,
                              @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * veryDeviceForLogoutApi: the body is nullable, but Retrofit fails the call if null is passed.
     */
    @POST("v3/users/verifyemail/update")
    fun veryDeviceForLogoutApi(
            @Header("x-access-token") hd: String,
            @Body parameter: JsonObject?
    ): Observable<VerifyOtpEmailResponseModel>

    @retrofit2.http.HTTP(path = "v2/resources/{batchCode}", method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    fun deleteVideoFOLDER(@Header("x-access-token") hd: String,
                          @Path("batchCode") batchCode: String,
                          @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getCarouselEvents is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getCarouselEvents(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<CarouselEventsBaseResponseModel>

    /**
     * patchFeeSettings sends the same request as updateFeeSettings.
     */
    @PATCH("/fees/settings")
    fun patchFeeSettings(
            @Header("x-access-token") hd: String, @Body parameter: JsonObject, @Query("tutorId") tutorId: Int?
    ): Observable<BaseResponseModel>


    /**
     * patchEnquiryActivity sends the same PATCH as putEnquiryActivity.
     */
    @PATCH("/enquiries/{enquiryId}")
    fun patchEnquiryActivity(@Header("x-access-token") hd: String,
                             @Path("enquiryId") enquiryId: Int,
                             @Body parameters: JsonObject,
                             @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>


    /**
     * addBatchVideoResource parses into AddBatchVideoResponseModel, as addBatchVideo does.
     */
    @Headers("Content-Type: application/json")
    @POST("batches/{batchCode}/resources")
    fun addBatchVideoResource(@Header("x-access-token") hd: String,
                              @Path("batchCode") batchCode: String,
                              @Body parameters: JsonObject): Observable<AddBatchVideoResponseModel>

    /**
     * getAddedFeeCaretakersList: a header-only GET parsed into GetCaretakersModel.
     */
    @GET("v2/fees/caretakers")
    fun getAddedFeeCaretakersList(@Header("x-access-token") hd: String): Observable<GetCaretakersModel>

    /**
     * deleteInstallment is a POST carrying the body, not a DELETE.
     */
    @POST("v2/course/installment/delete")
    fun deleteInstallment(@Header("x-access-token") hd: String,
                          @Body params: JsonObject): Observable<BaseResponseModel>


    /**
     * deletedCourseNotice: courseId 10 and announcementId 3 give DELETE
     * v2/course/announcement/delete/10/3.
     */
    @DELETE("v2/course/announcement/delete/{courseId}/{announcementId}")
    fun deletedCourseNotice(
            @Header("x-access-token") hd: String,
            @Path("courseId") courseId: Int,
            @Path("announcementId") announcementId: Int

    ): Observable<BaseResponseModel>

    /**
     * parentToStudentAddition POSTs to /v3/update/parentToStudent/{batchCode} and reads
     * AddStudentErrorModel.
     */
    @POST("/v3/update/parentToStudent/{batchCode}")
    fun parentToStudentAddition(@Header("x-access-token") hd: String,
                                @Path("batchCode") batchCode: String,
                                @Body params: JsonObject): Observable<AddStudentErrorModel>

    /**
     * postAnalyticsEvent: the relative analytics-api path resolves under the base URL's path.
     */
    @POST("analytics-api/v1/event/mobile/add")
    fun postAnalyticsEvent(
        @Header("x-access-token") hd: String,
        @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getStudentUpcomingFeeSummary: the static type=upcoming comes first, and studentId is dropped
     * when null.
     */
    @GET("students/fees/summary?type=upcoming")
    fun getStudentUpcomingFeeSummary(
        @Header("x-access-token") hd: String,
        @Query("search") search: String,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String,
        @Query("studentId") studentId: Int?
    ): Observable<UpcomingSummaryModel>

    /**
     * getPaymentGateways: orgId is dropped when null, and source is always sent.
     */
    @GET("v2/course/payment/gateways")
    fun getPaymentGateways(
        @Header("x-access-token") hd: String,
        @Query("orgId") orgId: Int?,
        @Query("source") source: String
    ): Observable<GatewaysPayloadResponse>

    /**
     * deleteCaretakersInEnquiries: caretakerTutorId is always in the path.
     */
    @DELETE("/v2/enquiry/caretakers/{caretakerTutorId}")
    fun deleteCaretakersInEnquiries(@Header("x-access-token") hd: String,
                                    @Path("caretakerTutorId") caretakerTutorId: Int): Observable<BaseResponseModel>

    /**
     * getBatchOverviewDetails is getBatchOverview without the studentId query.
     */
    @GET("v2/batches/{batchCode}/overview")
    fun getBatchOverviewDetails(@Header("x-access-token") hd: String,
                                @Path("batchCode") id: String
    ): Observable<BatchDetailResponseModel<BatchList>>

    /**
     * updateMyLikes parses into LikeResponseModel.
     */
    @POST("/v2/course/like/update")
    fun updateMyLikes(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<LikeResponseModel>

    /**
     * getCoursesFromUrl: url sets the whole target, and the reply is read as CourseListModel.
     */
    @GET
    fun getCoursesFromUrl(@Header("x-access-token") hd: String, @Url url: String): Observable<CourseListModel>


    /**
     * addFeeStructure POSTs a JsonArray to /fees/structure, the shape updateFeeStructure PATCHes.
     */
    @POST("/fees/structure")
    fun addFeeStructure(
        @Header("x-access-token") hd: String,
        @Body parameters: JsonArray,
        @Query("tutorId") tutorId: Int?
    ): Observable<FeeStructurePostModel>

    /**
     * deleteRequest sends a DELETE with no header, so url alone sets the target.
     */
    @DELETE
    fun deleteRequest(@Url pageUrl: String): Observable<BaseResponseModel>

    /**
     * getOnlineClassesCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getOnlineClassesCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<LiveClassesMainResponseModel>

    /**
     * verifyDevice is suspend and returns Response, so the caller checks the status. The body is a
     * typed SafetynetData.
     */
    @POST("v3/verifyDevice")
    suspend fun verifyDevice(@Header("x-access-token") hd: String, @Body parameters: SafetynetData): Response<DeviceAttestationResponse>


    /**
     * getEzCredCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getEzCredCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<EzCredCardResposeModel>

    /**
     * addVideoTemplate parses into CreateVideoTemplateResponseModel.
     */
    @POST("v3/marketingVideoCollateral/video/create")
    fun addVideoTemplate(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<CreateVideoTemplateResponseModel>

    /**
     * getDataFromUrl: url sets the whole target, and the reply is read as CategoryDataModel.
     */
    @GET
    fun getDataFromUrl(@Header("x-access-token") hd: String, @Url url: String): Observable<CategoryDataModel>

    /**
     * getBatchCategories: a header-only GET parsed into NameIdModel.
     */
    @GET("/v3/batches/categories")
    fun getBatchCategories(@Header("x-access-token") hd: String): Observable<NameIdModel>

    /**
     * getCourseFiltersV4ParentProfile: tabCategoryId is dropped when null, and screenName is
     * always sent.
     */
    @GET("v2/course/filters")
    fun getCourseFiltersV4ParentProfile(
        @Header("x-access-token") hd: String,
        @Query("screenName") screenName: String,
        @Query("tabCategoryId") tabCategoryId: Int?
    ): Observable<CourseFiltersResponse>

    /**
     * verifyUserRx is the Observable form of verifyUser.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/users/verify")
    fun verifyUserRx( @Body params: JsonObject): Observable<JsonObject>

    /**
     * getUserData keeps the reply as a raw JsonObject.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/users/details")
    fun getUserData(@Header("x-access-token") accessToken: String): Observable<JsonObject>


    /**
     * addAttendanceCall POSTs the same path that markAttendanceCall PATCHes.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/markAttendance/{batchId}")
    fun addAttendanceCall(
            @Header("x-access-token") hd: String,
            @Path("batchId") batchId: Int,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * sendNotifications returns a single-use Call. sendNotificationPoll POSTs the same path as an
     * Observable.
     */
    @POST("v2/notifications")
    fun sendNotifications(@Header("x-access-token") hd: String,
                          @Body params: JsonObject): Call<BaseResponseModel>

    /**
     * getNotificationLandingPages: a header-only GET.
     */
    @GET("v2/notifications/landingPages")
    fun getNotificationLandingPages(@Header("x-access-token") hd: String): Observable<LandingScreenBaseResponseModel>

    /**
     * postAttendanceFeedback POSTs the body.
     */
    @POST("v2/attendance/feedback")
    fun postAttendanceFeedback(@Header("x-access-token") hd: String,
                               @Body params: JsonObject): Observable<BaseResponseModel>

    @PUT("v2/notifications")
    fun updateAllNotifications(
            @Header("x-access-token") hd: String): Observable<BaseResponseModel>



    /**
     * getCoownerForBatch: a null ownerType drops the query.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/batch/coowner/{batchCode}")
    fun getCoownerForBatch(
        @Header("x-access-token") accessToken: String,
        @Path("batchCode") batchCode: String,
        @Query("ownerType") ownerType: Int?
    ): Observable<NameIdModel>


    /**
     * getBatchTabsOrder GETs v2/batch/tabs/{batchCode}, the path updateTabOrder PATCHes.
     */
    @GET("v2/batch/tabs/{batchCode}")
    fun getBatchTabsOrder(@Header("x-access-token") hd: String,
                          @Path("batchCode") batchCode: String): Observable<BatchTabsOrderSettings>

    /**
     * getReportMeta: a header-only GET parsed into ReportConversationModel.
     */
    @GET("v2/chats/report/meta/get")
    fun getReportMeta(@Header("x-access-token") hd: String): Observable<ReportConversationModel>


    @Headers("Content-Type: application/json")
    @POST("students/batches/{batchCode}/requests")
    fun requestBatch(
        @Header("x-access-token") hd: String,
        @Path("batchCode") batchCode: String,
        @Query("studentId") studentId: Int?
    ): Observable<BaseResponseModel>

    /**
     * getEnquiryActivitiesList: the static status=created precedes tutorId, which is dropped when
     * null.
     */
    @GET("v2/enquiries/{enquiryId}/activities?status=created")
    fun getEnquiryActivitiesList(@Header("x-access-token") hd: String,
                                 @Path("enquiryId") enquiryId: Int,
                                 @Query("tutorId") tutorId: Int?): Observable<EnquiryListActivityModel>


    /**
     * renewRequest is the Observable form of getAccessToken and sends no header.
     */
    @POST("users/refreshAccessToken")
    fun renewRequest(@Body params: JsonObject): Observable<AuthTokenModel>

    /**
     * deleteLiveClass: id 4 gives DELETE v2/live/classes/4.
     */
    @DELETE("v2/live/classes/{id}")
    fun deleteLiveClass(@Header("x-access-token") hd: String,
                        @Path("id") id: Int): Observable<BaseResponseModel>


    /**
     * getAddedEnquiryCaretakersList: a header-only GET at the host root.
     */
    @GET("/v2/enquiry/caretakers")
    fun getAddedEnquiryCaretakersList(@Header("x-access-token") hd: String): Observable<GetCaretakersModel>


    /**
     * updateUserSettings PATCHes users/settings with a JSON body.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/settings")
    fun updateUserSettings(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * editHomeworkV3 PATCHes v3/homework/edit/{homeworkId}.
     */
    @PATCH("v3/homework/edit/{homeworkId}")
    fun editHomeworkV3(@Header("x-access-token") hd: String,
                       @Path("homeworkId") homeworkId: Int,
                       @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getReseller: filterId is dropped when null, and limit, offset and search are always sent.
     */
    @GET("v2/chats/conversationList/get")
    fun getReseller(@Header("x-access-token") hd: String,
                    @Query("limit") limit: Int,
                    @Query("offset") offset: Int,
                    @Query("search") search: String,
                    @Query("filterId") filterId: Int?): Observable<ConversationModelV2>

    /**
     * editBatchNoticeList sends the same PATCH path as editBatchNotice, but with a non-null
     * announcementId and an Observable.
     */
    @PATCH("batches/{batchCode}/announcements/{announcementId}")
    fun editBatchNoticeList(@Header("x-access-token") hd: String,
                            @Path("batchCode") batchCode: String,
                            @Path("announcementId") announcementId: Int,
                            @Body parameters: JsonObject): Observable<BaseResponseModel>


    @POST
    fun postToURl(@Url pageUrl: String): Observable<BaseResponseModel>


    /**
     * getLeadsConversationList is getReseller's request without search.
     */
    @GET("v2/chats/conversationList/get")
    fun getLeadsConversationList(@Header("x-access-token") hd: String,
                                 @Query("limit") limit: Int,
                                 @Query("offset") offset: Int,
                                 @Query("filterId") filterId: Int?): Observable<ConversationModelV2>


    /**
     * joinHmsLiveClass POSTs to /v1/100ms/joinSession and reads JoinHMSSessionResponseModel.
     */
    @POST("/v1/100ms/joinSession")
    fun joinHmsLiveClass(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<JoinHMSSessionResponseModel>

    /**
     * emailVerification: the value is percent-encoded where needed, so "/" or "?" inside it stays
     * within one path segment.
     */
    @GET("v3/users/verify/{emailID}")
    fun emailVerification(@Header("x-access-token") hd: String, @Path("emailID") emailID: String): Observable<VerifyEmailResponseModel>


    /**
     * getBatchClassTimings: the trailing slash in the template stays in the URL, giving
     * v2/batch/class/?batchId=9&day=2.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/batch/class/")
    fun getBatchClassTimings(
        @Header("x-access-token") hd: String,
        @Query("batchId") batchId: Int,
        @Query("day") day: Int
    ): Observable<BatchTimingModel>


    /**
     * getEzCredSchemes: a header-only GET parsed into EzCreditSchemesResponse.
     */
    @GET("v2/fees/ezCred/emi/schemes")
    fun getEzCredSchemes(@Header("x-access-token") hd: String): Observable<EzCreditSchemesResponse>

    /**
     * patchTutorEvent PATCHes tutors/events with no id in the path, so the body has to identify
     * the event.
     */
    @PATCH("tutors/events")
    fun patchTutorEvent(
        @Header("x-access-token") hd: String,
        @Body parameter: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * updateSharedTest sends the same request as editTestSharedWithStudents.
     */
    @PATCH("tutor/api/v2/diy/shared-test/update/{testId}")
    fun updateSharedTest(@Header("x-wl-access-token") wlAccessToken: String,
                         @Path("testId") testId: String,
                         @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getTextListCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getTextListCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<TextListBaseResponseModel>

    /**
     * postResource: a null resourceID fails the call.
     */
    @POST("/v2/resource/{resourceID}")
    fun postResource(@Header("x-access-token") hd: String,
                     @Path("resourceID") resourceID: Int?,
                     @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * editCloneShareOwner PUTs the path that addCloneShareOwner POSTs.
     */
    @PUT("v2/course/coowner/{courseId}")
    fun editCloneShareOwner(@Header("x-access-token") hd: String,
                            @Path("courseId") courseId: Int,
                            @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * addActivityCall POSTs to /enquiries/{enquiryId}/activities, plus tutorId when non-null.
     */
    @POST("/enquiries/{enquiryId}/activities")
    fun addActivityCall(@Header("x-access-token") hd: String,
                        @Path("enquiryId") enquiryId: Int,
                        @Body parameters: JsonObject,
                        @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>


    /**
     * getFeeRecordDetails: recordId 8 gives /fees/record/8, plus tutorId when non-null.
     */
    @GET("/fees/record/{recordId}")
    fun getFeeRecordDetails(
        @Header("x-access-token") hd: String,
        @Path("recordId") recordId: Int,
        @Query("tutorId") tutorId: Int?
    ): Observable<FeeRecordModel>

    /**
     * getPaidSummary: the static type=paid precedes the parameters. tutorId is dropped when null,
     * and batchIds is always sent.
     */
    @GET("/fees/summary?type=paid")
    fun getPaidSummary(
        @Header("x-access-token") hd: String,
        @Query("search") search: String,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String,
        @Query("tutorId") tutorId: Int?,
        @Query("batchIds") batchIds: String
    ): Observable<PaidSummaryModel>




    /**
     * getJwSignedUrl: Retrofit writes the Boolean as "true" or "false", and url is percent-encoded
     * as a query value.
     */
    @GET("cams/uploader/video/jw-signed-url")
    fun getJwSignedUrl(@Header("x-access-token") hd: String,
                       @Query("url") url: String,
                       @Query("contentId") contentId: String,
                       @Query("offlineDownload") isOfflineDownload: Boolean): Observable<JWSignatureData>
    /**
     * updateConversation POSTs the body to /v2/chats/conversations/update.
     */
    @POST("/v2/chats/conversations/update")
    fun updateConversation(@Header("x-access-token") hd: String,
                           @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * updateTabOrder: the body comes before the path parameter, but annotations, not order, decide
     * where each value goes.
     */
    @PATCH("v2/batch/tabs/{batchCode}")
    fun updateTabOrder(@Header("x-access-token") hd: String,
                       @Body params: JsonObject,
                       @Path("batchCode") batchCode: String): Observable<BaseResponseModel>


    /**
     * webViewCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun webViewCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<WebViewBaseResponseModel>

    /**
     * moveTestsToSharedFolder sends x-wl-access-token and carries every test in the body.
     */
    @POST("tutor/api/v2/diy/shared-test/multi/move")
    fun moveTestsToSharedFolder(@Header("x-wl-access-token") wlAccessToken: String,
                                @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * sendNotificationPoll is the Observable form of sendNotifications.
     */
    @POST("v2/notifications")
    fun sendNotificationPoll(@Header("x-access-token") hd: String,
                             @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * enquiryTagCareTakerMultiple POSTs the body to /v2/enquiries/caretaker/multiple.
     */
    @POST("/v2/enquiries/caretaker/multiple")
    fun enquiryTagCareTakerMultiple(@Header("x-access-token") hd: String,
                                    @Body parameters: JsonObject): Observable<BaseResponseModel>



    /**
     * getCourseHelpCard is a graph-api POST without cacheKey.
     */
    @POST("/cams/graph-api")
    fun getCourseHelpCard(@Body parameters: JsonObject): Observable<CourseHelpCardResponse>

    /**
     * getMyEarningCard reads ShareCardBaseResponseModel, as the share-centre card methods do.
     */
    @POST("/cams/graph-api")
    fun getMyEarningCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<ShareCardBaseResponseModel>

    /**
     * checkConversationIfExists: the static conversationType=1 precedes participantUserId, for
     * example participantUserId=12.
     */
    @GET("/v2/chats/conversations/check?conversationType=1")
    fun checkConversationIfExists(@Header("x-access-token") hd: String, @Query("participantUserId") participantUserId: Int): Observable<CreateConversationResponse>

    /**
     * submitCustomerFeedbackQuestion POSTs the body.
     */
    @POST("v3/customerFeedback/answer")
    fun submitCustomerFeedbackQuestion(@Header("x-access-token") hd: String,
                                       @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * deleteFeeRecord: recordId 8 gives DELETE /fees/record/8, plus tutorId when non-null.
     */
    @DELETE("/fees/record/{recordId}")
    fun deleteFeeRecord(
        @Header("x-access-token") hd: String,
        @Path("recordId") id: Int,
        @Query("tutorId") tutorId: Int?
    ): Observable<BaseResponseModel>

    /**
     * getCarouselCardNew is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getCarouselCardNew(
            @Body parameters: JsonObject,
            @Query("cacheKey") cacheKey: String): Observable<CarouselCardNewResponse>


    /**
     * addNewCart parses into CartResponseModel.
     */
    @POST("v2/course/cart/addNew")
    fun addNewCart(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<CartResponseModel>

    /**
     * getContinueCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getContinueCard(
            @Body parameters: JsonObject,
            @Query("cacheKey") cacheKey: String): Observable<ContinueBaseResponseModel>

    /**
     * getSmsDetails: a header-only GET parsed into SmsDetailsModel.
     */
    @GET("v2/org/details/smsRecharge")
    fun getSmsDetails(@Header("x-access-token") hd: String): Observable<SmsDetailsModel>

    /**
     * updateAppDownload POSTs the body to /v2/batches/multiple/appDownloads.
     */
    @POST("/v2/batches/multiple/appDownloads")
    fun updateAppDownload(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * addTutorEvent POSTs to tutors/events. patchTutorEvent PATCHes, and deleteTutorEvent DELETEs,
     * on the same base path.
     */
    @Headers("Content-Type: application/json")
    @POST("tutors/events")
    fun addTutorEvent(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * getKycVideoCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getKycVideoCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<KycVideoCardResposeModel>

    /**
     * verifyIdentity POSTs the body and reads BaseResponseModel.
     */
    @POST("v3/users/identityVerify")
    fun verifyIdentity(@Header("x-access-token") accessToken: String, @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * getWeEngageUserdata: event is always sent.
     */
    @GET("/v3/organisation/webengage")
    fun getWeEngageUserdata(@Header("x-access-token") hd: String, @Query("event") event: String): Observable<WebEngageUserDataResponseModel>



    /**
     * getStudentDashboard: a null studentId drops the query.
     */
    @GET("students/dashboard")
    fun getStudentDashboard(@Header("x-access-token") hd: String, @Query("studentId") studentId: Int?): Observable<StudentDashboardModel>

    @retrofit2.http.HTTP(path = "v2/attachments", method = "DELETE", hasBody = true)
    fun deleteStudentAttachment(
        @Header("x-access-token") hd: String,
        @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * uploadVideoToS3: url sets the whole target of the PUT, and the JsonObject is the body.
     */
    @PUT
    fun uploadVideoToS3(@Header("x-access-token") hd: String, @Url url: String, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * addVideoFolder POSTs to v2/videos/folders, the path deleteVideoFolder DELETEs with a body.
     */
    @POST("v2/videos/folders")
    fun addVideoFolder(@Header("x-access-token") hd: String, @Body parameters: JsonObject): Observable<BaseResponseModel>


    /**
     * getTutorTotalBatchesV2 is getTutorBatchesV2 without tutorId.
     */
    @GET("v2/batches/details")
    fun getTutorTotalBatchesV2(
        @Header("x-access-token") hd: String,
        @Query("batchType") batchType: Int?
    ): Observable<TotalBatchesModel>

    /**
     * getBatchesListNew: a null batchType drops the query, and filter is always sent.
     */
    @GET("tutors/batches")
    fun getBatchesListNew(@Header("x-access-token") hd: String,
                          @Query("filter") filter: String,
                          @Query("batchType") batchType: Int?): Observable<BatchBaseListModel>

    /**
     * getRecommendationUserList: each map entry is added as its own query after the named ones, so
     * {"batchId": "4"} appends &batchId=4. Retrofit rejects a null key or value.
     */
    @GET("/v2/course/recommend/users")
    fun getRecommendationUserList(@Header("x-access-token") hd: String,
                                  @Query("limit") limit: Int,
                                  @Query("offset") offset: Int,
                                  @Query("recommendCourseId") recommendCourseId: Int,
                                  @Query("search") search: String,
                                  @QueryMap params: Map<String, String>
    ): Observable<RecommendUserResponseModel>


    /**
     * checkDeviceValidity is suspend and returns Response, so the caller checks the status. fcmId
     * is always sent.
     */
    @GET("v3/getStatus")
    suspend fun checkDeviceValidity(@Header("x-access-token") hd: String, @Query("fcmId") fcmId: String): Response<DeviceAttestationResponse>

    /**
     * deleteCancelledClass: a null sessionId fails the call.
     */
    @DELETE("/v2/live/classes/createSession/{sessionId}")
    fun deleteCancelledClass(@Header("x-access-token") hd: String,
                             @Path("sessionId") sessionId: Int?): Observable<BaseResponseModel>

    /**
     * getFocusedCardContent is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getFocusedCardContent(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<FocusContentBaseResponseModel>

    /**
     * getCoursesTab reads /v2/profiles/users/data into CoursesTabResponse.
     */
    @GET("/v2/profiles/users/data")
    fun getCoursesTab(
            @Header("x-access-token") hd: String, @Query("userId") userId: Int,
            @Query("tabCategoryId") tabCategoryId: Int): Observable<CoursesTabResponse>

    /**
     * getCoursesV5: both maps are appended after offset, limit and search, and a key present in
     * both maps is sent twice.
     */
    @GET("v2/courses")
    fun getCoursesV5(
            @Header("x-access-token") hd: String,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int,
            @Query("search") search: String,
            @QueryMap params: HashMap<String, String>,
            @QueryMap params2: HashMap<String, String>
    ): Observable<CourseListModel>

    /**
     * getFixedCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getFixedCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<FixedBaseResponseModel>

    /**
     * getUpcomingLiveClass: facultyClasses is dropped when null, and courseId, limit and offset
     * are always sent.
     */
    @GET("v2/course/live/upcoming")
    fun getUpcomingLiveClass(
            @Header("x-access-token") hd: String,
            @Query("courseId") courseId: Int,
            @Query("facultyClasses") facultyClasses: Int?,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int
    ): Observable<UpcomingListResponseModel>

    /**
     * getHomeworkDetailOfStudent: homeworkId 4 and studentId 9 give v3/homework/4/9.
     */
    @GET("v3/homework/{homeworkId}/{studentId}")
    fun getHomeworkDetailOfStudent(
        @Header("x-access-token") hd: String,
        @Path("homeworkId") homeworkId: Int,
        @Path("studentId") studentId: Int
    ): Observable<AssignmentStudentDetailModel>



    /**
     * getExistingMmSession sends the same GET as getZoomMMSessionDetails but reads
     * GetExistingSessionResponseModel.
     */
    @GET("/v3/mm/session")
    fun getExistingMmSession(@Header("x-access-token") hd: String,
                             @Query("sessionId") sessionId: Int?,
                             @Query("entityType") entityType: String): Observable<GetExistingSessionResponseModel>


    /**
     * redeemCoinsSmsRecharge parses into SmsRechargeResponseModel.
     */
    @POST("v3/redeemCoins/smsRecharge")
    fun redeemCoinsSmsRecharge(@Header("x-access-token") hd: String, @Body parameter: JsonObject): Observable<SmsRechargeResponseModel>


    /**
     * getFeeSettings: a null tutorId gives a bare GET /fees/settings.
     */
    @GET("/fees/settings")
    fun getFeeSettings(@Header("x-access-token") hd: String,
                       @Query("tutorId") tutorId: Int?): Observable<FeeSettingsModel>

    /**
     * sendNotifyPopUp POSTs the body to /v2/course/recommend/notify.
     */
    @POST("/v2/course/recommend/notify")
    fun sendNotifyPopUp(
            @Header("x-access-token") hd: String,
            @Body body: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * getGamesCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getGamesCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<GamesCardResposeModel>

    /**
     * getContentCarousel is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getContentCarousel(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<ContentCarouselBaseResponseModel>

    /**
     * updateChatParticipants POSTs the body.
     */
    @POST("/v2/chats/participants/update")
    fun updateChatParticipants(@Header("x-access-token") hd: String,
                               @Body parameters: JsonObject): Observable<BaseResponseModel>

    /**
     * addEnquiryQuery: the query and body annotations decide placement, so tutorId is added only
     * when non-null whatever the parameter order.
     */
    @POST("v2/enquiry/{enquiryId}/message")
    fun addEnquiryQuery(@Header("x-access-token") hd: String,
                        @Path("enquiryId") enquiryId: Int,
                        @Query("tutorId") tutorId: Int?,
                        @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * endZoomMMSessionNew sends the same POST as endZoomMMSession but reads
     * SessionEndResponseModel.
     */
    @POST("/v3/mm/session/end")
    fun endZoomMMSessionNew(@Header("x-access-token") hd: String,
                            @Body parameters: LiveSessionEndBody):Observable<SessionEndResponseModel>

    /**
     * multiBatchMultiNotice returns a single-use Call.
     */
    @POST("v2/batches/announcements/multiple")
    fun multiBatchMultiNotice(@Header("x-access-token") hd: String,
                              @Body params: JsonObject): Call<BaseResponseModel>

    /**
     * newBatchCreateRequest: batchCode is percent-encoded into v2/batches/create/{batchCode}.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/batches/create/{batchCode}")
    fun newBatchCreateRequest(@Header("x-access-token") hd: String,
                              @Body params: JsonObject,
                              @Path("batchCode") batchCode: String): Observable<BaseResponseModel>

    /**
     * getYoutubeDetail parses into YoutubeItemModel.
     */
    @POST("v2/youtubeCheck")
    fun getYoutubeDetail(@Header("x-access-token") hd: String,
                         @Body params: JsonObject): Observable<YoutubeItemModel>

    /**
     * createEzCreditLead parses into CreateLeadResponse.
     */
    @POST("/v2/fees/ezCred/lead/create")
    fun createEzCreditLead(
            @Header("x-access-token") hd: String, @Body parameter: JsonObject
    ): Observable<CreateLeadResponse>

    /**
     * carouselCardsWithTextCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun carouselCardsWithTextCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<CarouselCardsWithTextBaseResponseModel>

    /**
     * getCategoryByTabId: the static catFormat=deeplink comes first, and tabCategoryId is dropped
     * when null.
     */
    @GET("v2/course/category/get?catFormat=deeplink")
    fun getCategoryByTabId(@Header("x-access-token") hd: String, @Query("tabCategoryId") tabCategoryId: Int?): Observable<GetCategoryResponseModel>


    /**
     * getStudentHomeworksList: a null studentId drops the query, and limit, offset and search are
     * always sent.
     */
    @GET("v3/student/homeworks/{batchId}")
    fun getStudentHomeworksList(@Header("x-access-token") hd: String,
                                @Path("batchId") batchId: Int,
                                @Query("limit") limit: Int,
                                @Query("offset") offset: Int,
                                @Query("search") search: String,
                                @Query("studentId") studentId: Int?
    ): Observable<HomeworkListModel>

    /**
     * postConversationDetails parses into CreateConversationResponse.
     */
    @POST("/v2/chats/conversations/add")
    fun postConversationDetails(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<CreateConversationResponse>


    /**
     * editFolderNameDiy PATCHes v2/folders/{folderId}.
     */
    @PATCH("v2/folders/{folderId}")
    fun editFolderNameDiy(
            @Header("x-access-token") hd: String,
            @Path("folderId") folderId: Int,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * editVideoName: a null resourceID fails the call.
     */
    @PATCH("/v2/videos/{resourceID}")
    fun editVideoName(
            @Header("x-access-token") hd: String,
            @Path("resourceID") resourceID: Int?,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * uploadVideoToS3mJw: the Content-Type header parameter overrides the RequestBody's media
     * type. The raw ResponseBody returned must be closed by the caller, or its connection stays
     * held.
     */
    @PUT
    fun uploadVideoToS3mJw(@Url url: String, @Body body: RequestBody, @Header("Content-Type") ty: String): Call<ResponseBody>

    /**
     * editCourse PUTs the body to /v2/course/edit.
     */
    @PUT("/v2/course/edit")
    fun editCourse(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getHomeScreenTabs: a header-only GET parsed into BottomTabsResponse.
     */
    @GET("/v2/org/home/tabs")
    fun getHomeScreenTabs(@Header("x-access-token") hd: String): Observable<BottomTabsResponse>


    /**
     * updateTestReport POSTs to v2/batches/tests/stats.
     */
    @POST("v2/batches/tests/stats")
    fun updateTestReport(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * editFolder PATCHes the path that deleteDiyShareFolder DELETEs, with x-wl-access-token.
     */
    @PATCH("tutor/api/v2/diy/folder")
    fun editFolder(
            @Header("x-wl-access-token") wlAccessToken: String,
            @Body parameter: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * postUserTrack returns a single-use Call.
     */
    @POST("v2/users/userTrack")
    fun postUserTrack(@Header("x-access-token") hd: String, @Body params: JsonObject): Call<BaseResponseModel>

    /**
     * updateTestStatsV3 PATCHes the body.
     */
    @PATCH("v3/batches/tests/stats/update")
    fun updateTestStatsV3(
            @Header("x-access-token") hd: String,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * getEnquiryAddedCaretakersList: a header-only GET parsed into GetTutorsModel.
     */
    @GET("v2/enquiry/caretaker/tutors")
    fun getEnquiryAddedCaretakersList(@Header("x-access-token") hd: String): Observable<GetTutorsModel>

    /**
     * getStudentTestStatsCourseV2: courseId 2, testId "t" and contentId 6 fill the three segments,
     * and studentId is added when non-null.
     */
    @GET("v2/course/content/testStats/{courseId}/{testId}/{contentId}")
    @Headers("Content-Type: application/json")
    fun getStudentTestStatsCourseV2(@Header("x-access-token") hd: String,
                                    @Path("courseId") courseId: Int,
                                    @Path("testId") testId: String,
                                    @Path("contentId") contentId: Int,
                                    @Query("studentId") studentId: Int?): Observable<StudentTestStatsModelv2>


    /**
     * getTestAppear parses into TestLinkModel, as getSharedTestAppearStatus does.
     */
    @GET("students/tests/{batchTestId}/appear")
    fun getTestAppear(
        @Header("x-access-token") hd: String,
        @Path("batchTestId") id: Int
    ): Observable<TestLinkModel>


    /**
     * editAddress: a null id fails the call, and the body is a typed AddShipmentAddressModel.
     */
    @PUT("v2/course/student/address/{id}")
    fun editAddress(@Header("x-access-token") hd: String, @Path("id") id: Int?, @Body params: AddShipmentAddressModel): Observable<AddShipmentAddressResponse>

    /**
     * downloadActivityOffline returns a single-use Call of OfflineActivityResponse.
     */
    @POST("v2/course/content/download/activity/offline")
    fun downloadActivityOffline(@Header("x-access-token") hd: String,
                                @Body params: JsonObject): Call<OfflineActivityResponse>

    /**
     * getConversationMessagesAfter: Kotlin's _childMessageId goes out as _lastMessageId.
     */
    @GET("/v2/chats/conversations/get")
    fun getConversationMessagesAfter(@Header("x-access-token") hd: String, @Query("_conversationId") conversationId: String,
                                     @Query("_lastMessageId") _childMessageId: String): Observable<ConversationMessagesResponse>

    /**
     * getTaxConfig: the Content-Type line is sent as a plain header on the GET.
     */
    @GET("v2/course/config/get")
    @Headers("Content-Type: application/json")
    fun getTaxConfig(@Header("x-access-token") hd: String): Observable<TaxGstResponseModel>

    /**
     * recordPaymentFee POSTs to /fees/record/payment, plus tutorId when non-null.
     */
    @POST("/fees/record/payment")
    fun recordPaymentFee(@Header("x-access-token") hd: String,
                         @Body parameters: JsonObject,
                         @Query("tutorId") tutorId: Int?): Observable<BaseResponseModel>

    /**
     * getNoticesStudent: a null studentId drops the query.
     */
    @GET("students/{batchCode}/announcements")
    fun getNoticesStudent(@Header("x-access-token") hd: String,
                          @Path("batchCode") batchCode: String,
                          @Query("limit") limit: Int,
                          @Query("offset") offset: Int,
                          @Query("search") search: String,
                          @Query("studentId") studentId: Int?
    ): Observable<NoticeHistoryModel>


    /**
     * getMarketingCollateralPosters: all three queries are always sent.
     */
    @GET("v3/marketingCollateral")
    fun getMarketingCollateralPosters(
            @Header("x-access-token") hd: String,
            @Query("categoryId") categoryId: Int,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int
    ): Observable<PostersModel>

    /**
     * updatePracticeTest PATCHes v3/batches/tests/update/{batchTestId}.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v3/batches/tests/update/{batchTestId}")
    fun updatePracticeTest(
            @Header("x-access-token") hd: String,
            @Path("batchTestId") id: Int,
            @Body parameters: JsonObject
    ): Observable<CreatedPracticeTestResponse>


    /**
     * fetchCardDetailV3 sends the same kind of graph-api POST as fetchCardDetails.
     */
    @POST("/cams/graph-api")
    fun fetchCardDetailV3(@Body pageInfo: JsonObject): Observable<CardDetailResponse>

    /**
     * getDynamicCommonCard is a graph-api POST with cacheKey.
     */
    @POST("/cams/graph-api")
    fun getDynamicCommonCard(@Body pageInfo: JsonObject, @Query("cacheKey") cacheKey: String): Observable<DynamicCardCommonResponseModel>

    @PATCH("v2/live/classes/session/end/{sessionId}")
    fun endClassSession(@Header("x-access-token") hd: String,
                        @Path("sessionId") sessionId: Int,
                        @Query("tutorOffline") tutorOffline: Int?): Observable<SessionEndResponseModel>

    /**
     * getBankTnc: a header-only GET parsed into TermsAndConditionResponseModel.
     */
    @GET("v3/users/bank/tnc")
    fun getBankTnc(@Header("x-access-token") hd: String): Observable<TermsAndConditionResponseModel>


    /**
     * getStudentBatchDetails: studentId 12 and batchCode "A1" give students/12/batches/A1/details.
     */
    @GET("students/{studentId}/batches/{batchCode}/details")
    fun getStudentBatchDetails(
            @Header("x-access-token") hd: String,
            @Path("studentId") studentId: Int,
            @Path("batchCode") batchCode: String
    ): Observable<StudentDetailsModel>

    /**
     * fetchCardDetailV4 sends the same kind of graph-api POST as fetchCardDetails.
     */
    @POST("/cams/graph-api")
    fun fetchCardDetailV4(@Body pageInfo: JsonObject): Observable<CardDetailResponse>

    /**
     * getTestSolutions sends x-cms-access-token, and both String ids are percent-encoded into the
     * path.
     */
    @GET("test/{testId}/student/{studentTestId}/solutions")
    fun getTestSolutions(@Header("x-cms-access-token") hd: String,
                         @Path("testId") testId: String,
                         @Path("studentTestId") studentTestId: String
    ): Observable<TestSolutionResponse>

    /**
     * startOVLiveSession PUTs the body to v2/live/start/{sessionId}.
     */
    @PUT("v2/live/start/{sessionId}")
    fun startOVLiveSession(
            @Header("x-access-token") hd: String,
            @Path("sessionId") sessionId: Int,
            @Body parameters: JsonObject
    ): Observable<CreateOVLiveSessionResponseModel>


    /**
     * payTransaction: the static type=1 comes first, and studentId is added when non-null.
     */
    @POST("students/fees/transactions/pay?type=1")
    fun payTransaction(
            @Header("x-access-token") hd: String,
            @Query("studentId") studentId: Int?,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>

    /**
     * getStudentTransaction: tutorId is dropped when null, and the other queries are always sent.
     */
    @GET("/fees/transactions")
    fun getStudentTransaction(
            @Header("x-access-token") hd: String,
            @Query("type") type: String,
            @Query("search") search: String,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("startDate") startDate: String,
            @Query("endDate") endDate: String,
            @Query("tutorId") tutorId: Int?,
            @Query("batchIds") batchIds: String
    ): Observable<FeeTransactionModel>

    /**
     * getGlobalLiveFolderList: courseIds is sent without further encoding. parentFolderId, limit
     * and offset are dropped when null.
     */
    @GET("v3/course/globalFolder/live/folder/list")
    fun getGlobalLiveFolderList(
            @Header("x-access-token") hd: String,
            @Query(value = "courseIds", encoded = true) courseIds: String,
            @Query("parentFolderId") parentFolderId: Int?,
            @Query("search") search: String,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int?
    ): Observable<GlobalFolderListResponseModel>


    /**
     * addOrgCategory parses into CategoryPostResponseModel.
     */
    @POST("/v2/orgCat/map")
    fun addOrgCategory(@Header("x-access-token") hd: String, @Body params: JsonObject): Observable<CategoryPostResponseModel>

    /**
     * retryOtpMobile sends no header.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/otp/retry")
    fun retryOtpMobile(@Body params: JsonObject): Observable<GenerateOtp>


    /**
     * getTestAttendance: a null batchTestId fails the call.
     */
    @GET("v2/batches/tests/students/{batchCode}/{batchTestId}")
    fun getTestAttendance(
            @Header("x-access-token") hd: String,
            @Path("batchCode") batchCode: String,
            @Path("batchTestId") batchTestId: Int?
    ): Observable<StudentsArrayModel>

    /**
     * getStudentCourseDetails: sessionId is a non-null Int path value.
     */
    @GET("v2/course/student/courseDetail/{sessionId}")
    fun getStudentCourseDetails(@Header("x-access-token") hd: String,
                                @Path("sessionId") sessionId: Int
    ): Observable<LiveSessionCourseDetails>


    /**
     * getProfileTabs: userId is always sent.
     */
    @GET("/v2/profiles/users/tabs")
    fun getProfileTabs(
            @Header("x-access-token") hd: String, @Query("userId") userId: Int
    ): Observable<TabsResponseModel>


    /**
     * getCoursesListV4: selectedCourses is sent without further encoding. sortOrder, limit and
     * offset are dropped when null.
     */
    @GET("v2/courses/list")
    fun getCoursesListV4(
            @Header("x-access-token") hd: String,
            @Query(value = "selectedCourses", encoded = true) selectedCourses: String,
            @Query("sortOrder") sortOrder: Int?,
            @Query("limit") limit: Int?,
            @Query("offset") offset: Int?,
            @Query("search") search: String
    ): Observable<CourseListResponseModel>


    /**
     * updateBatchTests PATCHes v2/batches/tests/{batchTestId}.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v2/batches/tests/{batchTestId}")
    fun updateBatchTests(
            @Header("x-access-token") hd: String,
            @Path("batchTestId") id: Int,
            @Body parameters: JsonObject
    ): Observable<BaseResponseModel>


    /**
     * getBatchTestReportV3: a null batchTestId fails the call. sortType goes out as "true" or
     * "false", or is dropped when null.
     */
    @GET("v3/batch/tests/stats/{batchTestId}")
    @Headers("Content-Type: application/json")
    fun getBatchTestReportV3(@Header("x-access-token") hd: String,
                             @Path("batchTestId") batchTestId: Int?,
                             @Query("limit") limit: Int?,
                             @Query("offset") offset: Int?,
                             @Query("sortBy") sortBy: String,
                             @Query("sortType") sortType: Boolean?
    ): Observable<BatchStatsModel>

    /**
     * scheduleLiveClassNew POSTs to the path that scheduleLiveClass PATCHes.
     */
    @POST("/v2/live/classes/createSession")
    fun scheduleLiveClassNew(@Header("x-access-token") hd: String,
                          @Body parameters: JsonObject
    ): Observable<CreateLiveSessionResponseModel>

    /**
     * getStremUrl is suspend and returns Response, so the caller checks the status.
     */
    @POST("/v1/100ms/getStreamUrl")
    suspend fun getStremUrl(@Header("x-access-token") hd: String,
                                @Body params: JsonObject): Response<HmsStreamUrlResponse>

    /**
     * getStudentTransactionV2: id 12 and type "paid" give /fees/student/12/transactions?type=paid,
     * plus tutorId when non-null.
     */
    @GET("/fees/student/{studentId}/transactions")
    fun getStudentTransactionV2(
        @Header("x-access-token") hd: String,
        @Path("studentId") id: Int,
        @Query("type") type: String,
        @Query("tutorId") tutorId: Int?
    ): Observable<FeeTransactionModel>

    /** A home card's action, posted to the URL that the card's deeplink names. */
    @POST
    fun postDeeplinkAction(@Header("x-access-token") hd: String, @Url url: String?, @Body params: JsonObject): Observable<BaseResponseModel>
}
