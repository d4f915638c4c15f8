package app.di;

import co.classplus.app.ClassplusBuildInfo;
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity;
import co.classplus.app.ui.antmedia.ui.session.activities.SessionPreviewActivity;
import co.classplus.app.ui.base.BaseActivity;
import co.classplus.app.ui.common.aboutus.CommonRefreshWebViewActivity;
import co.classplus.app.ui.common.aboutus.CommonWebViewActivity;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity;
import co.classplus.app.ui.common.chat.contacts.ChatContactsActivity;
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity;
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.classplus.app.ui.common.chatV2.options.CategoryActivity;
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.classplus.app.ui.common.checkUser.CheckUserActivity;
import co.classplus.app.ui.common.counselling.CounsellingActivity;
import co.classplus.app.ui.common.creditmanagement.CreditManagementActivity;
import co.classplus.app.ui.common.creditmanagement.info.CreditInfoActivity;
import co.classplus.app.ui.common.customgrading.CustomGradingActivity;
import co.classplus.app.ui.common.deeplink.DeepLinkActivity;
import co.classplus.app.ui.common.deeplink.NotificationLandingActivity;
import co.classplus.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.classplus.app.ui.common.edituserprofile.EditUserProfile;
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity;
import co.classplus.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity;
import co.classplus.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.classplus.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.classplus.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity;
import co.classplus.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.classplus.app.ui.common.liveClasses.GlobalFolderActivity;
import co.classplus.app.ui.common.liveClasses.courseList.CourseListLiveActivity;
import co.classplus.app.ui.common.loginV2.LoginBottomSheetActivity;
import co.classplus.app.ui.common.loginV2.OtpFragment;
import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity;
import co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity;
import co.classplus.app.ui.common.notifications.details.NotificationDetailActivity;
import co.classplus.app.ui.common.notifications.landing.LandingActivity;
import co.classplus.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.classplus.app.ui.common.offline.download.OfflineDownloadActivity;
import co.classplus.app.ui.common.offline.download.OfflineDownloadFilesActivity;
import co.classplus.app.ui.common.offline.player.OnlineExoPlayerActivity;
import co.classplus.app.ui.common.otp.OtpActivity;
import co.classplus.app.ui.common.profile.EditProfileActivity;
import co.classplus.app.ui.common.recommendcourse.RecommendBundleCourseActivity;
import co.classplus.app.ui.common.registrationtutor.AfterTutorSignupActivity;
import co.classplus.app.ui.common.selectcontacts.SelectContactsFragment;
import co.classplus.app.ui.common.settings.SettingsActivity;
import co.classplus.app.ui.common.signup.SignUpActivityV2;
import co.classplus.app.ui.common.signup.SignupActivity;
import co.classplus.app.ui.common.signupType.SignUpTypeActivity;
import co.classplus.app.ui.common.splash.KSplashActivity;
import co.classplus.app.ui.common.userprofile.UserProfileActivity;
import co.classplus.app.ui.common.userprofile.editparent.AddEditParentActivity;
import co.classplus.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity;
import co.classplus.app.ui.common.utils.CommonOnlinePayActivity;
import co.classplus.app.ui.common.videostore.batchdetail.ContentActivity;
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.classplus.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity;
import co.classplus.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity;
import co.classplus.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity;
import co.classplus.app.ui.common.videostore.categoryListing.CategoryListingActivity;
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity;
import co.classplus.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.classplus.app.ui.common.videostore.editCourse.EditCourseActivity;
import co.classplus.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity;
import co.classplus.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity;
import co.classplus.app.ui.common.videostore.recommendCourse.RecommendCourseActivity;
import co.classplus.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity;
import co.classplus.app.ui.common.videostore.subjectiveTest.UploadAnswerSheetActivity;
import co.classplus.app.ui.common.videostore.teststats.StoreTestStatsActivity;
import co.classplus.app.ui.common.videostore.webview.StoreCommonWebViewActivity;
import co.classplus.app.ui.common.videostore.webview.StoreCommonWebViewFragment;
import co.classplus.app.ui.common.zoom.ZoomWebViewActivity;
import co.classplus.app.ui.live.GoLiveActivity;
import co.classplus.app.ui.parent.home.ParentHomeActivity;
import co.classplus.app.ui.parent.linkstudent.SearchStudentActivity;
import co.classplus.app.ui.student.attendance.StudentAttendanceFragment;
import co.classplus.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.classplus.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.classplus.app.ui.student.cms.instructions.InstructionsActivity;
import co.classplus.app.ui.student.cms.question.SingleQuesFragment;
import co.classplus.app.ui.student.cms.report.TestReportActivity;
import co.classplus.app.ui.student.cms.solutions.SolutionsActivity;
import co.classplus.app.ui.student.cms.taketest.TestTakingActivity;
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity;
import co.classplus.app.ui.student.dashboard.StudentDashboardFragment;
import co.classplus.app.ui.student.home.StudentHomeActivity;
import co.classplus.app.ui.student.onboardingKyc.StudentKycActivity;
import co.classplus.app.ui.student.payfee.PayFeeActivity;
import co.classplus.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.classplus.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.classplus.app.ui.tutor.attendance.AttendanceActivity;
import co.classplus.app.ui.tutor.attendance.viewmark.AttendanceFragment;
import co.classplus.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.classplus.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.classplus.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity;
import co.classplus.app.ui.tutor.batchdetails.homework.createupdate.update.EditHomeworkActivity;
import co.classplus.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import co.classplus.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.classplus.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.classplus.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.classplus.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.classplus.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity;
import co.classplus.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.classplus.app.ui.tutor.batchdetails.students.BatchStudentFragment;
import co.classplus.app.ui.tutor.batchdetails.students.RequestedStudentsActivity;
import co.classplus.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity;
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity;
import co.classplus.app.ui.tutor.composemessage.CreateMessageActivity;
import co.classplus.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.classplus.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType;
import co.classplus.app.ui.tutor.couponManagement.couponHelp.CouponHelp;
import co.classplus.app.ui.tutor.couponManagement.couponHistory.CouponHistory;
import co.classplus.app.ui.tutor.couponManagement.couponListing.CouponListing;
import co.classplus.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses;
import co.classplus.app.ui.tutor.couponManagement.couponShare.CouponShare;
import co.classplus.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails;
import co.classplus.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection;
import co.classplus.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails;
import co.classplus.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.classplus.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.classplus.app.ui.tutor.createbatch.CreateBatchActivity;
import co.classplus.app.ui.tutor.createbatch.batchinfo.BatchInfoFragment;
import co.classplus.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity;
import co.classplus.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.classplus.app.ui.tutor.createbatch.selectstudents.SelectStudentsFragment;
import co.classplus.app.ui.tutor.createclass.CreateClassActivity;
import co.classplus.app.ui.tutor.createclass.UpdateClassActivity;
import co.classplus.app.ui.tutor.createtest.CreateTestActivity;
import co.classplus.app.ui.tutor.createtest.assignTest.AssignTestToStudentsActivity;
import co.classplus.app.ui.tutor.createtest.selectchapter.SelectChapterFragment;
import co.classplus.app.ui.tutor.createtest.selecttopic.SelectTopicFragment;
import co.classplus.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.classplus.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.classplus.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.classplus.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.classplus.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.classplus.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.classplus.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.classplus.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.classplus.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.classplus.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.classplus.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.classplus.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.classplus.app.ui.tutor.feemanagement.PaymentsActivity;
import co.classplus.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.classplus.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.classplus.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.classplus.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.classplus.app.ui.tutor.feemanagement.paid.PaidFragment;
import co.classplus.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.classplus.app.ui.tutor.feemanagement.settings.PaymentSettingsActivity;
import co.classplus.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.classplus.app.ui.tutor.feemanagement.settings.notifications.PaymentNotificationsActivity;
import co.classplus.app.ui.tutor.feemanagement.settings.structures.StructuresSettingsActivity;
import co.classplus.app.ui.tutor.feemanagement.settings.taxdetails.TaxDetailsActivity;
import co.classplus.app.ui.tutor.feemanagement.structure.FeeStructureActivity;
import co.classplus.app.ui.tutor.feemanagement.structure.installments.EditInstallmentActivity;
import co.classplus.app.ui.tutor.feemanagement.structure.installments.StructureInstallmentsActivity;
import co.classplus.app.ui.tutor.feemanagement.students.list.PaymentStudentsFragment;
import co.classplus.app.ui.tutor.feemanagement.students.paymentdetails.StudentPaymentDetailsActivity;
import co.classplus.app.ui.tutor.feemanagement.unpaid.UnpaidFragment;
import co.classplus.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.classplus.app.ui.tutor.grow.videos.GrowVideoPlayActivity;
import co.classplus.app.ui.tutor.grow.videos.MyVideosActivity;
import co.classplus.app.ui.tutor.home.HomeActivity;
import co.classplus.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.classplus.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.classplus.app.ui.tutor.home.dashboard.DashboardFragment;
import co.classplus.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.classplus.app.ui.tutor.home.timetable.list.TimeTableFragment;
import co.classplus.app.ui.tutor.referearn.ReferEarnActivity;
import co.classplus.app.ui.tutor.signups.SignUpsActivity;
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.classplus.app.ui.tutor.studentDetails.StudentDetailsActivity;
import co.classplus.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity;
import co.classplus.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.classplus.app.ui.tutor.testdetails.editmarks.EditTestMarksFragment;
import co.classplus.app.ui.tutor.testdetails.stats.TestStatsFragment;
import co.classplus.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.classplus.app.ui.tutor.upgradepro.UpgradeProTutorFragment;

import dagger.Component;

import app.di.modules.AppModule;
import app.di.modules.BindingsModule;
import app.ui.common.account.AccountFragment;
import app.ui.common.announcements.AnnouncementsFragment;
import app.ui.common.attendance.MarkAttendanceFragment;
import app.ui.common.content.detail.ContentDetailActivity;
import app.ui.common.messages.MessagesFragment;
import app.ui.common.onboarding.OnboardingFragment;
import app.ui.common.onboarding.batches.BatchSelectionActivity;
import app.ui.common.onboarding.profile.ProfileSetupFragment;
import app.ui.common.onboarding.start.OnboardingActivity;
import app.ui.common.onboarding.users.UserTypeFragment;
import app.ui.common.onboarding.verify.VerificationActivity;
import app.ui.common.onboarding.welcome.slides.WelcomeSlideFragment;
import app.ui.common.quiz.QuizFragment;
import app.ui.common.tabs.BasicInfoFragment;
import app.ui.common.tabs.TabDetailsFragment;
import app.ui.common.tasks.TasksFragment;
import app.ui.common.tasks.list.edit.TaskEditFragment;
import app.ui.common.tasks.list.info.TaskInfoFragment;
import app.ui.common.tasks.list.view.TaskDetailViewActivity;
import app.ui.common.tasks.progress.TaskProgressActivity;
import app.ui.common.ticker.news.TickerNewsFragment;
import app.ui.common.ticker.news.items.TickerItemFragment;
import app.ui.parent.reports.breakdown.ReportBreakdownFragment;
import app.ui.parent.reports.summary.ReportSummaryFragment;
import app.ui.start.setup.account.details.AccountDetailsFragment;
import app.ui.student.exams.schedule.ExamScheduleFragment;
import app.ui.tutor.access.AccessFragment;
import app.ui.tutor.classes.counselling.CounsellorProfileActivity;
import app.ui.tutor.classes.homework.HomeworkListFragment;
import app.ui.tutor.classes.sessions.attendees.SessionAttendeesFragment;
import app.ui.tutor.classes.timetable.TimetableSlotFragment;
import app.ui.tutor.classes.updates.UpdatesFragment;
import app.ui.tutor.classes.updates.solutions.TaskSolutionActivity;
import app.ui.tutor.classes.videos.VideoListFragment;
import app.ui.tutor.institute.batches.MyBatchesFragment;
import app.ui.tutor.notes.all.NotesFragment;
import app.ui.tutor.onlinevideos.player.VideoPlayActivity;
import app.ui.tutor.tasks.TaskDetailListActivity;

/**
 * Dagger generates the implementation of this interface at compile time. The two modules supply
 * its own bindings. Through the dependency on BaseComponent, only the provision methods
 * BaseComponent declares are visible here, not the bindings inside BaseComponent's modules.
 * Anything a screen below needs from there must be exposed as a method on BaseComponent, or the
 * build fails with a missing-binding error. The generated builder also needs a BaseComponent
 * instance before build() succeeds.
 */
@Component(modules = {AppModule.class, BindingsModule.class}, dependencies = {BaseComponent.class})
public interface AppComponent {
    // Each method below is a members-injection method. Dagger fills the @Inject fields and methods
    // of the exact parameter type and its supertypes, then returns nothing. The parameter type
    // decides which generated injector runs. Overloads are chosen from the static type at the call
    // site, not the runtime class.
    void inject(ClassplusBuildInfo classplusBuildInfo);

    // Activities and fragments are built by the Android framework, not by Dagger. Their fields can
    // only be filled by calling the matching method here with the live instance. The call must
    // come before any injected field is read.
    void inject(CheckUserActivity checkUserActivity);

    void inject(NotificationLandingActivity notificationLandingActivity);

    void inject(EditTestMarksFragment editTestMarksFragment);

    void inject(TestPerformanceActivity testPerformanceActivity);

    void inject(EditEnquiryActivity editEnquiryActivity);

    void inject(OnboardingActivity onboardingActivity);

    void inject(BatchSettingsActivity batchSettingsActivity);

    void inject(DeleteUserActivity deleteUserActivity);

    void inject(OtpActivity otpActivity);

    void inject(SingleQuesFragment singleQuesFragment);

    void inject(GrowVideoPlayActivity growVideoPlayActivity);

    void inject(PayFeeActivity payFeeActivity);

    void inject(InstructionsActivity instructionsActivity);

    void inject(HomeworkDetailActivity homeworkDetailActivity);

    void inject(CouponListing couponListing);

    void inject(BatchTabsSettingsActivity batchTabsSettingsActivity);

    void inject(StoreFacultiesActivity storeFacultiesActivity);

    void inject(StoreTestStatsActivity storeTestStatsActivity);

    void inject(DynamicScreenActivity dynamicScreenActivity);

    // This overload accepts any BaseActivity subclass. If a subclass has no method of its own,
    // inject(this) still compiles and picks this one. Only the fields declared in BaseActivity get
    // filled, and those declared in the subclass stay null with no error. Every activity that
    // declares its own @Inject members needs its own exact-type method in this interface.
    void inject(BaseActivity baseActivity);

    void inject(UpdatesFragment updatesFragment);

    void inject(UploadAnswerSheetActivity uploadAnswerSheetActivity);

    void inject(StoreCommonWebViewActivity storeCommonWebViewActivity);

    void inject(PeerChallengeWebViewActivity peerChallengeWebViewActivity);

    void inject(CustomGradingActivity customGradingActivity);

    void inject(StudentDashboardFragment studentDashboardFragment);

    void inject(UpdateTestActivity updateTestActivity);

    void inject(CouponDetails couponDetails);

    void inject(SelectContactsFragment selectContactsFragment);

    void inject(GoLiveActivity goLiveActivity);

    // A fragment reaches this component through its host activity or application. The component
    // must exist before the fragment asks for injection, so code that creates the component has to
    // run first.
    void inject(MessagesFragment messagesFragment);

    void inject(SessionAttendeesFragment sessionAttendeesFragment);

    void inject(SignUpTypeActivity signUpTypeActivity);

    void inject(CategoryListingActivity categoryListingActivity);

    void inject(ContentDetailActivity contentDetailActivity);

    void inject(AllFiltersActivity allFiltersActivity);

    void inject(AssignTestToStudentsActivity assignTestToStudentsActivity);

    void inject(SelectChapterFragment selectChapterFragment);

    void inject(SignUpActivityV2 signUpActivityV2);

    void inject(ShowAllFiltersActivity showAllFiltersActivity);

    void inject(StudentBatchDetailsActivity studentBatchDetailsActivity);

    void inject(DashboardFragment dashboardFragment);

    void inject(MyBatchesFragment myBatchesFragment);

    void inject(CouponCourseDetails couponCourseDetails);

    void inject(TaskProgressActivity taskProgressActivity);

    void inject(SelectStudentsFragment selectStudentsFragment);

    void inject(ImportTestTimelineActivity importTestTimelineActivity);

    void inject(EzCreditSchemesActivity ezCreditSchemesActivity);

    void inject(PaymentSettingsActivity paymentSettingsActivity);

    void inject(MyVideosActivity myVideosActivity);

    void inject(AttendanceFragment attendanceFragment);

    void inject(StudentHwActivity studentHwActivity);

    void inject(StudentAttendanceFragment studentAttendanceFragment);

    void inject(PaymentsInstallmentsActivity paymentsInstallmentsActivity);

    void inject(PaymentStudentsFragment paymentStudentsFragment);

    void inject(StructureInstallmentsActivity structureInstallmentsActivity);

    void inject(UnpaidFragment unpaidFragment);

    void inject(RecipientDetailsActivity recipientDetailsActivity);

    void inject(SelectActivity selectActivity);

    void inject(OfflineDownloadActivity offlineDownloadActivity);

    void inject(AccountFragment accountFragment);

    void inject(FeeStructureActivity feeStructureActivity);

    void inject(SignupActivity signupActivity);

    void inject(CreateGroupActivity createGroupActivity);

    void inject(CreditInfoActivity creditInfoActivity);

    void inject(CouponShare couponShare);

    void inject(AddHomeworkActivity addHomeworkActivity);

    void inject(TaskDetailViewActivity taskDetailViewActivity);

    void inject(StoreCommonWebViewFragment storeCommonWebViewFragment);

    void inject(AnnouncementPreviewActivity announcementPreviewActivity);

    void inject(AddEnquiryActivity addEnquiryActivity);

    void inject(UserTypeFragment userTypeFragment);

    void inject(TaskEditFragment taskEditFragment);

    void inject(AddStudentFromContactsActivity addStudentFromContactsActivity);

    void inject(TestReportActivity testReportActivity);

    void inject(CouponHelp couponHelp);

    void inject(UpcomingFragment upcomingFragment);

    void inject(CounsellingActivity counsellingActivity);

    void inject(RecommendReceiptActivity recommendReceiptActivity);

    void inject(OnlineBatchSettingsActivity onlineBatchSettingsActivity);

    // Adding a screen means adding an import and a method here. Removing a method that a screen
    // still calls breaks the build. It does not fail quietly, unless a supertype overload such as
    // inject(BaseActivity) can take the call instead.
    void inject(LiveSessionActivity liveSessionActivity);

    void inject(BatchDetailsActivity batchDetailsActivity);

    void inject(TestTakingActivity testTakingActivity);

    void inject(ContentActivity contentActivity);

    void inject(SearchStudentActivity searchStudentActivity);

    void inject(StudentListActivity studentListActivity);

    void inject(RequestedStudentsActivity requestedStudentsActivity);

    void inject(TaskDetailListActivity taskDetailListActivity);

    void inject(TickerItemFragment tickerItemFragment);

    void inject(CommonOnlinePayActivity commonOnlinePayActivity);

    void inject(SelectTopicFragment selectTopicFragment);

    void inject(CreateBatchActivity createBatchActivity);

    void inject(ProfileSetupFragment profileSetupFragment);

    void inject(EnquiriesActivity enquiriesActivity);

    void inject(WelcomeSlideFragment welcomeSlideFragment);

    void inject(VideoListFragment videoListFragment);

    void inject(CreateClassActivity createClassActivity);

    void inject(ChatWindowActivity chatWindowActivity);

    void inject(CreateBroadcastActivity createBroadcastActivity);

    void inject(CreateMessageActivity createMessageActivity);

    void inject(CreateCoupon createCoupon);

    void inject(EditProfileActivity editProfileActivity);

    void inject(AccessFragment accessFragment);

    void inject(StructuresSettingsActivity structuresSettingsActivity);

    void inject(AttendanceActivity attendanceActivity);

    void inject(EnquiryDetailsActivity enquiryDetailsActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(TaskSolutionActivity taskSolutionActivity);

    void inject(RecommendCourseActivity recommendCourseActivity);

    void inject(TestTimingsFragment testTimingsFragment);

    void inject(FolderDetailActivity folderDetailActivity);

    void inject(TestStatsFragment testStatsFragment);

    void inject(CMSWebviewActivity cmsWebviewActivity);

    void inject(StudentsFragment studentsFragment);

    void inject(BatchSelectionActivity batchSelectionActivity);

    void inject(SmsRechargeActivity smsRechargeActivity);

    void inject(StudentPaymentDetailsActivity studentPaymentDetailsActivity);

    void inject(PaymentNotificationsActivity paymentNotificationsActivity);

    void inject(ReportSummaryFragment reportSummaryFragment);

    void inject(AccountDetailsFragment accountDetailsFragment);

    void inject(TestTypeFragment testTypeFragment);

    void inject(RecordPaymentActivity recordPaymentActivity);

    void inject(CreditManagementActivity creditManagementActivity);

    void inject(EditHomeworkActivity editHomeworkActivity);

    void inject(AddStudentsActivity addStudentsActivity);

    void inject(UpdateBatchActivity updateBatchActivity);

    void inject(AssignLeadActivity assignLeadActivity);

    void inject(StudentDetailsActivity studentDetailsActivity);

    void inject(LandingActivity landingActivity);

    void inject(SelectHomeworkStudentActivity selectHomeworkStudentActivity);

    void inject(TabDetailsFragment tabDetailsFragment);

    void inject(CouponStudentDetails couponStudentDetails);

    void inject(StudyMaterialFragment studyMaterialFragment);

    void inject(AgoraLiveClassesActivity agoraLiveClassesActivity);

    void inject(OnboardingFragment onboardingFragment);

    void inject(CownerDetailsActivity cownerDetailsActivity);

    void inject(CreateTestActivity createTestActivity);

    void inject(ZoomWebViewActivity zoomWebViewActivity);

    void inject(MarkAttendanceFragment markAttendanceFragment);

    void inject(SignUpsActivity signUpsActivity);

    void inject(TasksFragment tasksFragment);

    void inject(AddContactManuallyActivity addContactManuallyActivity);

    void inject(TickerNewsFragment tickerNewsFragment);

    void inject(UpgradeProTutorFragment upgradeProTutorFragment);

    void inject(OnlineExoPlayerActivity onlineExoPlayerActivity);

    void inject(ParentHomeActivity parentHomeActivity);

    void inject(StudentTestPerformanceActivity studentTestPerformanceActivity);

    void inject(SelectRecipientActivity selectRecipientActivity);

    void inject(CommonRefreshWebViewActivity commonRefreshWebViewActivity);

    void inject(CouponSelectedCourses couponSelectedCourses);

    void inject(CreateNotificationsActivity createNotificationsActivity);

    void inject(EnquiryFilterActivity enquiryFilterActivity);

    void inject(StudentHomeActivity studentHomeActivity);

    void inject(SessionPreviewActivity sessionPreviewActivity);

    void inject(CouponHistory couponHistory);

    void inject(OfflineDownloadFilesActivity offlineDownloadFilesActivity);

    void inject(AddParentFromContactsActivity addParentFromContactsActivity);

    void inject(ExamScheduleFragment examScheduleFragment);

    void inject(BatchInfoFragment batchInfoFragment);

    void inject(ChatContactsActivity chatContactsActivity);

    void inject(UpdateClassActivity updateClassActivity);

    void inject(VerificationActivity verificationActivity);

    // A method whose parameter type has no @Inject members is still legal. Dagger generates an
    // injector that does nothing. Having a method here therefore does not prove the class uses
    // injection.
    void inject(HomeActivity homeActivity);

    void inject(ChatsListFragment chatsListFragment);

    void inject(StudentKycActivity studentKycActivity);

    void inject(LoginBottomSheetActivity loginBottomSheetActivity);

    void inject(NotificationPanelActivity notificationPanelActivity);

    void inject(SelectTagsActivity selectTagsActivity);

    void inject(BasicInfoFragment basicInfoFragment);

    void inject(PaymentsActivity paymentsActivity);

    void inject(AddEditParentActivity addEditParentActivity);

    void inject(TaskInfoFragment taskInfoFragment);

    void inject(FreeResourcesActivity freeResourcesActivity);

    void inject(TimeTableFragment timeTableFragment);

    void inject(EditInstallmentActivity editInstallmentActivity);

    void inject(PaymentsListingActivity paymentsListingActivity);

    void inject(CouponStudentSelection couponStudentSelection);

    void inject(CounsellorProfileActivity counsellorProfileActivity);

    void inject(HomeworkListFragment homeworkListFragment);

    void inject(SolutionsActivity solutionsActivity);

    void inject(CaretakerSettingsActivity caretakerSettingsActivity);

    void inject(OnlineBatchDetailActivity onlineBatchDetailActivity);

    void inject(CourseResellPermissionsActivity courseResellPermissionsActivity);

    void inject(AfterTutorSignupActivity afterTutorSignupActivity);

    void inject(CommonWebViewActivity commonWebViewActivity);

    void inject(YTPlayerActivity ytPlayerActivity);

    void inject(BatchStudentFragment batchStudentFragment);

    void inject(AllBatchesActivity allBatchesActivity);

    void inject(EnquiryDetailsFragment enquiryDetailsFragment);

    void inject(AnnouncementsFragment announcementsFragment);

    // Several types here are named without an Activity or Fragment suffix, such as EditUserProfile
    // and the Coupon classes. Dagger does not care about the name. Only the parameter type is used
    // to find the injector.
    void inject(EditUserProfile editUserProfile);

    void inject(OtpFragment otpFragment);

    void inject(NotificationDetailActivity notificationDetailActivity);

    void inject(MultiItemSelectActivity multiItemSelectActivity);

    void inject(CouponUsageDetails couponUsageDetails);

    void inject(TimetableSlotFragment timetableSlotFragment);

    void inject(EditCourseActivity editCourseActivity);

    void inject(UserProfileActivity userProfileActivity);

    void inject(NotesFragment notesFragment);

    void inject(BatchTimingActivity batchTimingActivity);

    void inject(CourseListingActivity courseListingActivity);

    void inject(ReportBreakdownFragment reportBreakdownFragment);

    void inject(GlobalFolderActivity globalFolderActivity);

    void inject(PlayVideoActivity playVideoActivity);

    void inject(EditStudentParentActivity editStudentParentActivity);

    void inject(CouponCreateDiscountType couponCreateDiscountType);

    void inject(QuizFragment quizFragment);

    void inject(StudentHomeworkDetailActivity studentHomeworkDetailActivity);

    void inject(ReferEarnActivity referEarnActivity);

    void inject(CategoryActivity categoryActivity);

    void inject(TaxDetailsActivity taxDetailsActivity);

    void inject(PaidFragment paidFragment);

    void inject(DeepLinkActivity deepLinkActivity);

    void inject(RecommendBundleCourseActivity recommendBundleCourseActivity);

    void inject(CourseDetailActivity courseDetailActivity);

    void inject(EnquiryHistoryActivity enquiryHistoryActivity);

    void inject(KSplashActivity kSplashActivity);

    void inject(NotificationRecipientsActivity notificationRecipientsActivity);

    void inject(CourseListLiveActivity courseListLiveActivity);

    void inject(CreateEventActivity createEventActivity);

    void inject(VideoPlayActivity videoPlayActivity);

    void inject(FeeRecordActivity feeRecordActivity);
}
