/*
 * Reads the default display's pixel width, height and density once at construction and turns them
 * into fallback sizes for the dot indicator.
 */
package com.zalvilor.android.hicamera.video.gif.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {

    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int densityDpi;

    public ScreenMetrics(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
    }

    /**
     * Only the stored width changes the result, since each density branch returns the same number.
     * Widths of 1400 px and up give 50, 1000 to 1399 give 48, 700 to 999 give 34, and anything
     * narrower gives 30. A 1080 px wide display yields 48.
     */
    public int getLayoutSize() {
        if (screenWidth >= 1400) {
            return 50;
        } else if (screenWidth >= 1000) {
            if (densityDpi >= 480) {
                return 48;
            } else if (densityDpi < 480 && densityDpi >= 320) {
                return 48;
            }
            return 48;
        } else if (screenWidth >= 700) {
            if (densityDpi >= 320) {
                return 34;
            } else if (densityDpi >= 240) {
                return 34;
            } else if (densityDpi >= 160) {
                return 34;
            }
            return 34;
        } else if (screenWidth >= 500) {
            if (densityDpi >= 320) {
                return 30;
            } else if (densityDpi >= 240) {
                return 30;
            } else if (densityDpi >= 160) {
                return 30;
            }
        }
        return 30;
    }

    /**
     * A fixed gap that does not depend on the display values.
     */
    public int getDotSpacing() {
        return 5;
    }

}
