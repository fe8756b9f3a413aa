package com.zalvilor.android.hicamera.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ralsadex.framework.log.NLog;

public class ActivityLauncher {

    /**
     * Starts the intent for a result; false when no app handles it.
     */
    public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return false;
        }
    }
}
