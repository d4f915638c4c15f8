package app.di.binds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.studymaterial.folders.StudyMaterialFoldersViewModel
import app.folders.edit.FolderEditViewModel
import app.freetest.viewmodel.FreeTestViewModel
import dagger.Binds
import dagger.Module

@Module
abstract class RepositoryBindsModule {

    @Binds
    abstract fun bindFreeTestViewModel(viewModel: FreeTestViewModel): ViewModel

    @Binds
    abstract fun bindFolderEditViewModel(viewModel: FolderEditViewModel): ViewModel

    @Binds
    abstract fun bindStudyMaterialFoldersViewModel(viewModel: StudyMaterialFoldersViewModel): ViewModel

}
