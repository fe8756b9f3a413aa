// Stand-in for Firebase's FirebaseApp (firebase-common), which no registry here serves: the default app with the
// options the host initialised it with.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sDefaultApp;

    private final FirebaseOptions mOptions;

    private FirebaseApp(FirebaseOptions options) {
        mOptions = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        sDefaultApp = new FirebaseApp(options);
        return sDefaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefaultApp;
    }

    public FirebaseOptions getOptions() {
        return mOptions;
    }
}
