/*
 * Static helpers that read display, package, locale and telephony details from a Context.
 */
package com.zalvilor.android.gallery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class SystemUtils {

    /**
     * 获取屏幕宽度
     * @param context
     * @return width in pixels
     */
    public static int getScreenWidth(Context context) {
        // Width of the default display in pixels in its current orientation, so the value changes
        // on rotation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A three-character name such as "1.2" is padded to "1.2.0", and other lengths pass
            // through. If the package is not found, the stack trace is printed and null is
            // returned.
            if (versionName.length() == 3) {
                versionName = versionName + ".0";
            }
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getLocaleString(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        Locale locale = cfg.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // No separator is added: language "en" and country "US" give "enUS", and an empty country
        // gives just the language.
        return language + country;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device identifier needs the phone-state permission; without it the platform
        // throws SecurityException.
        return manager.getDeviceId();
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

}
