/*
 * Loading screen shown before the home page while an ad result arrives. onCreate starts the eye
 * and ring animations, records startTime, and polls every 100 ms through handler. A poll sends
 * MSG_LOAD_TIMEOUT once more than 10 s pass without loaded being set, and sends
 * MSG_STOP_ANIMATIONS once it is set. Strings passed to adObserver become statistics calls, set
 * loaded, or finish the screen. The activity supplies its own LifecycleRegistry, marked CREATED,
 * RESUMED and DESTROYED from the matching callbacks.
 */
package com.zalvilor.android.hicamera.loading;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

/**
 * 进入首页前的广告loading页
 */
public class HomeAdLoadActivity extends BaseActivity implements LifecycleOwner {
    private static final int MSG_STOP_ANIMATIONS = 0;
    private static final int MSG_LOAD_TIMEOUT = 1;
    private static final int MSG_EXTRA = 2;

    private EyesView leftEye;
    private EyesView rightEye;
    private OutRing outRing;
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * startTime is set in onCreate, and the load times reported to statistics are measured from
     * it.
     */
    private long startTime;

    private Runnable pollRunnable;

    /**
     * loaded is set by the "ad_success" event; the poll reads it to stop animating and to skip the
     * timeout.
     */
    boolean loaded;

    /**
     * destroyed becomes true in onDestroy and is cleared again in onCreate and onNewIntent.
     */
    boolean destroyed;


    /**
     * The handler runs on the looper of the thread that creates the activity. Returning false lets
     * Handler's own handleMessage run after the callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Each view is stopped and then nulled, so a repeated message and the later
                // onDestroy both skip views that are already stopped.
                case MSG_STOP_ANIMATIONS:
                    if (leftEye != null) {
                        leftEye.stop();
                        leftEye = null;
                    }

                    if (rightEye != null) {
                        rightEye.stop();
                        rightEye = null;
                    }

                    if (outRing != null) {
                        outRing.stop();
                        outRing = null;
                    }
                    break;

                case MSG_LOAD_TIMEOUT:
                    // 超过10秒还没有广告返回,显示加载失败
                    showLoadFailure();
                    break;
            }
            return false;
        }
    });

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }


    private Observer placeholderObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
        }
    };

    private Observer<String> adObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            handleAdResult(s);
        }


        public void handleAdResult(@Nullable String adResult) {
            // Null or empty results are ignored, and the event names are matched
            // case-insensitively.
            if (!TextUtils.isEmpty(adResult)) {
                if (NLog.isDebug()) {
                    NLog.v("==InterstialAdViewModel==", "adResult=" + adResult);
                }

                if (adResult.equalsIgnoreCase("ad_start")) {                    // statistics
                    CloudStatistics.trackEvent(HomeAdLoadActivity.this, "camera_ad_trigger", "1011006", "0000", "c005", "");
                    CloudStatistics.trackPage(HomeAdLoadActivity.this, "1006,0");
                } else if (adResult.equalsIgnoreCase("ad_success")) {                    // statistics
                    // Setting loaded makes the next poll tick send MSG_STOP_ANIMATIONS and stop
                    // rescheduling itself.
                    loaded = true;
                    long loadTime = System.currentTimeMillis() - startTime;
                    // For example, a loadTime of 2350 ms gives params "0,2350".
                    String params = "0," + loadTime;
                    CloudStatistics.trackTimedEvent(HomeAdLoadActivity.this, "camera_ad_trigger", "1011006", "00031", "c005", params, true, 0, loadTime);
                } else if (adResult.equalsIgnoreCase("ad_faile")) {                    // statistics
                    long loadTime = System.currentTimeMillis() - startTime;
                    // For example, a loadTime of 2350 ms gives params "1,2350,0"; the failure
                    // toast and finish follow.
                    String params = "1" + "," + loadTime + ",0";
                    CloudStatistics.trackTimedEvent(HomeAdLoadActivity.this, "camera_ad_trigger", "1011006", "00032", "c005", params, false, 0, loadTime);
                    showLoadFailure();
                } else if (adResult.equalsIgnoreCase("ad_show")) {                    // statistics
                    CloudStatistics.trackEvent(HomeAdLoadActivity.this, "camera_ad_trigger", "1011006", "0008", "c005", "");
                    CloudStatistics.trackPage(HomeAdLoadActivity.this, "1006,1");
                } else if (adResult.equalsIgnoreCase("ad_click")) {                    // statistics

                    CloudStatistics.trackEvent(HomeAdLoadActivity.this, "camera_ad_trigger", "1011006", "0005", "c005", "");
                } else if (adResult.equalsIgnoreCase("ad_close")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        startTime = System.currentTimeMillis();

        // The registry is marked CREATED before the views start, and RESUMED and DESTROYED follow
        // in the later callbacks.
        getLifecycleRegistry().markState(Lifecycle.State.CREATED);

        leftEye = (EyesView) findViewById(R.id.v_left);
        rightEye = (EyesView) findViewById(R.id.v_right);
        outRing = (OutRing) findViewById(R.id.v_outring);

        leftEye.start();
        rightEye.start();
        outRing.start();

        pollRunnable = new Runnable() {
            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                // 超过10秒还没有广告返回
                if (curTime - startTime > 10 * 1000 && !loaded) {
                    handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
                }
                // The poll reposts itself only while loaded is false; otherwise onDestroy's
                // removeCallbacksAndMessages ends it.
                if (loaded) { // 广告已加载
                    handler.sendEmptyMessage(MSG_STOP_ANIMATIONS);
                }
                else {
                    handler.postDelayed(pollRunnable, 100);
                }
            }
        };

        handler.postDelayed(pollRunnable, 100);
        destroyed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receiving a new intent is marked live again.
        destroyed = false;
    }

    /**
     * This path is reached both from the timeout message and from the "ad_faile" event.
     */
    private void showLoadFailure() {
        Toast.makeText(this, ResourceUtils.getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    final void onAdReady() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        getLifecycleRegistry().markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (leftEye != null) {
            leftEye.stop();
            leftEye = null;
        }

        if (rightEye != null) {
            rightEye.stop();
            rightEye = null;
        }

        if (outRing != null) {
            outRing.stop();
            outRing = null;
        }

        if (handler != null) {
            // A null token removes every pending callback and message, including pollRunnable, so
            // nothing touches the views after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        getLifecycleRegistry().markState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }
}
