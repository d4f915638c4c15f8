/*
 * Builds the data layer's singletons. One Gson feeds Retrofit. One Retrofit, whose base URL is
 * read when it is first created, backs the ApiService. It also provides the preferences, scheduler
 * provider and data manager. Context resolves to the Application itself, so these objects hold no
 * screen. FirebaseMessaging is unscoped and fetched from its static accessor on each injection.
 */
package app.di.modules;

import android.app.Application;
import android.content.Context;

import javax.inject.Singleton;

import app.config.urls.AppConfig;
import app.config.urls.ConfigUrlsKt;
import app.data.AppDataManager;
import app.data.DataManager;
import app.data.network.response.LiveDataCallAdapterFactory;
import app.data.prefs.AppPreferences;
import app.data.prefs.AppPreferencesImpl;
import app.network.api.ApiService;
import app.utils.rx.AppSchedulerProvider;
import app.utils.rx.SchedulerProvider;
import co.classplus.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The data layer: the backend of the selected environment and the two preference files. */
@Module
public class BaseModule {

    /**
     * The two file names go to AppPreferencesImpl in the order its constructor takes them: session
     * first, device second.
     */
    static final String PREFS_FILE = "app_session_prefs";
    static final String APP_PREFS_FILE = "app_device_prefs";

    @Provides
    static Context provideContext(Application application) {
        return application;
    }

    @Provides
    @Singleton
    static Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    static Retrofit provideRetrofit(Gson gson) {
        // Resolved once, because Retrofit is a singleton. Changing AppConfig's selection later
        // does not move requests to another backend until the component is rebuilt.
        String baseUrl = ConfigUrlsKt.getBaseUrl(ConfigUrlsKt.getSelectedConfig(AppConfig.INSTANCE.getSelection()));
        // Retrofit tries call adapters in the order they were added. The Rx error-handling factory
        // gets the first chance at each return type, and the LiveData factory handles what it
        // declines.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new RxErrorHandlingCallAdapterFactory())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    @Provides
    @Singleton
    static ApiService provideApiService(Retrofit retrofit) {
        // Retrofit builds an ApiService implementation from the interface's annotated methods. As
        // a singleton, it is made once per component.
        return retrofit.create(ApiService.class);
    }

    @Provides
    @Singleton
    static AppPreferences provideAppPreferences(Context context) {
        return new AppPreferencesImpl(context, PREFS_FILE, APP_PREFS_FILE);
    }

    @Provides
    @Singleton
    static SchedulerProvider provideSchedulerProvider(AppSchedulerProvider schedulerProvider) {
        return schedulerProvider;
    }

    /**
     * No scope, so each injection calls getInstance, which returns the Firebase library's default
     * instance.
     */
    @Provides
    static FirebaseMessaging provideFirebaseMessaging() {
        return FirebaseMessaging.getInstance();
    }

    @Provides
    @Singleton
    static DataManager provideDataManager(AppDataManager dataManager) {
        return dataManager;
    }
}
