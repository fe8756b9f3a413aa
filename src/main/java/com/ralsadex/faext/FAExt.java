package com.ralsadex.faext;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralsadex.mibc.library.TclPusher;

/**
 * The app's switches: whether push notifications are shown, and the analytics collection that follows it.
 */
public class FAExt {

    /**
     * Saves the user's notification switch; the push library shows no notification while it is off.
     */
    public static void saveStatusOfNotifications(Context context, boolean on) {
        TclPusher.enablePush(context, on);
    }

    /**
     * Applies the saved switch to the analytics collection (checked again each day).
     */
    public static void checkCollectOn(Context context) {
        FAStats.setAnalyticsCollectionEnabled(
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TclPusher.ISSHOWNOTIFICATION, true));
    }
}
