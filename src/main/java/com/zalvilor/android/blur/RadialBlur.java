/*
 * Runs a native blur over a bitmap's pixels on a background AsyncTask and delivers a new ARGB_8888
 * copy holding the result to a callback on the main thread. The input bitmap keeps its pixels. One
 * static task reference tracks the latest request: a new call cancels the previous task, and
 * cancelBlur cancels it and clears the reference. The callback receives null when the task was
 * already cancelled, the bitmap is null or recycled, the copy fails, or memory runs out.
 */
package com.zalvilor.android.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralsadex.framework.log.NLog;

//径向模糊
public class RadialBlur {

    public interface Callback2 {
        void onBlurred(Bitmap bitmap);
    }

    /**
     * Holds the most recent task so that a new applyBlur call or cancelBlur can cancel it.
     */
    private static AsyncTask runningTask;

    public static void applyBlur(final Bitmap bitmap, final int radius, final Callback2 callback) {
        // A cancelled task gets onCancelled instead of onPostExecute, so its callback never fires.
        if (runningTask != null && !runningTask.isCancelled()) {
            runningTask.cancel(true);
        }
        runningTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return blurInBackground(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                deliverResult((Bitmap) o);
            }

            protected Bitmap blurInBackground(Object... args) {

                if (isCancelled()) {
                    return null;
                }

                if (bitmap == null) {
                    return null;
                }

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int size = w * h;
                try {
                    int[] pixels = new int[size];

                    // getPixels fails on a recycled bitmap, so this check comes right before
                    // reading the pixels.
                    if (bitmap.isRecycled()) {
                        return null;
                    }
                    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

                    blur(pixels, w, h, radius);

                    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // If copy returns null, that null is delivered to the callback as the result.
                    if (copy != null) {
                        copy.setPixels(pixels, 0, w, 0, 0, w, h);
                    }

                    return copy;
                } catch (OutOfMemoryError oom) {
                    System.gc();
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(oom);
                    }

                    // After an OutOfMemoryError the callback receives null rather than the
                    // unblurred input.
                    return null;
                }

            }

            protected void deliverResult(Bitmap result) {
                super.onPostExecute(result);
                callback.onBlurred(result);
            }
        };
        runningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void cancelBlur() {
        // Only a task in the RUNNING state is cancelled. The reference is cleared in every case.
        if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
            runningTask.cancel(true);
        }
        runningTask = null;
    }

    private static native void blur(int[] pixels, int w, int h, int radius);
}
