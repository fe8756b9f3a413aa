/*
 * Wraps three native image and geometry routines so callers get a null bitmap or -1 instead of an
 * exception. The static initializer tries to load the native library once, when the class is first
 * used. If loading fails, the error is only logged in debug builds, and each later native call
 * throws instead. The matching wrapper catches that throw, so callers should go through the
 * wrappers rather than the native declarations.
 */
package com.zalvilor.android.cvmethod;

import android.graphics.Bitmap;

import com.ralsadex.framework.log.NLog;

public class CVMethod {
    public static native Bitmap portraitSwapNative(Bitmap srcBitmap,
                                                   Bitmap maskBitmap, int[] portraitLandmarks,
                                                   int[] landmarks, int[] subSplitPoints,
                                                   int[] regionType);

    public static native Bitmap swapFaceNative(Bitmap srcBitmap, Bitmap dstBitmap, int[] beginX, int[] beginY,
                                               int[] endX, int[] endY);

    public static native int calculateMVPMatrix(float[] faceMVPMatrics, float[] model, float[] view,
                                                float[] projection,
                                                int screenWidth, int screenHeight);

    static {
        try {
            // A loading failure is swallowed so class initialization still succeeds; the native
            // methods then fail at call time instead.
            System.loadLibrary("nativevision");
        } catch (Throwable e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }


    public static Bitmap portraitSwap(final Bitmap srcBitmap, final Bitmap maskBitmap,
                                      final int[] portraitLandmarks, final int[] landmarks,
                                      final int[] subSplitPoints, final int[] regionType) {
        Bitmap resultBitmap = null;
        // Catching Throwable covers link errors from a missing library as well as runtime errors
        // raised from the native side; either way null is returned.
        try {
            resultBitmap = portraitSwapNative(srcBitmap, maskBitmap, portraitLandmarks, landmarks, subSplitPoints, regionType);
        } catch (Throwable e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return resultBitmap;
    }

    public static Bitmap swapFace(final Bitmap srcBitmap, final Bitmap dstBitmap, final int[] beginX,
                                  final int[] beginY, final int[] endX, final int[] endY) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = swapFaceNative(srcBitmap, dstBitmap, beginX, beginY, endX, endY);
        } catch (Throwable e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return resultBitmap;
    }

    public static int safeCalculateMVPMatrix(float[] faceMVPMatrics, float[] model, float[] view,
                                             float[] projection,
                                             int screenWidth, int screenHeight) {
        // The native value passes through unchanged; -1 is returned when the call throws.
        try {
            return calculateMVPMatrix(faceMVPMatrics, model, view, projection, screenWidth, screenHeight);
        } catch (Throwable e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return -1;
    }
}
