/*
 * Runs the native oil routine over a bitmap's pixels on the calling thread and returns the result
 * in a new mutable ARGB_8888 copy, leaving the input bitmap as it was. If an OutOfMemoryError or
 * any exception occurs, the input bitmap itself is returned.
 */
package com.zalvilor.android.blur;

import android.graphics.Bitmap;

import com.ralsadex.framework.log.NLog;

public class OilBlur {

    public static Bitmap applyOil(Bitmap bitmap, final int level) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = w * h;
        try {
            int[] pixels = new int[size];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

            oil(pixels, w, h, level);

            // The processed pixels go into a copy rather than into the input, so an immutable
            // input bitmap works too.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            copy.setPixels(pixels, 0, w, 0, 0, w, h);
            bitmap = copy;

        } catch (OutOfMemoryError oom) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(oom);
            }
            System.gc();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return bitmap;
    }

    private static native void oil(int[] pixels, int w, int h, int level);


}
