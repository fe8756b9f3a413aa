// Stand-in for Firebase's RemoteMessage (firebase-messaging), which no registry here serves: a push message with
// the data map the host built; the fields a Firebase server would fill in stay empty.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String mTo;
    private final Map<String, String> mData;

    private RemoteMessage(String to, Map<String, String> data) {
        mTo = to;
        mData = data;
    }

    public String getTo() {
        return mTo;
    }

    public String getFrom() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    public long getSentTime() {
        return 0;
    }

    public int getTtl() {
        return 0;
    }

    public String getCollapseKey() {
        return null;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public static class Builder {
        private final String mTo;
        private final Map<String, String> mData = new HashMap<String, String>();

        public Builder(String to) {
            mTo = to;
        }

        public Builder setData(Map<String, String> data) {
            mData.clear();
            mData.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mTo, new HashMap<String, String>(mData));
        }
    }
}
