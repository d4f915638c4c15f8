// Stand-in for the Intercom SDK, which cannot run here (the real client() throws until Intercom.initialize() with the app's keys, and then talks to Intercom's servers): only the members this app calls; does nothing visible.
package io.intercom.android.sdk;

public class Intercom {
    private static Intercom instance;

    private Intercom() {
    }

    public static synchronized Intercom client() {
        if (instance == null) {
            instance = new Intercom();
        }
        return instance;
    }

    /** Ends the messenger user's session; the stand-in keeps no user, so nothing happens. */
    public void logout() {
    }
}
