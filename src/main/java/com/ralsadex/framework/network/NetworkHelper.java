package com.ralsadex.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state from the platform's ConnectivityManager; the inductors are told when it changes.
 */
public class NetworkHelper {

    public enum NetworkStatus {
        NetworkNotReachable,
        NetworkReachableViaWWAN,
        NetworkReachableViaWiFi
    }

    public interface NetworkInductor {
        void onNetworkChanged(NetworkStatus status);
    }

    private static final NetworkHelper SHARED = new NetworkHelper();

    private Context context;
    private NetworkStatus status = NetworkStatus.NetworkNotReachable;
    private NetworkStatus notified = NetworkStatus.NetworkNotReachable;
    private final List<NetworkInductor> inductors = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkStatus old = notified;
            NetworkStatus now = readStatus();
            notified = now;
            if (now != old) {
                List<NetworkInductor> list;
                synchronized (inductors) {
                    list = new ArrayList<>(inductors);
                }
                for (NetworkInductor inductor : list) {
                    inductor.onNetworkChanged(now);
                }
            }
        }
    };

    public static NetworkHelper sharedHelper() {
        return SHARED;
    }

    public synchronized void registerNetworkSensor(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == this.context) {
            return;
        }
        this.context = appContext;
        notified = readStatus();
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addNetworkInductor(NetworkInductor inductor) {
        synchronized (inductors) {
            if (inductor != null && !inductors.contains(inductor)) {
                inductors.add(inductor);
            }
        }
    }

    public void removeNetworkInductor(NetworkInductor inductor) {
        synchronized (inductors) {
            inductors.remove(inductor);
        }
    }

    public boolean isNetworkAvailable() {
        return readStatus() != NetworkStatus.NetworkNotReachable;
    }

    public boolean isWifiActive() {
        return readStatus() == NetworkStatus.NetworkReachableViaWiFi;
    }

    private NetworkStatus readStatus() {
        if (context == null) {
            return status;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            status = NetworkStatus.NetworkNotReachable;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            status = NetworkStatus.NetworkReachableViaWiFi;
        } else {
            status = NetworkStatus.NetworkReachableViaWWAN;
        }
        return status;
    }
}
