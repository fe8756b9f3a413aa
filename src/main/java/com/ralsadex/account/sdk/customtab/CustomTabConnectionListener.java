package com.ralsadex.account.sdk.customtab;

public interface CustomTabConnectionListener {
    void onDisconnected();
    void onConnected(android.support.customtabs.c viewClient);
}
