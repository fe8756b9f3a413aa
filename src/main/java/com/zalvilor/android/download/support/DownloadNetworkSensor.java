package com.zalvilor.android.download.support;

import android.content.Context;

import com.ralsadex.framework.network.NetworkHelper;
import com.briteria.wink.util.NetworkSensor;

/**
 * 下载库的网络状态, 来自应用的{@link NetworkHelper}
 */
public class DownloadNetworkSensor implements NetworkSensor {
    private NetworkHelper.NetworkInductor inductor;

    @Override
    public NetworkStatus getNetworkStatus() {
        NetworkHelper helper = NetworkHelper.sharedHelper();
        if (helper.isWifiActive()) {
            return NetworkStatus.NetworkReachableViaWiFi;
        }
        return helper.isNetworkAvailable() ? NetworkStatus.NetworkReachableViaWWAN : NetworkStatus.NetworkNotReachable;
    }

    @Override
    public void register(Context context, final NetworkStatusListener listener) {
        unregister(context);
        inductor = new NetworkHelper.NetworkInductor() {
            @Override
            public void onNetworkChanged(NetworkHelper.NetworkStatus status) {
                listener.onStatusChanged(NetworkStatus.valueOf(status.name()));
            }
        };
        NetworkHelper.sharedHelper().registerNetworkSensor(context);
        NetworkHelper.sharedHelper().addNetworkInductor(inductor);
    }

    @Override
    public void unregister(Context context) {
        if (inductor != null) {
            NetworkHelper.sharedHelper().removeNetworkInductor(inductor);
            inductor = null;
        }
    }
}
