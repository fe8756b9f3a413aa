// Stand-in for Firebase's FirebaseInstanceId (firebase-iid), which no registry here serves. There is no Firebase
// server, so the instance has a token only once the host set one (setToken).
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized void setToken(String token) {
        mToken = token;
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        return mToken;
    }
}
