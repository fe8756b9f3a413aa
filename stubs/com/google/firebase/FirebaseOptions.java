// Stand-in for Firebase's FirebaseOptions (firebase-common), which no registry here serves: the app id and the
// sender id of the project the app's push messages come from.
package com.google.firebase;

public final class FirebaseOptions {
    private final String mApplicationId;
    private final String mGcmSenderId;

    private FirebaseOptions(String applicationId, String gcmSenderId) {
        mApplicationId = applicationId;
        mGcmSenderId = gcmSenderId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getGcmSenderId() {
        return mGcmSenderId;
    }

    public static final class Builder {
        private String mApplicationId;
        private String mGcmSenderId;

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            mGcmSenderId = gcmSenderId;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(mApplicationId, mGcmSenderId);
        }
    }
}
