/*
 * Static wrappers that read resources through the HiApplication singleton and turn any exception
 * into a fallback value. Strings fall back to "", colours and offsets to 0, colour lists and
 * drawables to null, and unit conversion to a density of 1. Only the three string methods test the
 * context and its resources for null first. The others rely on their catch, which also covers a
 * null context inside the try.
 */
package com.zalvilor.android.hicamera.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.zalvilor.android.app.HiApplication;
import com.ralsadex.framework.log.NLog;

/**
 * Used to access application resources.
 */
public class ResourceUtils {

    /**
     * Get the string with the specified resource ID.
     * 
     * @param id the resource ID.
     */
    public static final String getString(int id) {
        final Context context = HiApplication.getInstance();
        String string = "";
        if (context == null || context.getResources() == null) {
            return string;
        }

        try {
            string = context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    public static final String getStringByName(String name) {
        final Context context = HiApplication.getInstance();
        String string = "";
        if (context == null || context.getResources() == null) {
            return string;
        }

        try {
            // Looks the name up among this package's string resources. An unknown name gives id 0,
            // which getString catches as a not-found error and turns into "".
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            string = getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    /**
     * Get formated string with the specified resource ID.
     * 
     * @param id the resource ID.
     * @param formatArgs the param.
     */
    public static final String getFormattedString(int id, Object... formatArgs) {
        final Context context = HiApplication.getInstance();
        String string = "";
        if (context == null || context.getResources() == null) {
            return string;
        }

        try {
            // Arguments that do not fit the format string also land in this catch. They are logged
            // only in debug builds, and "" is returned.
            string = context.getResources().getString(id, formatArgs);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return string;
    }
    

    public static final int getColor(int id) {
        final Context context = HiApplication.getInstance();;
        int color = 0;
        try {
            // Uses the single-argument Resources.getColor, which applies no theme.
            color = context.getResources().getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }
    
    public static final ColorStateList getColorStateList(int id) {
        final Context context = HiApplication.getInstance();;
        ColorStateList color = null;
        try {
            color = context.getResources().getColorStateList(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    public static final Drawable getDrawable(int id) {
        final Context context = HiApplication.getInstance();;
        Drawable drawable = null;

        try {
            drawable = context.getResources().getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public static int getDimensionPixelOffset(int id) {
        final Context context = HiApplication.getInstance();;
        int offset = 0;
        try {
            offset = context.getResources().getDimensionPixelOffset(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return offset;
    }

    public static int dpToPx(float dp) {
        final Context context = HiApplication.getInstance();;
        // The fallback assumes a density of 1. Adding 0.5 before the int cast rounds positive
        // values to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        int px = (int) (dp + 0.5f);
        try {
            float density = context.getResources().getDisplayMetrics().density;
            px = (int) (dp * density + 0.5f);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    public static int spToPx(int sp) {
        final Context context = HiApplication.getInstance();;
        int px = (int) (sp + 0.5f);
        try {
            // scaledDensity includes the user's font size setting, so an sp value can map to more
            // pixels than the same number of dp.
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            px = (int) (sp * scaledDensity + 0.5f);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }
}
