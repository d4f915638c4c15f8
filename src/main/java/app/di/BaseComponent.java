package app.di;

import android.app.Application;
import android.content.Context;

import javax.inject.Singleton;

import app.data.DataManager;
import app.di.modules.BaseModule;
import app.utils.rx.SchedulerProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import dagger.BindsInstance;
import dagger.Component;

/**
 * The app-wide component, built once by the app class. Screens reach its bindings through
 * AppComponent, which sees only the provision methods below.
 */
@Singleton
@Component(modules = {BaseModule.class})
public interface BaseComponent {

    Application application();

    Context context();

    DataManager dataManager();

    SchedulerProvider schedulerProvider();

    FirebaseMessaging firebaseMessaging();

    // The Application given to create is bound as an instance, and provideContext hands out that
    // same object wherever Context is injected.
    @Component.Factory
    interface Factory {
        BaseComponent create(@BindsInstance Application application);
    }
}
