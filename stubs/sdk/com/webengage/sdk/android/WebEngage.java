// Stand-in for the WebEngage SDK, which is not served here: only the members this app calls; does nothing visible.
package com.webengage.sdk.android;

public class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();
    private final User user = new User();

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public User user() {
        return user;
    }
}
