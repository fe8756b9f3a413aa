package com.zalvilor.android.hicamera.camera.mask.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

/**
 * Size and presence of the on-screen navigation bar, for laying out the camera screens above it.
 */
public class NavBarHelper {

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getNavBarHeight(Activity activity) {
        return getNavigationBarHeight(activity);
    }

    /**
     * @return true when the bar takes part of the screen from the window
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y > size.y || realSize.x > size.x;
    }

    public static boolean hasNavBar(Activity activity) {
        return hasNavigationBar(activity);
    }
}
