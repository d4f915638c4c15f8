/*
 * Binds the home-cards and attendance presenter interfaces to the implementations Dagger builds,
 * and supplies a disposable container. None of these providers is scoped.
 */
package app.di.modules;

import app.home.cards.HomeCardsContract;
import app.home.cards.HomeCardsPresenter;
import app.home.cards.HomeCardsView;
import app.ui.tutor.attendance.list.AttendancePresenter;
import app.ui.tutor.attendance.list.AttendancePresenterImpl;
import app.ui.tutor.attendance.list.AttendanceView;
import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

/** Per-screen bindings: each presenter and view model gets its own disposables. */
@Module
public class AppModule {

    /**
     * Unscoped, so each injection site gets a fresh container, and clearing one never disposes
     * another class's subscriptions.
     */
    @Provides
    static CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    /**
     * Screens inject the contract type, and Dagger hands them the HomeCardsPresenter it builds.
     */
    @Provides
    static HomeCardsContract<HomeCardsView> provideHomeCardsPresenter(HomeCardsPresenter<HomeCardsView> presenter) {
        return presenter;
    }

    /**
     * Same pattern: AttendancePresenter resolves to AttendancePresenterImpl.
     */
    @Provides
    static AttendancePresenter<AttendanceView> provideAttendancePresenter(AttendancePresenterImpl<AttendanceView> presenter) {
        return presenter;
    }
}
