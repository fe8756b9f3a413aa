/*
 * Initialization helper for analytics that, inside a try, reads the device's secure Android ID and
 * prints it to the verbose log in debug builds. Any exception is printed in debug builds and
 * otherwise ignored. The class also holds shared event-name constants for photo, sticker, filter,
 * beauty and album clicks, plus an install-event entry point that takes a context and a source
 * string.
 */
package com.zalvilor.android.hicamera.statistics;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.ralsadex.framework.log.NLog;

public class AnalyticsHelper {

    public final static String clickPhoto = "click_photo";
    public final static String clickSticker = "click_sticker";
    public final static String clickFilter = "click_filter";
    public final static String clickBeauty = "click_beauty";
    public final static String clickAlbum = "click_album";

    public static void initAppsFlyer(Application context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (NLog.isDebug()) {
                NLog.v("AppsFlyerLib", "init finish androidid:" + androidId);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void sendInstallEvent(Context context, String source) {
    }
}
