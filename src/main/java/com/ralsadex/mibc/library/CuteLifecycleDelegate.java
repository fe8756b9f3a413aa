/*
 * Receives application lifecycle callbacks from PushActivityLifecycleLogger and writes a verbose
 * log line for each one; only the foreground callback does more, also recording an active event
 * through Stats.
 */
package com.ralsadex.mibc.library;

import android.content.Context;

import com.ralsadex.base.PushActivityLifecycleLogger;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;

public class CuteLifecycleDelegate implements PushActivityLifecycleLogger.ApplicationLifecycleDelegate {

    @Override
    public void willEnterBackground(Context context) {
        PLog.v("PLogProtocol", "willEnterBackground");
    }

    @Override
    public void enterBackground(Context context) {
        PLog.v("PLogProtocol", "enterBackground");

    }

    @Override
    public void becomeActiveFromSuspend(Context context) {
        PLog.v("PLogProtocol", "becomeActiveFromSuspend");
    }

    @Override
    public void enterForeground(Context context) {
        PLog.v("PLogProtocol", "enterForeground");
        // Records an active event, with argument 1, each time the app enters the foreground.
        Stats.logActive(1);
    }

    @Override
    public int backgroundTickDelay() {
        // Reports a background tick delay of zero.
        return 0;
    }
}
