// Stand-in for Firebase Instance ID (not served; Google service): holds the registration token, no network.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The held token; null until one is set (no Firebase server here). */
    public String getToken() {
        return token;
    }

    /** Sets the token the Firebase server would have issued, for tests. */
    public void setToken(String token) {
        this.token = token;
    }
}
