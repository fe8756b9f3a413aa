package com.zalvilor.android.hicamera.dialog;

import android.app.Activity;
import android.content.Context;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;

import java.util.HashMap;

/**
 * 评分
 * Rating: opens the app's page in the Play store.
 */
public class RateDialog {
    private Context context;

    public RateDialog(Context context) {
        this.context = context;
    }

    public void startRating(Context context, String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        EventTracker.getInstance().trackEvent(context, "st_rate_open", params);
        CameraUtils.openInPlayStore(context, context.getPackageName());
    }

    public void showFrom(Activity activity, String from) {
        startRating(activity, from);
    }

    public void show(Context context, String from) {
        startRating(context, from);
    }
}
