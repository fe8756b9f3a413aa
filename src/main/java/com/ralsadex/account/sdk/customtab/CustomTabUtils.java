package com.ralsadex.account.sdk.customtab;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

public final class CustomTabUtils {

    private CustomTabUtils() {
    }

    /**
     * 返回支持自定义选项卡的浏览器包名，没有则返回 null
     */
    public static String getCustomTabPackage(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
