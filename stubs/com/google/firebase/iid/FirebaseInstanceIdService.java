// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid), which no registry here serves: an Android
// Service whose onTokenRefresh the host calls when the token changed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
