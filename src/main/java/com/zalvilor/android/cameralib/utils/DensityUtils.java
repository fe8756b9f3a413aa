/*
 * Wraps resource lookups and unit conversions on the application context from BaseApplication, so
 * callers need no Context of their own. Each method catches any exception and returns a fallback
 * instead: "" for strings, 0 for colors and dimensions, null for drawables and color lists, and an
 * unscaled rounding for the unit conversions. A null context also lands in these fallbacks, either
 * through the explicit check or through the exception it raises inside the try.
 */
package com.zalvilor.android.cameralib.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.ralsadex.framework.log.NLog;

public class DensityUtils{

    
    public static final String getString(int resid) {
    	String result = "";
    	final Context applicationContext = BaseApplication.getContext();
    	if (applicationContext != null && applicationContext.getResources() != null) {
    		try {
    			result = applicationContext.getResources().getString(resid);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

        return result;
    }

    public static final String getStringByName(String name) {
        String result = "";
        final Context applicationContext = BaseApplication.getContext();
        if (applicationContext != null && applicationContext.getResources() != null) {
            try {
                // getIdentifier returns 0 for an unknown name; getString(0) then throws inside
                // getString and yields "", so unknown names come back empty rather than failing.
                int id = applicationContext.getResources().getIdentifier(
                        name, "string", applicationContext.getPackageName());
                result = getString(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static final String getFormattedString(int resid, Object... args) {
    	String result = "";
    	final Context applicationContext = BaseApplication.getContext();
    	if (applicationContext != null && applicationContext.getResources() != null) {
			try {
				// The args are applied with String.format rules; a format mismatch throws, is
				// caught and logged, and the result stays "".
				result = applicationContext.getResources().getString(resid, args);
			} catch (Exception e) {
				NLog.printStackTrace(e);
			}
    	}
    	
    	return result;
    }

    public static final int getColor(int resid) {
        int color = 0;
        final Context applicationContext = BaseApplication.getContext();
        try {
            // On failure the result is 0, which as an ARGB color is fully transparent.
            color =  applicationContext.getResources().getColor(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    public static final ColorStateList getColorStateList(int resid) {
        ColorStateList color = null;
        final Context applicationContext = BaseApplication.getContext();
        try {
            color =  applicationContext.getResources().getColorStateList(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }


    public static final Drawable getDrawable(int resid){
        Drawable drawable = null;
        final Context applicationContext = BaseApplication.getContext();
        try {
            drawable = applicationContext.getResources().getDrawable(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public static int getDimensionPixelOffset(int resid) {
        int dimen = 0;
        final Context applicationContext = BaseApplication.getContext();
        try {
            // Converts the dimension to pixels and truncates the fractional part, so 10.7px
            // becomes 10.
            dimen = applicationContext.getResources().getDimensionPixelOffset(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dimen;
    }

    /**
     * 如果处理字体，实现px sp dp之间的转化
     */
    public static int dpToPx(float dpValue) {
        final Context applicationContext = BaseApplication.getContext();
        // Fallback used when the display metrics cannot be read, treating the density as 1.
        int pxValue = (int) (dpValue + 0.5f);
        try {
            final float scale = applicationContext.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at
            // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
            pxValue = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pxValue;
    }

    /**
     * 如果处理字体，实现px sp dp之间的转化
     * Converts SP to Pixels
     *
     * @param sp
     *            is density-independent pixel to convert to pixel
     * @return Equivalent pixel for sp
     */
    public static int spToPx(int sp) {
        final Context applicationContext = BaseApplication.getContext();
        int pxValue = (int) (sp + 0.5f);
        try {
            // scaledDensity includes the user's font size setting, so the result grows with larger
            // system text; 14sp at 3.45 gives 48.3 + 0.5, truncated to 48.
            final float scale = applicationContext.getResources().getDisplayMetrics().scaledDensity;
            pxValue = (int) (sp * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pxValue;
    }

	
}
