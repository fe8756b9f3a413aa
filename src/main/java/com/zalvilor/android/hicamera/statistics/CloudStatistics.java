/*
 * Turns category-based event calls into attribute maps sent through the shared EventTracker. Plain
 * events, timed events with a bucketed duration, and page views are each shaped into
 * "action"/"content" keys here. Events with an empty category are dropped, and page views are sent
 * only while the network is available.
 */
package com.zalvilor.android.hicamera.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;

import java.util.HashMap;
import java.util.Map;

public class CloudStatistics {

    public static void init(Context context) {
    }

    public static void trackEvent(Context context, String category, String action, String content, String attrName, String attrValue) {
        if (!TextUtils.isEmpty(category)) {
            Map<String, String> attributes = new HashMap<String, String>();
            // The content argument goes under the "action" key, and "content" is always an empty
            // string.
            attributes.put("action", content);
            attributes.put("content", "");
            EventTracker.getInstance().trackEventWithParams(context, category, attributes);
        }
    }


    public static void trackTimedEvent(Context context, String category, String action, String value, String attrName, String attrValue, boolean hasResult, int durationType, long durationTime) {
        if (!TextUtils.isEmpty(category)) {
            Map<String, String> attributes = new HashMap<String, String>();
            String content;
            // A result gives "0," plus the duration bucket, for example 4200 ms gives "0,1". No
            // result gives just "1". The value argument is sent as the action.
            if (hasResult) {
                content = "0," + bucketDuration(durationTime);
            } else {
                content = "1";
            }
            if (NLog.isDebug()) {
                NLog.v("HawkCloudStastics", "con=" + content);
            }
            attributes.put("action", value);
            attributes.put("content", content);
            EventTracker.getInstance().trackEventWithParams(context, category, attributes);
        }
    }

    public static void trackPage(Context context, String pageName) {
        // Skipped entirely offline. pageName is sent as-is under the event name "camera_page".
        if (NetworkHelper.sharedHelper().isNetworkAvailable()) {
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("content", pageName);
            EventTracker.getInstance().trackEventWithParams(context, "camera_page", attributes);

            if (NLog.isDebug()) {
                NLog.v("HawkCloudStastics", "page-content:" + pageName);
            }
        }
    }

    /**
     * At most 3000 ms, including zero and negative values, gives "0"; 3001 to 5000 ms gives "1";
     * anything longer gives "2".
     */
    private static String bucketDuration(long durationMillis) {
        if (durationMillis <= 3000) {
            return "0";
        } else if (durationMillis <= 5000) {
            return "1";
        }
        return "2";
    }

}
