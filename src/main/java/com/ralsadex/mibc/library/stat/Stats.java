package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push library's reports: the daily active log, the installed apps, and what became of each push message.
 */
public class Stats {

    private static final String TAG = "Stats";
    private static final String KEY_LAST_APPS_REPORT_TIME = "KEY_LAST_APPS_REPORT_TIME";

    public static void logActive(int action) {
        LogActiveSync.getInstance().logActive(action);
    }

    /**
     * Sends the installed packages to the log server, at most once a day.
     */
    public static void logApps() {
        final Context context = TclPusher.getmContext();
        if (context == null) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (System.currentTimeMillis() - preferences.getLong(KEY_LAST_APPS_REPORT_TIME, 0) < DateUtils.DAY_IN_MILLIS) {
            return;
        }
        preferences.edit().putLong(KEY_LAST_APPS_REPORT_TIME, System.currentTimeMillis()).apply();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(entity(context, "apps", -1).toJsonString());
                    JSONArray apps = new JSONArray();
                    for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                        apps.put(info.packageName);
                    }
                    json.put("apps", apps);
                    NetworkManager.getInstance().sendLog(json.toString());
                } catch (Exception e) {
                    PLog.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Reports a push message's state (30 received, 40 shown, 41 notifications off, 50 clicked) to the push server.
     */
    public static void uploadPushMsg(final Context context, final Message message, final String status) {
        if (context == null || message == null) {
            return;
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkManager.getInstance().pushLog(entity(context, status, message.id).toJsonString());
                } catch (JSONException e) {
                    PLog.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Logs a push message's event (receive, show, click) with its reason code.
     */
    public static void logPushStatus(final Context context, final int id, final String event, final int reason) {
        if (context == null) {
            return;
        }
        PLog.i(TAG, "logPushStatus id=%d event=%s reason=%d", id, event, reason);
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(entity(context, event, id).toJsonString());
                    json.put("reason", reason);
                    NetworkManager.getInstance().sendLog(json.toString());
                } catch (JSONException e) {
                    PLog.printStackTrace(e);
                }
            }
        });
    }

    private static PushActionEntity entity(Context context, String action, int msgId) {
        String appId = PreferenceManager.getDefaultSharedPreferences(context).getString("FIREBASEAPPLICATIONID", "0");
        return new PushActionEntity.Builder().appId(appId).action(action).msgId(msgId).extra(context).build();
    }
}
