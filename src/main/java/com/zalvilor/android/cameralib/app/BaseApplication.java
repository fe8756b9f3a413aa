package com.zalvilor.android.cameralib.app;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the running application so that helpers without a Context can reach it.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }
}
