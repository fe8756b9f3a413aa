package com.zalvilor.android.cameralib.utils;

import android.content.Context;

import com.zalvilor.android.cameralib.app.BaseApplication;

import java.util.Locale;

/**
 * The device's language and country and the app's package, version and channel, as sent to the servers.
 */
public class DeviceLocaleInfo {

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    private static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().locale;
    }

    public static String getChannel() {
        return ChannelUtils.getChannel();
    }

    public static String getPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    public static int getVersionCode() {
        return ChannelUtils.getVersionCode();
    }

    public static String getAppVersion() {
        return ChannelUtils.getVersionName();
    }
}
