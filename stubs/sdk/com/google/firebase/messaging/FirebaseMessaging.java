// Stand-in for the Firebase Cloud Messaging SDK, which is not served here: only the members this app calls; does nothing visible.
// It sends nothing: it keeps, in memory, the set of topics this device is subscribed to (the
// device-side state), which getSubscribedTopics() shows. The returned Tasks come from the real
// play-services-tasks library and are already successful.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            // Any string is kept here, even an empty one or null, unlike the real SDK, which
            // rejects invalid topic names.
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        return Tasks.forResult(null);
    }

    /** Not in the real SDK: a snapshot, in subscription order, of the topics this device is subscribed to. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
