/*
 * Reacts to FCM token refresh by reading the default FirebaseApp options and fetching a token for
 * their sender id with the "FCM" scope. A non-empty token is then registered on a background
 * thread: an FcmRegisterEntity is built and passed to NetworkManager.fcmTokenRegister. Any
 * exception raised inside the try block is logged and not rethrown to the service.
 */
package com.ralsadex.mibc.library.push.fcmwrapper;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

public class FirebaseInstanceIdServiceWrapper extends FirebaseInstanceIdService {
    private final static String TAG = FirebaseInstanceIdServiceWrapper.class.getName();

    @Override
    public void onTokenRefresh() {
        try {
            super.onTokenRefresh();
            PLog.i(TAG, "donTokenRefresh");
            FirebaseOptions options = FirebaseApp.getInstance().getOptions();
            PLog.i(TAG, "FirebaseInstanceId getGcmSenderId: %s  ,  options getApplicationId = %s", options.getGcmSenderId(), options.getApplicationId());


            // The sender id from the app options is used as the audience, so the token belongs to
            // the project the default FirebaseApp is configured for.
            String token = FirebaseInstanceId.getInstance().getToken(options.getGcmSenderId(), "FCM");
            PLog.i(TAG, "default token: %s ", token);
            // A null or empty token ends the callback without any registration.
            if (TextUtils.isEmpty(token)){
                return;
            }

            refreshToken(token, options.getApplicationId());
        }catch (Exception e){
            PLog.printStackTrace(e);
        }
    }

    private void refreshToken(final String token, final String appid) {
        PLog.i(TAG,"refresh  token : %s ", token);
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                // The context comes from TclPusher's static holder. If it has not been set yet,
                // this token is dropped without being registered.
                Context context = TclPusher.getmContext();
                if (context != null){
                    FcmRegisterEntity fcmRegisterEntity = new FcmRegisterEntity.Builder().token(token).appId(appid).extra(context).build();
                    NetworkManager.getInstance().fcmTokenRegister(context, fcmRegisterEntity);
                }
            }
        });
    }
}
