/*
 * Records the first day the app was run, as a GMT date string in shared preferences, and reports
 * how many days have passed since then as a "user_type" value. initUserDate writes the date once,
 * getUserType computes the value from it, and the remaining methods wrap that value in a map or
 * Bundle or send it to two event trackers.
 */
package com.zalvilor.android.hicamera.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.hicamera.share.SharePrefs;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.util.DateUtils;
import com.ralsadex.framework.log.NLog;

import java.util.Date;
import java.util.HashMap;

public class UserTypeTracker {
    private static final String LOG_TAG = "==UserType==";

    public static void initUserDate() {
        // Only the first call stores a date; later calls leave it, so the first-run day stays
        // fixed.
        if (TextUtils.isEmpty(getUserDate())) {
            String format = DateUtils.formatGmtMillis(System.currentTimeMillis());
            if (NLog.isDebug()) {
                NLog.v(LOG_TAG,"date="+format);
            }
            saveUserDate(format);
        }
    }

    public static String getUserType() {
        String timeStr = getUserDate();
        if (!TextUtils.isEmpty(timeStr)) {
            Date time = DateUtils.parseDateOrNow(timeStr);
            // The current time is formatted and parsed the same way as the stored value, so both
            // dates share one precision before being compared.
            Date gmtTime = DateUtils.parseDateOrNow(DateUtils.formatGmtMillis(System.currentTimeMillis()));
            // If the stored date is not before now, or nothing was stored, the result falls
            // through to "0".
            if (time != null && gmtTime != null && gmtTime.getTime() > time.getTime()) {
                int type = DateUtils.daysBetween(time, gmtTime);
                if (NLog.isDebug()) {
                    NLog.v(LOG_TAG,"userType="+type);
                }
                return String.valueOf(type);
            }
        }
        if (NLog.isDebug()) {
            NLog.v(LOG_TAG,"userType="+0);
        }
        return "0";
    }

    private static void saveUserDate(String str) {
        if (!TextUtils.isEmpty(str)) {
            SharePrefs.putString(HiApplication.getContext(), "hawk_camera_userdate", str);
        }
    }

    private static String getUserDate() {
        return SharePrefs.getString(HiApplication.getContext(), "hawk_camera_userdate", "");
    }

    public static HashMap<String,String> getUserTypeMap() {
        HashMap<String,String> params = new HashMap<>();
        params.put("user_type", getUserType());
        return params;
    }

    public static Bundle getUserTypeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("user_type", getUserType());
        return bundle;
    }

    public static void reportUserType(Context context, String eventId) {
        // The type is computed once and reused, so both trackers receive the same value even if
        // the day changes mid-call.
        String userType = UserTypeTracker.getUserType();
        HashMap<String, String> userTypeMap = new HashMap<>();
        userTypeMap.put("user_type", userType);
        TrackerHolder.getEventTracker().trackEvent(context, eventId, userTypeMap);
        Bundle userTypeBundle = new Bundle();
        userTypeBundle.putString("user_type", userType);
        FacebookStatistics.logEventWithBundle(context, eventId, userTypeBundle);
    }

    public static void reportUserTypeWithMode(Context context, String eventId, String mode) {
        String userType = UserTypeTracker.getUserType();
        HashMap<String, String> userTypeMap = new HashMap<>();
        userTypeMap.put("user_type", userType);
        // Same as reportUserType, plus a "user_type_mode" entry carrying the caller's mode in both
        // payloads.
        userTypeMap.put("user_type_mode", mode);
        TrackerHolder.getEventTracker().trackEvent(context, eventId, userTypeMap);
        Bundle userTypeBundle = new Bundle();
        userTypeBundle.putString("user_type", userType);
        userTypeBundle.putString("user_type_mode",mode);
        FacebookStatistics.logEventWithBundle(context, eventId, userTypeBundle);
    }
}
