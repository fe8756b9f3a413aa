package com.ralsadex.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemUtils {

    public static boolean aboveApiLevel(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static String getSecureAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
