package app.di;

import app.ui.base.ProgressBaseDialogFragment;
import co.classplus.app.ui.base.BaseActivity;
import co.classplus.app.ui.tutor.home.HomeActivity;
import app.chat.participants.ParticipantsActivity;
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.classplus.app.ui.tutor.home.dashboard.DashboardFragment;
import co.classplus.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.classplus.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.classplus.app.ui.tutor.batchTimings.BatchTimingActivity;
import co.classplus.app.ui.tutor.createclass.CreateClassActivity;
import co.classplus.app.ui.tutor.createclass.UpdateClassActivity;
import co.classplus.app.ui.antmedia.ui.session.activities.LiveSessionActivity;
import co.classplus.app.ui.antmedia.ui.session.activities.SessionPreviewActivity;
import app.live.room.ui.RoomFragment;
import co.classplus.app.ui.common.videostore.courseListing.CourseListingActivity;
import app.courses.tab.CoursesTabFragment;

import dagger.Component;

import app.di.modules.AppModule;
import app.di.modules.BindingsModule;
import app.testfolder.ui.ImportTestFragment;
import co.classplus.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity;
import app.freetest.viewmodel.TestFolderFragment;
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity;
import co.classplus.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity;
import co.classplus.app.ui.common.utils.CommonOnlinePayActivity;
import co.classplus.app.ui.common.recommendcourse.RecommendBundleCourseActivity;
import co.classplus.app.ui.common.freeresources.studymaterial.StudyMaterialFragment;
import co.classplus.app.ui.common.freeresources.studymaterial.folderdetail.FolderDetailActivity;
import app.batch.resources.BatchResourcesFragment;
import co.classplus.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import app.ui.tutor.attendance.list.TutorAttendanceFragment;
import co.classplus.app.ui.tutor.attendance.AttendanceActivity;
import co.classplus.app.ui.tutor.batchdetails.students.addstudent.AddStudentsActivity;

/**
 * Dagger generates the implementation of this interface at compile time. The two modules supply
 * its own bindings. Through the dependency on BaseComponent, only the provision methods
 * BaseComponent declares are visible here, not the bindings inside BaseComponent's modules.
 * Anything a screen below needs from there must be exposed as a method on BaseComponent, or the
 * build fails with a missing-binding error. The generated builder also needs a BaseComponent
 * instance before build() succeeds.
 */
@PerActivity
@Component(modules = {AppModule.class, BindingsModule.class}, dependencies = {BaseComponent.class})
public interface AppComponent {
    // Each method below is a members-injection method. Dagger fills the @Inject fields and methods
    // of the exact parameter type and its supertypes, then returns nothing. The parameter type
    // decides which generated injector runs. Overloads are chosen from the static type at the call
    // site, not the runtime class.
    // Activities and fragments are built by the Android framework, not by Dagger. Their fields can
    // only be filled by calling the matching method here with the live instance. The call must
    // come before any injected field is read.
    // This overload accepts any BaseActivity subclass. If a subclass has no method of its own,
    // inject(this) still compiles and picks this one. Only the fields declared in BaseActivity get
    // filled, and those declared in the subclass stay null with no error. Every activity that
    // declares its own @Inject members needs its own exact-type method in this interface.
    void inject(BaseActivity baseActivity);

    // A fragment reaches this component through its host activity or application. The component
    // must exist before the fragment asks for injection, so code that creates the component has to
    // run first.
    // Adding a screen means adding an import and a method here. Removing a method that a screen
    // still calls breaks the build. It does not fail quietly, unless a supertype overload such as
    // inject(BaseActivity) can take the call instead.
    // A method whose parameter type has no @Inject members is still legal. Dagger generates an
    // injector that does nothing. Having a method here therefore does not prove the class uses
    // injection.
    void inject(HomeActivity homeActivity);

    void inject(ProgressBaseDialogFragment progressBaseDialogFragment);

    void inject(ParticipantsActivity participantsActivity);

    void inject(CreateGroupActivity createGroupActivity);
    void inject(DashboardFragment dashboardFragment);
    void inject(CreateCoupon createCoupon);

    void inject(CourseDetailActivity courseDetailActivity);

    void inject(CreateClassActivity createClassActivity);

    void inject(UpdateClassActivity updateClassActivity);

    void inject(BatchTimingActivity batchTimingActivity);
    void inject(LiveSessionActivity liveSessionActivity);

    void inject(SessionPreviewActivity sessionPreviewActivity);
    void inject(ImportTestTimelineActivity importTestTimelineActivity);

    void inject(ImportTestFragment importTestFragment);
    void inject(CommonOnlinePayActivity commonOnlinePayActivity);

    void inject(RecommendBundleCourseActivity recommendBundleCourseActivity);
    void inject(CourseListingActivity courseListingActivity);

    void inject(CoursesTabFragment coursesTabFragment);

    void inject(BatchDetailsActivity batchDetailsActivity);

    void inject(SmsRechargeActivity smsRechargeActivity);

    void inject(BatchResourcesFragment batchResourcesFragment);
    void inject(RoomFragment roomFragment);

    void inject(TestFolderFragment testFolderFragment);

    void inject(CMSWebviewActivity cmsWebviewActivity);

    void inject(SelectTagsActivity selectTagsActivity);

    void inject(FreeResourcesActivity freeResourcesActivity);

    void inject(StudyMaterialFragment studyMaterialFragment);

    void inject(FolderDetailActivity folderDetailActivity);
    void inject(TutorAttendanceFragment tutorAttendanceFragment);

    void inject(AttendanceActivity attendanceActivity);

    void inject(AddStudentsActivity addStudentsActivity);

    // One type here, CreateCoupon, is named without an Activity or Fragment suffix.
    // Dagger does not care about the name. Only the parameter type is used
    // to find the injector.

    /** The component of one screen, over the app-wide one. */
    static AppComponent create(BaseComponent baseComponent) {
        return DaggerAppComponent.builder().baseComponent(baseComponent).build();
    }
}
