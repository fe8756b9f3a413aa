/*
 * Runs a native blur over a bitmap's pixels on a background AsyncTask and reports the bitmap to a
 * callback on the main thread. The pixels are read into an int array, processed with width, height
 * and radius, then written back into the same bitmap. One static task reference tracks the latest
 * request: each new call cancels the previous task, and cancelBlur cancels it and clears the
 * reference.
 */
package com.zalvilor.android.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralsadex.framework.log.NLog;

// 动感模糊
public class MotionBlur {

    public interface Callback2 {
        void onBlurred(Bitmap bitmap);
    }

    /**
     * Holds the most recent task so that a new applyBlur call or cancelBlur can cancel it.
     */
    private static AsyncTask runningTask;

    public static void applyBlur(final Bitmap bitmap, final int radius, final Callback2 callback) {
        // A task cancelled here gets onCancelled instead of onPostExecute, so its callback is not
        // fired.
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

                // Cancellation is checked only once, before the work starts. A cancel that arrives
                // during the native call does not stop it.
                if (isCancelled()) {
                    return null;
                }
                try {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    // Needs one int per pixel. For example, 1080 x 1920 gives 2,073,600 ints,
                    // about 8 MB, which is why OutOfMemoryError is caught below.
                    int size = w * h;
                    int[] pixels = new int[size];
                    bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

                    blurBitmap(pixels, w, h, radius);

                    // On an immutable bitmap setPixels throws. The Exception catch logs it, and
                    // the bitmap is still delivered without the blurred pixels.
                    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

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

                // Returns the same bitmap object whether the blur succeeded or failed.
                return bitmap;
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

    private static native void blurBitmap(int[] pixels, int w, int h, int radius);

}
