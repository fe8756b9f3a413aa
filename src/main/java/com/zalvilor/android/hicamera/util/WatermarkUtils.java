/*
 * Composites images and text onto bitmaps, chiefly to stamp the chosen watermark on a photo.
 * addWatermark reads the watermark id from preferences, records a usage event, loads the matching
 * asset bitmap, shrinks it with scaleBitmap and places it with overlayBottomLeft. The overlay
 * helpers turn dp margins into pixels with dpToPx and pass them to drawOverlay, which draws both
 * bitmaps into a new ARGB_8888 bitmap. The text helpers measure the string, compute a baseline
 * position and pass it to drawTextOnBitmap, which draws on a mutable copy. Input bitmaps are never
 * drawn on directly.
 */
package com.zalvilor.android.hicamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.ralsadex.framework.log.NLog;

import java.util.HashMap;

public class WatermarkUtils {

    private static final String WATERMARK_FOLDER_NAME = "watermarkwidthoutshadow/";

    public static Bitmap addWatermark(Context context, Bitmap selfie) {
        if (selfie == null) {
            return null;
        }
        // The id defaults to "1" when the preference is unset, and it picks the asset name, so 3
        // loads watermark3 from the watermark folder.
        String watermarkId = PreferenceUtils.getString(context, "watermark", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("st_watermark_use_number", watermarkId);
        EventTracker.getInstance().trackEvent(context, "st_watermark_use", map);
        // If the loader returns null, the watermark is skipped and the original selfie is
        // returned.
        Bitmap waterBitmap = CameraUtils.loadLocalizedAssetBitmap(context, WATERMARK_FOLDER_NAME, "watermark" + watermarkId);
        int dst_right = selfie.getWidth();
        int dst_bottom = selfie.getHeight();
        if(waterBitmap != null){
            // Receives the selfie's size; scaleBitmap makes the watermark one third of the
            // selfie's width.
            waterBitmap = scaleBitmap(waterBitmap, dst_right, dst_bottom);
            // Placed 8 dp from the left and bottom edges. If compositing fails, the unmarked
            // selfie is kept.
            Bitmap resultBitmap = WatermarkUtils.overlayBottomLeft(context, selfie, waterBitmap, 8, 8);
            if(resultBitmap != null){
                selfie = resultBitmap;
            }
        }
        return selfie;
    }


    public static Bitmap overlayAtOffset(Context context, Bitmap bmp1, Bitmap bmp2, int dpx, int dpy) {
        // Places bmp2's top-left corner dpx and dpy dp in from bmp1's top-left corner.
        return drawOverlay(bmp1, bmp2, dpToPx(context, dpx), dpToPx(context, dpy));
    }

    // Returns bmp1 unchanged if drawing fails, null if either bitmap is missing.
    private static Bitmap drawOverlay(Bitmap bmp1, Bitmap bmp2, int dpx, int dpy) {
        Bitmap bmOverlay = null;
        if(bmp1 != null && bmp2 != null) {
            bmOverlay = bmp1;
            try {
                // Drawing goes into a fresh bitmap of bmp1's size, so bmp1 itself is not modified
                // and may be immutable.
                Bitmap overlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                canvas.drawBitmap(bmp1, 0, 0, null);
                canvas.drawBitmap(bmp2, dpx, dpy, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                bmOverlay = overlay;
            } catch (Throwable throwable) {
                // Catching Throwable also covers OutOfMemoryError while allocating the full-size
                // bitmap, and a garbage collection is requested before falling back.
                System.gc();
                if (NLog.isDebug()) NLog.printStackTrace(throwable);
            }
        }
        return bmOverlay;
    }

    public static Bitmap overlayBottomRight(Context context, Bitmap bmp1, Bitmap bmp2, int rightDP, int bottomDP) {
        // The offsets put bmp2's bottom-right corner the given dp in from bmp1's. For example, a
        // 1080-wide base, a 200-wide overlay and 10 dp at density 3 give x = 1080 - 200 - 30 =
        // 850.
        return drawOverlay(bmp1, bmp2, bmp1.getWidth() - bmp2.getWidth() - dpToPx(context, rightDP), bmp1.getHeight() - bmp2.getHeight() - dpToPx(context, bottomDP));
    }

    public static Bitmap overlayTopRight(Context context, Bitmap bmp1, Bitmap bmp2, int rightDP, int topDP) {
        // Same x as overlayBottomRight; y is just the top margin in pixels.
        return drawOverlay(bmp1, bmp2, bmp1.getWidth() - bmp2.getWidth() - dpToPx(context, rightDP), dpToPx(context, topDP));
    }

    public static Bitmap overlayBottomLeft(Context context, Bitmap bmp1, Bitmap bmp2, int leftDP, int bottomDP) {
        if(bmp1 != null && bmp2 != null){
            int x = dpToPx(context, leftDP);
            // The top edge is set so the watermark's bottom sits bottomDP above the base's bottom.
            // For example, a 1920-high base, a 120-high watermark and 8 dp at density 3 (24 px)
            // give y = 1920 - 120 - 24 = 1776.
            int y = bmp1.getHeight() - bmp2.getHeight() - dpToPx(context, bottomDP);
            Bitmap bmOverlay = drawOverlay(bmp1, bmp2, x, y);
            if(bmOverlay != null){
                bmp1 = bmOverlay;
            }
        } else {
            // If either bitmap is missing, the result is null.
            bmp1 = null;
        }
        return bmp1;
    }

    public static Bitmap overlayCenter(Bitmap bmp1, Bitmap bmp2, Context context) {
        // The offsets are integer halves of the size difference. If bmp2 is larger, they are
        // negative and the canvas clips whatever falls outside.
        return drawOverlay(bmp1, bmp2, (bmp1.getWidth() - bmp2.getWidth()) / 2, (bmp1.getHeight() - bmp2.getHeight()) / 2);
    }

    public static Bitmap drawTextTopLeft(Context context, Bitmap bm, String text, int textSizeDP, int color, int startXDP, int starYDP) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, textSizeDP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // drawText positions the baseline, so the text height is added to bring the top of the
        // text down to the margin.
        return drawTextOnBitmap(context, bm, text, paint, bounds, dpToPx(context, startXDP), dpToPx(context, starYDP) + bounds.height());
    }

    public static Bitmap drawTextBottomRight(Context context, Bitmap imageBitmp, String text, int textSizeDP, int color, int rightPaddingDP, int bottomPaddingDP) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, textSizeDP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = imageBitmp.getWidth() - bounds.width() - dpToPx(context, rightPaddingDP);
        // The baseline sits bottomPaddingDP above the bottom edge, so descenders can reach into
        // that margin.
        int y = imageBitmp.getHeight() - dpToPx(context, bottomPaddingDP);
        return drawTextOnBitmap(context, imageBitmp, text, paint, bounds, x, y);
    }

    public static Bitmap drawTextTopRight(Context context, Bitmap imageBitmp, String text, int textSizeDP, int color, int rightPaddingDP, int topPaddingDP) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, textSizeDP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = imageBitmp.getWidth() - bounds.width() - dpToPx(context, rightPaddingDP);
        // The text height is added so the top of the text, not its baseline, lands at the top
        // padding.
        int y = dpToPx(context, topPaddingDP) + bounds.height();
        return drawTextOnBitmap(context, imageBitmp, text, paint, bounds, x, y);
    }

    public static Bitmap drawTextBottomLeft(Context context, Bitmap imageBitmp, String text, int textSizeDP, int color, int leftPaddingDP, int bottomPaddingDP) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, textSizeDP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = dpToPx(context, leftPaddingDP);
        int y = imageBitmp.getHeight() - dpToPx(context, bottomPaddingDP);
        return drawTextOnBitmap(context, imageBitmp, text, paint, bounds, x, y);
    }

    public static Bitmap drawTextCenter(Context context, Bitmap imageBitmp, String text, int textSizeDP, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dpToPx(context, textSizeDP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (imageBitmp.getWidth() - bounds.width()) / 2;
        // A baseline at half the height plus half the text height centers the measured bounds. For
        // example, a 1000-high image and 40 px text give a baseline of 520.
        int y = (imageBitmp.getHeight() + bounds.height()) / 2;
        return drawTextOnBitmap(context, imageBitmp, text, paint, bounds, x, y);
    }

    private static Bitmap drawTextOnBitmap(Context context, Bitmap imageBitmp, String text, Paint paint, Rect bounds, int x, int y) {
        Bitmap.Config bitmapConfig = imageBitmp.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        imageBitmp = imageBitmp.copy(bitmapConfig, true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(imageBitmp);
        // x is the left edge of the text and y its baseline, both in pixels of the copy.
        canvas.drawText(text, x, y, paint);
        return imageBitmp;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        // Zero sizes or a null bitmap return the input unchanged; newHeight plays no other part.
        if(newWidth==0 || newHeight == 0 || bitmap==null){
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The factor scales the width to a third of newWidth and keeps the aspect ratio. A
        // 360-wide watermark with newWidth 1080 gets 1080 / 360 / 3 = 1.0, so it stays 360 wide.
        float magnifier = (float) (newWidth / width / 3);
        matrix.postScale(magnifier, magnifier);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // and adding 0.5 gives 8.
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }
}
