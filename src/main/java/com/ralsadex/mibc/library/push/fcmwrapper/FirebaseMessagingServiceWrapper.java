/*
 * Receives FCM messages and forwards only the string stored under the "data" key of the data
 * payload to FCMHelper.parseMessage, together with the application context. Null messages and
 * messages with an empty data map are logged and dropped. When TclPusher.DEBUG is on, the
 * message's routing fields and data are logged first.
 */
package com.ralsadex.mibc.library.push.fcmwrapper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.push.FCMHelper;
import com.ralsadex.mibc.library.utils.PLog;

public class FirebaseMessagingServiceWrapper extends FirebaseMessagingService {

    private static final String TAG = FirebaseMessagingServiceWrapper.class.getName();

    public FirebaseMessagingServiceWrapper() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PLog.i(TAG, "FCM onMessageReceived");
        if (remoteMessage == null) {
            PLog.e(TAG, "FCM onMessageReceived is null");
            return;
        }

        if (TclPusher.DEBUG){
            String messageStr = "to:" + remoteMessage.getTo() + "\n" +
                    "from:" + remoteMessage.getFrom() + "\n" +
                    "messageId:" + remoteMessage.getMessageId() + "\n" +
                    "messageType:" + remoteMessage.getMessageType() + "\n" +
                    "sendTime:" + remoteMessage.getSentTime() + "\n" +
                    "ttl:" + remoteMessage.getTtl() + "\n" +
                    "collapseKey:" + remoteMessage.getCollapseKey() + "\n" +
                    "data:" + remoteMessage.getData() + "\n";

            PLog.i(TAG, "receive message:   %s ", messageStr);
        }

        // A notification-only FCM message has an empty data map and stops here.
        if (remoteMessage.getData().size() <= 0){
            PLog.e(TAG, "FCM Message data payload data is empty");
            return;
        }

        // get returns null when the map lacks a "data" key, so parseMessage can receive null for a
        // non-empty payload that uses other keys.
        FCMHelper.parseMessage(getApplicationContext(), remoteMessage.getData().get("data"));

    }

}
