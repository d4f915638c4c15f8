// Stand-in for the Firebase Instance ID SDK, which cannot run here (it needs FirebaseApp and Google Play services): only the members this app calls; does nothing visible.
// The token is this install's own: random, made once per process and kept in memory. The Task
// comes from the real play-services-tasks library, already successful, so a listener added
// without an executor is called on the main thread, as with the real SDK.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token;

    private FirebaseInstanceId() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        token = hex.toString();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String t = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return t;
            }
        });
    }
}
