package app.di.modules;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

/** Per-screen bindings: each presenter and view model gets its own disposables. */
@Module
public class AppModule {

    @Provides
    static CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }
}
