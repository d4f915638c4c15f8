package co.classplus.app.ui.base;

import android.os.Bundle;

import app.client.core.ui.base.MvpPresenter;
import app.data.DataManager;
import app.ui.base.BaseView;
import app.utils.AppConstants;
import app.utils.rx.SchedulerProvider;
import app.config.urls.AppConfig;
import com.google.gson.JsonObject;
import co.alicia.hutmk.R;
import co.classplus.app.ClassplusApplication;
import co.classplus.app.data.network.retrofit.RetrofitException;
import io.reactivex.disposables.CompositeDisposable;

/** Base of the screens' presenters: the data layer, the schedulers, the pending requests and the attached view. */
public class BasePresenter<V extends BaseView> implements MvpPresenter<V> {

    protected final DataManager mDataManager;
    protected final SchedulerProvider mSchedulerProvider;
    /**
     * Holds every pending request. detachView clears it rather than disposing it, so it still
     * accepts requests after a view attaches again.
     */
    protected final CompositeDisposable mCompositeDisposable;
    private V mMvpView;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        mDataManager = dataManager;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = compositeDisposable;
    }

    @Override
    public void attachView(V view) {
        mMvpView = view;
    }

    /** Cancels the pending requests; their results would have no view to go to. */
    @Override
    public void detachView() {
        // clear() cancels the requests but leaves the container usable, unlike dispose().
        mCompositeDisposable.clear();
        mMvpView = null;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public V getMvpView() {
        return mMvpView;
    }

    /**
     * Same as getMvpView.
     */
    public V getView() {
        return mMvpView;
    }

    public DataManager getDataManager() {
        return mDataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return mSchedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    public boolean isTutor() {
        return mDataManager.getUserType() == AppConstants.UserType.TUTOR.getValue();
    }

    public boolean isStudent() {
        return mDataManager.getUserType() == AppConstants.UserType.STUDENT.getValue();
    }

    /** A student's requests name the student whose data they ask for. */
    public boolean needsStudentId() {
        return isStudent();
    }

    public void handleError(RetrofitException error, Bundle bundle, String tag) {
        handleApiError(error, bundle, tag);
    }

    public void handleError(RetrofitException error, Bundle bundle) {
        handleApiError(error, bundle, null);
    }

    /**
     * Shows the failure of a call on the view. The bundle and tag name the call, for retryRequest
     * to run it again.
     */
    public void handleApiError(RetrofitException error, Bundle bundle, String tag) {
        // With no view attached the error is dropped, an expired session included: nothing is
        // renewed.
        if (!isViewAttached()) return;
        String message;
        // An expired session is renewed instead of shown. The null check comes first, so a null
        // error never reaches isUnauthorized.
        if (error != null && error.isUnauthorized()) {
            renewSession(bundle, tag);
            return;
        } else if (error == null) {
            message = getString(R.string.api_default_error);
        } else if (error.getKind() == RetrofitException.ErrorKind.HTTP && error.getErrorMessage() != null) {
            message = error.getErrorMessage();
        } else if (error.getKind() == RetrofitException.ErrorKind.NETWORK) {
            message = getString(R.string.connection_error);
        } else {
            // An HTTP error without a message, and any kind other than HTTP or network, gets the
            // generic text.
            message = getString(R.string.some_error);
        }
        mMvpView.showRetryableError(message, bundle, tag);
    }

    /**
     * Uses the application context, so the text resolves whether or not a view is attached.
     */
    private static String getString(int resId) {
        return ClassplusApplication.getContext().getString(resId);
    }

    /** An expired session: a new access token is asked for with the refresh token, then the call runs again. */
    private void renewSession(Bundle bundle, String tag) {
        JsonObject body = new JsonObject();
        body.addProperty("refreshToken", mDataManager.getRefreshToken());
        // The org id must be numeric text, or parseInt throws NumberFormatException before any
        // request is made.
        body.addProperty("orgId", Integer.parseInt(AppConfig.INSTANCE.getOrgId()));
        mCompositeDisposable.add(mDataManager.refreshSession(body)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(model -> {
                    // The new token and its expiry are stored before the failed call runs again.
                    mDataManager.setAccessToken(model.getAuthToken().getToken());
                    mDataManager.setTokenExpiryTime(model.getAuthToken().getTokenExpiryTime());
                    retryRequest(bundle, tag);
                }, e -> {
                    // A failed renewal shows only a toast, and the original call is not retried.
                    if (isViewAttached()) mMvpView.showToast(getString(R.string.api_default_error));
                }));
    }

    /** Runs again the call that failed under tag, with its bundle. */
    public void retryRequest(Bundle bundle, String tag) {
        // retryRequest, retryApi and onRetry call down in turn. A presenter can override any of
        // them to run its own calls again.
        retryApi(bundle, tag);
    }

    /** The presenter's own retries: each one runs again the calls it tagged in handleError. */
    public void retryApi(Bundle bundle, String tag) {
        onRetry(bundle, tag);
    }

    /** The same hook under the name that some presenters give it. */
    public void onRetry(Bundle bundle, String tag) {
    }
}
