/*
 * Contract for a component that reports network reachability as a NetworkStatus and notifies a
 * listener of changes between register and unregister calls tied to an Android Context.
 */
package com.briteria.wink.util;

import android.content.Context;

/**
 * 网络状态接口
 */
public interface NetworkSensor {
    enum NetworkStatus {
        NetworkNotReachable,
        NetworkReachableViaWWAN,
        NetworkReachableViaWiFi,
        NetworkReachableViaBlueTooth;

        public String getShortName() {
            String s = this.toString();
            // NetworkNotReachable becomes "NotReachable"; others lose their prefix, for example
            // NetworkReachableViaWiFi becomes "WiFi".
            if (this.equals(NetworkNotReachable)) {
                return s.replace("Network", "");
            } else {
                return s.replace("NetworkReachableVia", "");
            }
        }
    }

    interface NetworkStatusListener {
        void onStatusChanged(NetworkStatus status);
    }

    NetworkStatus getNetworkStatus();
    void register(Context context, NetworkStatusListener listener);
    void unregister(Context context);
}
