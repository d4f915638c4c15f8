package app.ui.base;

import android.content.Context;
import android.os.Bundle;

/** What every screen offers the presenter that drives it. */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showToast(String message);

    void showMessage(String message);

    Context getContext();

    /** Loads the organisation's details again, after a change that affects them. */
    void refreshOrganizationDetails();

    /**
     * Shows a failed call's message. The tag and bundle name the call, for the presenter's
     * retryRequest; a screen that offers a retry overrides this.
     */
    default void showRetryableError(String message, Bundle bundle, String tag) {
        // By default the bundle and tag are dropped, so no retry is offered.
        showToast(message);
    }
}
