package app.di.modules;

import app.di.binds.RepositoryBindsModule;
import dagger.Module;

/** The view models that screens get from ViewModelFactory, and the factory itself. */
@Module(includes = RepositoryBindsModule.class)
public abstract class BindingsModule {
}
