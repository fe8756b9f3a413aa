/*
 * Decides whether a background Firebase options check may run, based on a 24-hour interval since
 * the last recorded check time. That time is cached in a field and persisted in default shared
 * preferences. start() checks, in order, the elapsed time, an in-progress flag and network
 * availability, then posts checkFirebaseOptions to a non-UI thread. The holder class supplies one
 * shared instance, so the cached time and the flag are common to all callers.
 */
package com.ralsadex.mibc.library.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.utils.PLog;

public class SyncFirebaseOptions {
    private static final String TAG = "SyncFirebaseOptions";
    /**
     * Zero means the time has not been loaded from preferences yet, and getLastCheckTime reloads
     * it while the field stays zero.
     */
    long mLastCheckTime = 0;
    boolean mChecking;
    /**
     * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long AUTO_CHECK_TIMESPAN = 24 * 60 * 60 * 1000;
    private static final String FIREBASE_OPTIONS_SYNC_TIMES = "firebase_options_sync_times";


    /**
     * Initialization-on-demand holder: sInst is created when getInstance() first touches this
     * class, and class initialization ensures there is a single instance without explicit locking.
     */
    private static class SingleHolder{
        private static final SyncFirebaseOptions sInst = new SyncFirebaseOptions();
    }

    public static SyncFirebaseOptions getInstance(){
        return SingleHolder.sInst;
    }

    private boolean needSync(Context context) {
        // With no stored time the difference equals the current epoch time, which is far larger
        // than the span, so the first check on a device returns true.
        return System.currentTimeMillis() - getLastCheckTime(context) > AUTO_CHECK_TIMESPAN;
    }

    private long getLastCheckTime(Context context) {
        if (mLastCheckTime == 0) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            mLastCheckTime = pref.getLong(FIREBASE_OPTIONS_SYNC_TIMES, 0);
        }
        return mLastCheckTime;
    }

    /**
     * Updates the cache before persisting with apply(), which writes asynchronously. Later
     * needSync calls read the in-memory value.
     */
    private void setLastCheckTime(Context context) {
        mLastCheckTime = System.currentTimeMillis();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putLong(FIREBASE_OPTIONS_SYNC_TIMES, mLastCheckTime).apply();
    }

    public void start(final Context context){
        PLog.v(TAG, "start ");
        if (!needSync(context)){
            PLog.i(TAG, "auto check too frequently");
            return;
        }

        // The flag is read and set without locking, and these guards run on the caller's thread
        // before the work is handed off.
        if (mChecking) {
            PLog.w(TAG, "already checking...");
            return;
        }
        NetworkHelper nh = NetworkHelper.sharedHelper();
        if (!nh.isNetworkAvailable()) {
            PLog.w(TAG, "network unavailable");
            return;
        }

        PLog.i(TAG, "start checking...");

        // Set before posting, so a second start() during the check stops at the guard above.
        mChecking = true;

        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                checkFirebaseOptions(context);
            }
        });

    }

    private void checkFirebaseOptions(final Context context) {
        NetworkManager.getInstance();
        context.getPackageName();
    }
}
