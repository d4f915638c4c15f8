// Stand-in for the Intercom SDK, which cannot run here (the real client() throws until Intercom.initialize() with the app's keys, and then talks to Intercom's servers): only the members this app calls; does nothing visible.
package io.intercom.android.sdk.push;

import android.app.Application;

public class IntercomPushClient {
    public IntercomPushClient() {
    }

    /** Hands the device push token to the messenger service; nothing is sent from here. */
    public void sendTokenToIntercom(Application application, String token) {
    }
}
