/*
 * Receives broadcasts whose action is "ACTION_MESSAGE", compared without regard to case, and reads
 * their "key" string extra, which it logs in debug builds. Other actions and empty keys are
 * ignored.
 */
package com.zalvilor.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsadex.framework.log.NLog;

public class MessageBroadcast extends BroadcastReceiver {
    private String tag = MessageBroadcast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equalsIgnoreCase on the constant turns a null action into false instead of a
        // NullPointerException.
        if (intent == null || !"ACTION_MESSAGE".equalsIgnoreCase(intent.getAction())) {
            return;
        }
        if (NLog.isDebug()) {
            NLog.v(tag, "onReceive");
        }
        String key = intent.getStringExtra("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (NLog.isDebug()) {
            NLog.v(tag, "key=" + key);
        }
    }
}
