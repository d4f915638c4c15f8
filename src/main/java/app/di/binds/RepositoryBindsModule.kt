package app.di.binds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.base.AttachmentViewModel
import app.ui.base.BaseViewModel
import app.ui.base.ViewModelFactory
import app.testfolder.ui.ImportTestViewModel
import app.testfolder.ui.TestFolderViewModel
import app.freetest.viewmodel.FreeTestViewModel
import app.folders.edit.FolderEditViewModel
import app.di.ViewModelKey
import app.live.session.viewmodel.JoinSessionViewModel
import app.live.session.viewmodel.LiveSessionViewModel
import app.ui.live.session.room.viewmodel.RoomViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class RepositoryBindsModule {

    @Binds
    @IntoMap
    @ViewModelKey(BaseViewModel::class)
    abstract fun bindBaseViewModel(viewModel: BaseViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AttachmentViewModel::class)
    abstract fun bindAttachmentViewModel(viewModel: AttachmentViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LiveSessionViewModel::class)
    abstract fun bindLiveSessionViewModel(viewModel: LiveSessionViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(JoinSessionViewModel::class)
    abstract fun bindJoinSessionViewModel(viewModel: JoinSessionViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RoomViewModel::class)
    abstract fun bindRoomViewModel(viewModel: RoomViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ImportTestViewModel::class)
    abstract fun bindImportTestViewModel(viewModel: ImportTestViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TestFolderViewModel::class)
    abstract fun bindTestFolderViewModel(viewModel: TestFolderViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FreeTestViewModel::class)
    abstract fun bindFreeTestViewModel(viewModel: FreeTestViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FolderEditViewModel::class)
    abstract fun bindFolderEditViewModel(viewModel: FolderEditViewModel): ViewModel

    /**
     * Exposes ViewModelFactory as the ViewModelProvider.Factory that screens inject to create view
     * models.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
