package app.di.binds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

@Module
abstract class RepositoryBindsModule {

    @Binds

}
