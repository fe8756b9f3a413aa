package com.zalvilor.android.cameralib;

import android.app.Activity;
import android.content.Context;

import com.ralsadex.framework.log.NLog;

import java.util.Map;

/**
 * Holds the app's one analytics facade. There is no analytics server: events are recorded through NLog.
 */
public class TrackerHolder {

    public static EventTracker getEventTracker() {
        return EventTracker.getInstance();
    }

    public static EventTracker getCameraTracker() {
        return EventTracker.getInstance();
    }

    public static class EventTracker {

        private static final String TAG = "EventTracker";

        private static final EventTracker sInstance = new EventTracker();

        public static EventTracker getInstance() {
            return sInstance;
        }

        /**
         * Records an event with its parameters (may be null).
         */
        public void trackEvent(Context context, String eventId, Map<String, String> params) {
            NLog.i(TAG, "event=%s params=%s", eventId, params);
        }

        public void trackEvent(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void reportException(Context context, Throwable e) {
            NLog.e(TAG, "exception=%s", String.valueOf(e));
        }

        public void initialize(boolean debug) {
            NLog.i(TAG, "initialize debug=%s", debug);
        }

        public void onPageStart(String page) {
            NLog.i(TAG, "page start=%s", page);
        }

        public void onPageEnd(String page) {
            NLog.i(TAG, "page end=%s", page);
        }

        public void onActivityResume(Activity activity) {
            onPageStart(activity.getClass().getSimpleName());
        }

        public void onActivityPause(Activity activity) {
            onPageEnd(activity.getClass().getSimpleName());
        }

        public void onFragmentResume(Context context, String fragment) {
            onPageStart(fragment);
        }

        public void trackPage(Context context, String page) {
            trackEvent(context, page, null);
        }

        // the names the callers use for the same two acts

        public void logEvent(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void logEvent(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void logSimpleEvent(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void trackSimpleEvent(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void sendEvent(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void track(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void report(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void onEvent(Context context, String eventId) {
            trackEvent(context, eventId, null);
        }

        public void onEvent(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void onEventWithParams(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void logEventWithParams(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void logEventParams(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void logEventValues(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void sendEventWithParams(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void trackWithParams(Context context, String eventId, Map<String, String> params) {
            trackEvent(context, eventId, params);
        }

        public void logException(Context context, Throwable e) {
            reportException(context, e);
        }

        public void trackException(Context context, Throwable e) {
            reportException(context, e);
        }

        public void trackError(Context context, Throwable e) {
            reportException(context, e);
        }
    }
}
