/*
 * Routes named events, with or without string parameters, to the shared EventTracker. Event names
 * are also printed to the verbose log in debug builds under a fixed tag.
 */
package com.zalvilor.android.hicamera.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.ralsadex.framework.log.NLog;

import java.util.Map;
import java.util.Set;

public class FacebookStatistics {
    public static final String TAG = "HawkFaceBook";

    public static void logDebug(Context context, String eventName) {
        if (NLog.isDebug()) {
            NLog.v(TAG, eventName);
        }
    }

    public static void logEventWithBundle(Context context, String eventName, Bundle param) {
    }

    /**
     * Logs first and then tracks, so every tracked name also shows up in the debug log.
     */
    public static void trackEvent(Context context, String eventName) {
        logDebug(context, eventName);
        EventTracker.getInstance().trackEvent(context, eventName);
    }

    public static void logEventWithParams(Context context, String eventName, Map<String, String> params) {
        // Null parameters or an empty event name send nothing. The parameter map is passed to the
        // tracker as given, and any exception is printed in debug builds only.
        if(params!=null&&!TextUtils.isEmpty(eventName)){
            try {
                Bundle bundle = new Bundle();
                Set<Map.Entry<String, String>> entrys = params.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    bundle.putString(entry.getKey(), entry.getValue());
				}
                EventTracker.getInstance().trackEventWithParams(context, eventName, params);
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }

        }


    }
}
