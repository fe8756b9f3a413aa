package com.zalvilor.android.gallery.util;

import com.zalvilor.android.cameralib.app.BaseApplication;

public class DisplayUtils {

    /**
     * @param marginRes a dimension resource, 0 for none
     * @return the margin in pixels
     */
    public static int getMarginPx(int marginRes) {
        if (marginRes == 0) {
            return 0;
        }
        return BaseApplication.getContext().getResources().getDimensionPixelSize(marginRes);
    }
}
