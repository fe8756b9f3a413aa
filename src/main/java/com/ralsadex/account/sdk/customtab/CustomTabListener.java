/*
 * Fallback that opens a URI when no Custom Tabs package is found.
 */
package com.ralsadex.account.sdk.customtab;

import android.app.Activity;
import android.net.Uri;

/**
 * 无法使用自定义选项卡时用于打开链接的侦听器
 */
public interface CustomTabListener {
    void launch(Activity activity, Uri uri);
}
