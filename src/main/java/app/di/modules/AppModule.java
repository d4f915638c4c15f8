package app.di.modules;

import app.home.cards.HomeCardsContract;
import app.home.cards.HomeCardsPresenter;
import app.home.cards.HomeCardsView;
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

    @Provides
    static HomeCardsContract<HomeCardsView> provideHomeCardsPresenter(HomeCardsPresenter<HomeCardsView> presenter) {
        return presenter;
    }
}
