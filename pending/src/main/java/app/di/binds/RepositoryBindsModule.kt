package app.di.binds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.batch.detail.BatchDetailPresenter
import app.batch.resources.BatchResourcesViewModel
import app.studymaterial.folders.StudyMaterialFoldersViewModel
import dagger.Binds
import dagger.Module

@Module
abstract class RepositoryBindsModule {

    @Binds
    abstract fun bindBatchResourcesViewModel(viewModel: BatchResourcesViewModel): ViewModel

    @Binds
    abstract fun bindStudyMaterialFoldersViewModel(viewModel: StudyMaterialFoldersViewModel): ViewModel

    /**
     * A presenter bound as ViewModel; it must extend ViewModel like the others.
     */
    @Binds
    abstract fun bindBatchDetailPresenter(viewModel: BatchDetailPresenter): ViewModel

}
