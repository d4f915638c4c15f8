// Stand-in for the Firebase Instance ID SDK, which cannot run here (it needs FirebaseApp and Google Play services): only the members this app calls; does nothing visible.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
