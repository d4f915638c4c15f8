package app.di.binds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.network.config.ConfigRepository
import app.ui.base.AttachmentViewModel
import app.ui.base.BaseViewModel
import app.ui.base.SessionCallbacksViewModel
import app.ui.base.ViewModelFactory
import app.ui.base.upload.UploadViewModel
import app.ui.batch.content.files.manager.FileManagerViewModel
import app.ui.batch.content.files.manager.FilePreviewViewModel
import app.ui.batch.content.files.manager.FileUploadViewModel
import app.ui.batch.content.folder.list.BatchNotesViewModel
import app.ui.batch.content.folder.list.BatchQuizViewModel
import app.ui.batch.content.folder.list.FolderContentViewModel
import app.ui.batch.content.folder.list.FolderListViewModel
import app.ui.batch.dashboard.DashboardViewModel
import app.batch.detail.BatchDetailPresenter
import app.ui.batch.details.filter.BatchFilterViewModel
import app.batch.resources.BatchResourcesViewModel
import app.ui.batch.details.resources.folder.ResourceFolderViewModel
import app.ui.batch.details.resources.item.BatchResourceViewModel
import app.ui.batch.details.settings.general.BatchSettingsViewModel
import app.ui.batch.details.store.VideoStoreViewModel
import app.ui.batch.details.tests.BatchTestViewModel
import app.ui.batch.details.tests.list.TestListViewModel
import app.ui.batch.details.users.list.manage.BatchUserViewModel
import app.ui.batch.tabs.main.BatchTabViewModel
import app.ui.batch.videos.BatchVideoViewModel
import app.ui.batch.videos.list.VideoListViewModel
import app.ui.common.cards.home.HomeCardsViewModel
import app.ui.common.coupon.manage.CouponCodeViewModel
import app.ui.common.coupon.manage.CouponEditViewModel
import app.ui.common.coupon.manage.CouponViewModel
import app.ui.common.course.CourseViewModel
import app.ui.common.course.TutorViewModel
import app.ui.common.home.HomeRepository
import app.studymaterial.folders.StudyMaterialFoldersViewModel
import app.folders.edit.FolderEditViewModel
import app.freetest.viewmodel.FreeTestViewModel
import app.testfolder.ui.ImportTestViewModel
import app.testfolder.ui.TestFolderViewModel
import app.ui.common.login.LoginViewModel
import app.ui.common.media.MediaViewModel
import app.ui.common.payment.FeeViewModel
import app.ui.common.payment.PaymentViewModel
import app.ui.common.player.VideoPlayerViewModel
import app.ui.common.store.listing.StoreViewModel
import app.ui.common.store.order.OrderViewModel
import app.ui.common.store.overview.details.CourseOverviewViewModel
import app.ui.common.store.overview.details.VideoDetailViewModel
import app.ui.common.store.overview.purchase.CoursePurchaseViewModel
import app.ui.common.store.routing.RoutingViewModel
import app.ui.general.event.schedule.EventViewModel
import app.ui.general.feed.FeedViewModel
import app.ui.general.notice.NoticeViewModel
import app.live.session.viewmodel.JoinSessionViewModel
import app.ui.live.session.room.viewmodel.LiveChatViewModel
import app.live.session.viewmodel.LiveSessionViewModel
import app.ui.live.session.room.viewmodel.SessionViewModel
import dagger.Binds
import dagger.Module

@Module
abstract class RepositoryBindsModule {

    /**
     * HomeRepository is bound as ViewModel, so it must be a ViewModel subtype or Dagger fails at
     * compile time. The same rule applies to every binding below.
     */
    @Binds
    abstract fun bindHomeRepository(homeRepository: HomeRepository): ViewModel

    @Binds
    abstract fun bindImportTestViewModel(viewModel: ImportTestViewModel): ViewModel

    @Binds
    abstract fun bindTestFolderViewModel(viewModel: TestFolderViewModel): ViewModel

    @Binds
    abstract fun bindFreeTestViewModel(viewModel: FreeTestViewModel): ViewModel

    @Binds
    abstract fun bindCourseViewModel(viewModel: CourseViewModel): ViewModel

    @Binds
    abstract fun bindBatchNotesViewModel(viewModel: BatchNotesViewModel): ViewModel

    @Binds
    abstract fun bindBatchQuizViewModel(viewModel: BatchQuizViewModel): ViewModel

    @Binds
    abstract fun bindBatchVideoViewModel(viewModel: BatchVideoViewModel): ViewModel

    @Binds
    abstract fun bindBatchTestViewModel(viewModel: BatchTestViewModel): ViewModel

    @Binds
    abstract fun bindLiveSessionViewModel(viewModel: LiveSessionViewModel): ViewModel

    @Binds
    abstract fun bindFileManagerViewModel(viewModel: FileManagerViewModel): ViewModel

    @Binds
    abstract fun bindFolderContentViewModel(viewModel: FolderContentViewModel): ViewModel

    @Binds
    abstract fun bindFolderEditViewModel(viewModel: FolderEditViewModel): ViewModel

    @Binds
    abstract fun bindCouponViewModel(viewModel: CouponViewModel): ViewModel

    @Binds
    abstract fun bindVideoStoreViewModel(viewModel: VideoStoreViewModel): ViewModel

    @Binds
    abstract fun bindNoticeViewModel(viewModel: NoticeViewModel): ViewModel

    @Binds
    abstract fun bindFileUploadViewModel(viewModel: FileUploadViewModel): ViewModel

    @Binds
    abstract fun bindBatchTabViewModel(viewModel: BatchTabViewModel): ViewModel

    @Binds
    abstract fun bindBatchResourcesViewModel(viewModel: BatchResourcesViewModel): ViewModel

    @Binds
    abstract fun bindJoinSessionViewModel(viewModel: JoinSessionViewModel): ViewModel

    @Binds
    abstract fun bindSessionViewModel(viewModel: SessionViewModel): ViewModel

    @Binds
    abstract fun bindLiveChatViewModel(viewModel: LiveChatViewModel): ViewModel

    @Binds
    abstract fun bindMediaViewModel(viewModel: MediaViewModel): ViewModel

    @Binds
    abstract fun bindOrderViewModel(viewModel: OrderViewModel): ViewModel

    @Binds
    abstract fun bindFeedViewModel(viewModel: FeedViewModel): ViewModel

    @Binds
    abstract fun bindStudyMaterialFoldersViewModel(viewModel: StudyMaterialFoldersViewModel): ViewModel

    @Binds
    abstract fun bindCourseOverviewViewModel(viewModel: CourseOverviewViewModel): ViewModel

    @Binds
    abstract fun bindCouponEditViewModel(viewModel: CouponEditViewModel): ViewModel

    @Binds
    abstract fun bindBatchResourceViewModel(viewModel: BatchResourceViewModel): ViewModel

    @Binds
    abstract fun bindStoreViewModel(viewModel: StoreViewModel): ViewModel

    @Binds
    abstract fun bindBatchUserViewModel(viewModel: BatchUserViewModel): ViewModel

    @Binds
    abstract fun bindFolderListViewModel(viewModel: FolderListViewModel): ViewModel

    @Binds
    abstract fun bindBatchSettingsViewModel(viewModel: BatchSettingsViewModel): ViewModel

    @Binds
    abstract fun bindFilePreviewViewModel(viewModel: FilePreviewViewModel): ViewModel

    @Binds
    abstract fun bindBatchFilterViewModel(viewModel: BatchFilterViewModel): ViewModel

    @Binds
    abstract fun bindResourceFolderViewModel(viewModel: ResourceFolderViewModel): ViewModel

    /**
     * A presenter bound as ViewModel; it must extend ViewModel like the others.
     */
    @Binds
    abstract fun bindBatchDetailPresenter(viewModel: BatchDetailPresenter): ViewModel

    @Binds
    abstract fun bindVideoListViewModel(viewModel: VideoListViewModel): ViewModel

    @Binds
    abstract fun bindEventViewModel(viewModel: EventViewModel): ViewModel

    @Binds
    abstract fun bindBaseViewModel(viewModel: BaseViewModel): ViewModel

    @Binds
    abstract fun bindAttachmentViewModel(viewModel: AttachmentViewModel): ViewModel

    @Binds
    abstract fun bindSessionCallbacksViewModel(viewModel: SessionCallbacksViewModel): ViewModel

    @Binds
    abstract fun bindFeeViewModel(viewModel: FeeViewModel): ViewModel

    @Binds
    abstract fun bindTutorViewModel(viewModel: TutorViewModel): ViewModel

    @Binds
    abstract fun bindTestListViewModel(viewModel: TestListViewModel): ViewModel

    @Binds
    abstract fun bindPaymentViewModel(viewModel: PaymentViewModel): ViewModel

    @Binds
    abstract fun bindLoginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    abstract fun bindRoutingViewModel(viewModel: RoutingViewModel): ViewModel

    @Binds
    abstract fun bindUploadViewModel(viewModel: UploadViewModel): ViewModel

    /**
     * Exposes ViewModelFactory as the ViewModelProvider.Factory that screens inject to create view
     * models.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * ConfigRepository is bound as ViewModel, so it must extend ViewModel for this module to
     * compile.
     */
    @Binds
    abstract fun bindConfigRepository(repository: ConfigRepository): ViewModel

    @Binds
    abstract fun bindDashboardViewModel(viewModel: DashboardViewModel): ViewModel

    @Binds
    abstract fun bindHomeCardsViewModel(viewModel: HomeCardsViewModel): ViewModel

    @Binds
    abstract fun bindCoursePurchaseViewModel(viewModel: CoursePurchaseViewModel): ViewModel

    @Binds
    abstract fun bindVideoDetailViewModel(viewModel: VideoDetailViewModel): ViewModel

    @Binds
    abstract fun bindCouponCodeViewModel(viewModel: CouponCodeViewModel): ViewModel

    @Binds
    abstract fun bindVideoPlayerViewModel(viewModel: VideoPlayerViewModel): ViewModel
}
