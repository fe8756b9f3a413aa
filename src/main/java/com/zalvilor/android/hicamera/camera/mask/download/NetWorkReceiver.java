/*
 * Listens for connectivity-change broadcasts and tells the listener when a mobile or Wi-Fi network
 * becomes connected and available. Disconnections, other network types and broadcasts without
 * network info produce no callback. The listener may be null, in which case only logging happens.
 */
package com.zalvilor.android.hicamera.camera.mask.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkReceiver extends BroadcastReceiver {

    private final String TAG = "NetWorkReceiver";

    private NetworkTypeListener listener;

    public NetWorkReceiver(NetworkTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive action: " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The network info comes from the broadcast extra, not from a query of
            // ConnectivityManager.
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                //TYPE_MOBILE : 0
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Log.i(TAG, "MOBILE CONNECTED");
                    if (listener != null)
                        listener.onNetworkTypeChanged(ConnectivityManager.TYPE_MOBILE);
                }
                //TYPE_WIFI : 1
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    Log.i(TAG, "WIFI CONNECTED");
                    if (listener != null)
                        listener.onNetworkTypeChanged(ConnectivityManager.TYPE_WIFI);
                }
            }
        }
    }

}
