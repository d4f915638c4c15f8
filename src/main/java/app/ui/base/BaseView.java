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

    /** A call failed: a screen that offers to run it again passes bundle and tag to the presenter's retryRequest. */
    default void showRetry(Bundle bundle, String tag) {
    }
}
