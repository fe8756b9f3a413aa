/*
 * Reports an "active" event automatically at most once a day, or on demand, through one
 * process-wide instance. logActive checks for a context, the daily interval for automatic calls
 * and an in-flight flag, then doLogActive builds the JSON via PushActionEntity on a background
 * thread. With no network, or for an automatic report outside the allowed hours, the payload is
 * appended to a '|'-separated queue in default SharedPreferences instead of being sent. Once
 * sendActive returns without throwing, the time is recorded, the queue is sent as one request and
 * then emptied. The last send time is cached in memory and persisted so the daily check survives
 * restarts.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.utils.PLog;

import java.util.Calendar;

import org.json.JSONException;

public class LogActiveSync {

    /**
     * Automatic calls are rate-limited by the daily interval and the hour window; the two codes
     * are sent as "20" and "10" by getJsonLogActive.
     */
    public static final int ACTION_AUTO = 0;
    public static final int ACTION_MANUAL = 1;
    private static final String KEY_LAST_ACTION_REPORT_TIMES = "KEY_LAST_ACTION_REPORT_TIMES";
    private static final String KEY_ACTION_REPORT_CONTEXT = "KEY_ACTION_REPORT_CONTEXT";
    private static final String TAG = "LogActiveSync";
    /**
     * An automatic report requires strictly more than one day since the last recorded send.
     */
    private static final long AUTO_SYNC_TIMESPAN = DateUtils.DAY_IN_MILLIS;


    /**
     * Set on the calling thread in logActive and cleared in the worker's finally block; it keeps a
     * second upload from starting while one is running.
     */
    boolean mUploading;
    /**
     * Zero means not yet loaded from preferences; getLastSyncTime then reads the persisted value.
     */
    long mLastSyncTime;


    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that happen once.
     */
    public static LogActiveSync getInstance() {
        return SingleHolder.sInst;
    }

    private static class SingleHolder {
        private static final LogActiveSync sInst = new LogActiveSync();
    }

    public void logActive(int action) {
        PLog.v(TAG, "logActive action = %d", action);

        Context context = TclPusher.getmContext();
        if (context == null) {
            PLog.i(TAG, "auto logActive context ==  null");
            return;
        }

        // Manual calls skip the daily check but still respect the in-flight flag below.
        if (action == ACTION_AUTO) {
            if (!need(context)) {
                PLog.i(TAG, "auto logActive too frequently");
                return;
            }
        }

        if (mUploading) {
            PLog.w(TAG, "already uploading...");
            return;
        }

        PLog.i(TAG, "start logActive...");
        // Set before the work is queued; every path in the worker, including an empty payload,
        // resets it in finally.
        mUploading = true;

        doLogActive(action, context);
    }

    /**
     * Appends to any existing queue with '|': a stored "A" plus new "B" becomes "A|B"; the whole
     * string is later sent in one request.
     */
    private void offline(String jsonString, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String logactiveContext = sharedPreferences.getString(KEY_ACTION_REPORT_CONTEXT, "");
        if (!TextUtils.isEmpty(logactiveContext)) {
            jsonString = logactiveContext + "|" + jsonString;
        }

        sharedPreferences.edit().putString(KEY_ACTION_REPORT_CONTEXT, jsonString).apply();
        PLog.i(TAG, "offline log = %s : ", jsonString);
    }

    private void doLogActive(final int action, final Context context) {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // generate jsonString PushActionEntity
                    String jsonString = getJsonLogActive(action, context);
                    // Empty when PushActionEntity serialization failed; nothing is queued or sent
                    // in that case.
                    if (TextUtils.isEmpty(jsonString)) {
                        PLog.i(TAG, "auto logActive isEmpty");
                        return;
                    }

                    // offline, action auto will have next chance to logactive
                    boolean network = NetworkHelper.sharedHelper().isNetworkAvailable();
                    // Manual reports are queued only when there is no network; automatic ones are
                    // also queued outside the hours realTime allows, and a later send will flush
                    // them.
                    if (!network || ((action == ACTION_AUTO) && !realTime())) {
                        PLog.w(TAG, "network unavailable   or  offline time");
                        offline(jsonString, context);
                        return;
                    }

                    // send request
                    NetworkManager.getInstance().sendActive(jsonString);

                    // update last sync time
                    updateLastSyncTime(context);

                    // send offline data
                    String offlineString = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ACTION_REPORT_CONTEXT, "");
                    // The queue is read after the live report so it goes out as a separate second
                    // request.
                    if (!TextUtils.isEmpty(offlineString)) {
                        PLog.i(TAG, "send offline  logactive = %s", offlineString);
                        NetworkManager.getInstance().sendActive(offlineString);
                    }

                    // Cleared only when every earlier step finished; if a send throws, the catch
                    // skips this and the queue is kept for the next attempt.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ACTION_REPORT_CONTEXT, "").apply();

                } catch (Exception e) {
                    PLog.printStackTrace(e);
                } finally {
                    mUploading = false;
                }
            }
        });

    }

    private String getJsonLogActive(int action, Context context) {
        PushActionEntity.Builder builder = new PushActionEntity.Builder();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "0" when no app id has been stored under this key.
        String appId = preferences.getString("FIREBASEAPPLICATIONID", "0");

        String actionActive;
        // Only ACTION_MANUAL maps to "10"; any other value, including ACTION_AUTO, is sent as
        // "20".
        if (action == ACTION_MANUAL) {
            actionActive = "10";
        } else {
            actionActive = "20";
        }

        PLog.i(TAG, "uploadPushAction action =  %s ", actionActive);
        builder.appId(appId).action(actionActive).extra(context);
        String jsonString = "";

        try {
            jsonString = builder.build().toJsonString();
        } catch (JSONException e) {
        }

        return jsonString;
    }

    private long getLastSyncTime(Context context) {
        // Reads preferences only while the cached value is 0; after one load or update the
        // in-memory value is used.
        if (mLastSyncTime == 0) {
            mLastSyncTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_ACTION_REPORT_TIMES, 0);
        }
        return mLastSyncTime;
    }

    private void updateLastSyncTime(Context context) {
        // Updated in memory and persisted together, so need() sees the new time at once and after
        // a restart.
        mLastSyncTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(KEY_LAST_ACTION_REPORT_TIMES, mLastSyncTime)
                .apply();
    }

    private boolean need(Context context) {
        long now = System.currentTimeMillis();
        long lastSyncTime = getLastSyncTime(context);
        // Last send at 08:00 one day and a check at exactly 08:00 the next gives a difference
        // equal to one day, which is not greater, so no report yet.
        return (now - lastSyncTime) > AUTO_SYNC_TIMESPAN;
    }

    private boolean realTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        PLog.i(TAG, " realTime  hour = %d ", hour);
        // Accepts hours 2 through 22 of the default time zone: 01:30 gives hour 1 and fails, 22:59
        // passes, 23:00 fails.
        return hour > 1 && hour < 23;
    }

}
