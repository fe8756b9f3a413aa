/*
 * Forwards Custom Tabs service connect and disconnect events to a CustomTabConnectionListener.
 * Because the listener is held weakly, the binding does not keep it alive, and once it has been
 * garbage collected, events are dropped silently.
 */
package com.ralsadex.account.sdk.customtab;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

/**
 * 自定义选项卡服务连接，对 CustomTabConnectionListener 持弱引用
 */
public final class CustomTabServiceConnection extends androidx.browser.customtabs.CustomTabsServiceConnection {
    private WeakReference listenerRef;

    public CustomTabServiceConnection(CustomTabConnectionListener listener) {
        this.listenerRef = new WeakReference(listener);
    }

    public void onServiceDisconnected(ComponentName name) {
        // The raw WeakReference needs this cast, and get returns null after collection.
        CustomTabConnectionListener listener = (CustomTabConnectionListener)this.listenerRef.get();
        if(listener != null) {
            listener.onDisconnected();
        }

    }

    public void onCustomTabsServiceConnected(ComponentName name, androidx.browser.customtabs.CustomTabsClient client) {
        CustomTabConnectionListener listener = (CustomTabConnectionListener)this.listenerRef.get();
        if(listener != null) {
            listener.onConnected(client);
        }

    }
}
