// Stand-in for the WebEngage SDK, which is not served here: only the members this app calls; does nothing visible.
package com.webengage.sdk.android;

public class User {
    User() {
    }

    /** Ends the analytics user's session; the stand-in records nothing, so nothing happens. */
    public void logout() {
    }
}
