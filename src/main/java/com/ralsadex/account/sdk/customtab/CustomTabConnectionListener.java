/*
 * Receives connect and disconnect events from a Custom Tabs service binding.
 */
package com.ralsadex.account.sdk.customtab;

public interface CustomTabConnectionListener {
    void onDisconnected();
    void onConnected(androidx.browser.customtabs.CustomTabsClient viewClient);
}
