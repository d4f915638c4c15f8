// Stand-in for Firebase Crashlytics, which is not served here: only the members this app calls; sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Uploads nothing, unlike Crashlytics, which sends crash reports kept from earlier runs.
     */
    public void sendUnsentReports() {
    }

    public void setCustomKey(String key, String value) {
    }

    public void log(String message) {
    }
}
