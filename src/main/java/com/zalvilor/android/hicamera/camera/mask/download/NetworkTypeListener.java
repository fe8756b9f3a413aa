/*
 * Callback for NetWorkReceiver; type is a ConnectivityManager network type constant.
 */
package com.zalvilor.android.hicamera.camera.mask.download;

public interface NetworkTypeListener {
    //使用ConnectivityManager.TYPE_MOBILE  : 0   TYPE_WIFI : 1
    void onNetworkTypeChanged(int type);
}
