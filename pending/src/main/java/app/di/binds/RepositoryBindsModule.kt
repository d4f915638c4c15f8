package app.di.binds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.studymaterial.folders.StudyMaterialFoldersViewModel
import dagger.Binds
import dagger.Module

@Module
abstract class RepositoryBindsModule {

    @Binds
    abstract fun bindStudyMaterialFoldersViewModel(viewModel: StudyMaterialFoldersViewModel): ViewModel

}
