package co.classplus.app;

import android.app.Application;
import android.content.Context;

import app.di.BaseComponent;
import app.di.DaggerBaseComponent;
import app.utils.rx.RxBus;
import co.classplus.app.data.model.dynamiccards.safetynet.SafetyNetBaseResponseModel;

/**
 * The app class. Its static instance, context and the shared retry budget are read from anywhere;
 * eventBus carries the view events of the view models to the open screen, rxBus the app-wide events.
 */
public class ClassplusApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static ClassplusApplication instance;
    public static Context context;
    /**
     * Shared by every caller; nothing here ever resets it.
     */
    public static int retryCount = 0;

    /**
     * Two separate buses: a post on one never reaches the other's subscribers.
     */
    private final RxBus eventBus = new RxBus();
    private final RxBus rxBus = new RxBus();
    private BaseComponent baseComponent;
    private SafetyNetBaseResponseModel.SafetyNetConfig safetyNetResponse;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the component is built, so anything it creates can already read instance and
        // context.
        instance = this;
        // The application context, so holding it statically keeps no activity alive.
        context = getApplicationContext();
        baseComponent = DaggerBaseComponent.factory().create(this);
    }

    public BaseComponent getBaseComponent() {
        return baseComponent;
    }

    public static ClassplusApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public RxBus getEventBus() {
        return eventBus;
    }

    public RxBus getRxBus() {
        return rxBus;
    }

    /**
     * The same bus that getRxBus returns.
     */
    public RxBus rxBus() {
        return rxBus;
    }

    /** The device attestation config that the home's cards loaded. */
    public SafetyNetBaseResponseModel.SafetyNetConfig getSafetyNetResponse() {
        return safetyNetResponse;
    }

    public void setSafetyNetResponse(SafetyNetBaseResponseModel.SafetyNetConfig safetyNetResponse) {
        this.safetyNetResponse = safetyNetResponse;
    }
}
