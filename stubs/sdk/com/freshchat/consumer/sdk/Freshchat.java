// Stand-in for the Freshchat SDK, which is not served here: only the members this app calls; does nothing visible.
package com.freshchat.consumer.sdk;

import android.content.Context;

public class Freshchat {
    private static Freshchat instance;

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    /** Ends the chat user's session; the stand-in keeps no chat user, so nothing happens. */
    public static void resetUser(Context context) {
    }

    /** Hands the device push token to the chat service; nothing is sent from here. */
    public void setPushRegistrationToken(String token) {
    }
}
