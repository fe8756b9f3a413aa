/*
 * Blurs bitmaps with a native routine, either on the calling thread into a mutable ARGB_8888 copy,
 * or on an AsyncTask pool worker that hands the result to a callback on the main thread. The async
 * path reuses blurCopy. If no copy could be made, the callback gets the input bitmap itself.
 */
package com.zalvilor.android.blur;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalvilor.android.cameralib.utils.BitmapCallback;
import com.ralsadex.framework.log.NLog;

public class GaussBlur {
    static {
        // blurBitmap needs the native library to be loaded first, and this static block loads it
        // once, when the class is first used.
        System.loadLibrary("native-lib");
    }

    public static void blurAsync(final Bitmap originBitmap, final int radius, final BitmapCallback<Bitmap> callback) {
        AsyncTask<Bitmap, Void, Bitmap> task = new AsyncTask<Bitmap, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Bitmap... bitmaps) {
                return computeBlur(bitmaps);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                deliverResult(bitmap);
            }

            protected Bitmap computeBlur(Bitmap[] bitmaps) {
                Bitmap oldBitmap = bitmaps[0];
                // blur a copy; fall back to the original when no copy could be made
                Bitmap newBitmap = GaussBlur.blurCopy(oldBitmap, radius);
                if (newBitmap == null) {
                    newBitmap = oldBitmap;
                }
                return newBitmap;
            }

            protected void deliverResult(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                callback.onResult(bitmap);
            }
        };
        // The input travels as the task's single parameter and is read back as bitmaps[0]. The
        // thread-pool executor lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, originBitmap);
    }

    public static Bitmap blurCopy(Bitmap bitmap, int radius) {
        Bitmap newBitmap = null;

        try {
            // Blurring a mutable copy lets the native code write pixels in place and leaves the
            // caller's bitmap unchanged.
            newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            blurBitmap(newBitmap, radius);
        } catch (OutOfMemoryError oom) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(oom);
            }
            // After an OutOfMemoryError this returns null if the copy itself failed. If the copy
            // succeeded and blurBitmap then failed, it returns that copy.
            System.gc();
        }

        return newBitmap;
    }

    private static native void blurBitmap(Bitmap bitmap, int radius);
}
