// Stand-in for the CleverTap SDK, which is not served here: only the members this app calls; does nothing visible.
package com.clevertap.android.sdk;

public class CleverTapAPI {
    /** Hands the device push token to the engagement service; nothing is sent from here. */
    public void pushFcmRegistrationId(String fcmId, boolean register) {
    }
}
