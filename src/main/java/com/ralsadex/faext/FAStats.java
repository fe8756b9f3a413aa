/*
 * Static facade for analytics settings, kept in static fields with no per-instance state. The
 * collection, session-duration and timeout setters first store their argument and then call
 * INSTANCE.get(); setUserId, setUserProperty and setCurrentScreen only call INSTANCE.get(). Each
 * of those calls is wrapped so that any exception is printed through PLog and swallowed, and
 * callers never see a failure. setFALogEnabled only stores its flag.
 */
package com.ralsadex.faext;

import android.app.Activity;
import android.os.Bundle;

import com.ralsadex.base.Singleton;
import com.ralsadex.mibc.library.utils.PLog;

public class FAStats {

    private static boolean logEnabled = true;
    private static boolean analyticsEnabled = true;
    /**
     * Both durations stay at 0 until their setters are called.
     */
    private static long minimumSessionDuration = 0L;
    private static long sessionTimeoutDuration = 0L;
    private static String userId = "";

    private static final int MIN_SESSION_DURATION = 30000;
    private static final int SESSION_TIMEOUT_DURATION = 300000;
    private static final String TAG = "FAStats";

    /**
     * Its create() returns null, and callers here ignore whatever get() returns.
     */
    static final Singleton<Object> INSTANCE = new Singleton<Object>() {

        @Override
        protected Object create() {

            return null;
        }
    };

    public static void setAnalyticsCollectionEnabled(boolean analyticsEnabled) {

        try {
            // The field is assigned before get(), so the new value is kept even if get() throws.
            FAStats.analyticsEnabled = analyticsEnabled;
            INSTANCE.get();
        } catch (Exception e) {
            // The error is printed and dropped; the method returns normally either way.
            PLog.printStackTrace(e);
        }
    }

    public static void setFALogEnabled(boolean logEnabled) {

        FAStats.logEnabled = logEnabled;
    }

    public static void setMinimumSessionDuration(long duration) {

        try {
            FAStats.minimumSessionDuration = duration;
            INSTANCE.get();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

    public static void setSessionTimeoutDuration(long duration) {

        try {
            FAStats.sessionTimeoutDuration = duration;
            INSTANCE.get();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

    public static void logEvent(String name, Bundle params) {

    }

    /**
     * The parameter shadows the static userId field, and the field is not assigned here, so it
     * stays "".
     */
    public static void setUserId(String userId) {

        try {
            INSTANCE.get();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

    public static void setUserProperty(String name, String value) {

        try {
            INSTANCE.get();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

    public static void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        try {
            INSTANCE.get();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }

}
