package com.ralsadex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts the started activities and tells its delegate when the app comes to the foreground or leaves it.
 */
public class PushActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    public interface ApplicationLifecycleDelegate {
        void willEnterBackground(Context context);

        void enterBackground(Context context);

        void becomeActiveFromSuspend(Context context);

        void enterForeground(Context context);

        int backgroundTickDelay();
    }

    private final ApplicationLifecycleDelegate delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedCount;
    private boolean inBackground = true;
    private boolean everStarted;

    public PushActivityLifecycleLogger(ApplicationLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (inBackground) {
            inBackground = false;
            Context context = activity.getApplicationContext();
            if (everStarted) {
                delegate.becomeActiveFromSuspend(context);
            }
            everStarted = true;
            delegate.enterForeground(context);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0) {
            startedCount = 0;
            final Context context = activity.getApplicationContext();
            delegate.willEnterBackground(context);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (startedCount == 0 && !inBackground) {
                        inBackground = true;
                        delegate.enterBackground(context);
                    }
                }
            }, delegate.backgroundTickDelay());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
