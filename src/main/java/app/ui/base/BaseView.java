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

    /** Offers to run again the call that failed under tag; the view hands both back to its presenter's retry. */
    default void showRetry(Bundle bundle, String tag) {
    }
}
