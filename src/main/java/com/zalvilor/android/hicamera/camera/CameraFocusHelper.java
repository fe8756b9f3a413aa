/*
 * Shows a focus indicator where the user touched and asks the android.hardware.Camera to focus
 * there. startFocus first moves and shrinks the indicator view. If the device reports no focus
 * areas, it runs plain autofocus. Otherwise it builds a focus area and a metering area with
 * computeFocusRect, applies them, and then autofocuses. When reading or applying parameters fails,
 * the same AutoFocusCallback is called with false, so the caller gets a result instead of an
 * exception.
 */
package com.zalvilor.android.hicamera.camera;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class CameraFocusHelper {
    public static void startFocus(Camera camera, float x, float y, int screenWidth, int screenHeight, ImageView view, Camera.AutoFocusCallback callback) {
        if (camera != null) {
            // Subtracting half the view's size centers the indicator on the touch point instead of
            // putting its top-left corner there.
            view.setX(x - ((float) (view.getWidth() / 2)));
            view.setY(y - ((float) (view.getHeight() / 2)));
            view.setVisibility(View.VISIBLE);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f);
            scaleXAnimator.setDuration(200);
            scaleYAnimator.setDuration(200);
            scaleXAnimator.start();
            scaleYAnimator.start();
            Camera.Parameters parameters = null;
            try {
                parameters = camera.getParameters();
                // A device with zero focus areas can't accept a region, so it falls back to
                // whole-frame autofocus and skips building the areas.
                if (parameters != null && parameters.getMaxNumFocusAreas() <= 0) {
                    camera.autoFocus(callback);
                    return;
                }
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
                callback.onAutoFocus(false, null);
                return;
            }
            if (parameters == null) {
                callback.onAutoFocus(false, null);
                return;
            }
            // Any autofocus still running is cancelled before the new areas and mode are applied.
            // A failure here is only logged and the setup goes on.
            try {
                camera.cancelAutoFocus();
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
            List<Camera.Area> focusAreas = new ArrayList<>();
            List<Camera.Area> meteringAreas = new ArrayList<>();
            Camera.Size previewSize = parameters.getPreviewSize();
            Rect focusRect = computeFocusRect(x, y, 1.0f, screenWidth, screenHeight, previewSize);
            // Scale 1.5 makes the metering square 450 units wide against the 300-unit focus
            // square, with both built from the same touch point.
            Rect meteringRect = computeFocusRect(x, y, 1.5f, screenWidth, screenHeight, previewSize);
            try {
                // Each list holds a single area, and 1000 is the highest weight Camera.Area
                // accepts.
                focusAreas.add(new Camera.Area(focusRect, 1000));
                meteringAreas.add(new Camera.Area(meteringRect, 1000));
                parameters.setMeteringAreas(meteringAreas);
                parameters.setFocusMode("auto");
                parameters.setFocusAreas(focusAreas);
                camera.setParameters(parameters);
                camera.autoFocus(callback);
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
                callback.onAutoFocus(false, null);
            }
        }
    }

    // Maps a touch point into the camera's -1000..1000 area space; the vertical offset becomes the left edge.
    public static Rect computeFocusRect(float x, float y, float scale, int screenWidth, int screenHeight, Camera.Size size) {
        // Example on a 1080x1920 screen at scale 1: the size is 300. A touch at (1080, 0) maps y
        // to -1000 - 150 = -1150, clamped to -1000, and x to 1000 - 150 = 850, clamped to 700. The
        // result is Rect(-1000, 700, -700, 1000).
        float scaledSize = 300.0f * scale;
        int focusAreaSize = (Float.valueOf(scaledSize).intValue());
        // The upper clamp bound of 1000 - size keeps the whole square inside -1000..1000, even for
        // touches at the far screen edge.
        int clampedY = clamp(((int) ((y / screenHeight) * 2000.0f - 1000.0f)) - (focusAreaSize / 2), -1000, 1000 - focusAreaSize);
        int clampedX = clamp(((int) ((x / screenWidth) * 2000.0f - 1000.0f)) - (focusAreaSize / 2), -1000, 1000 - focusAreaSize);
        RectF rectF = new RectF((float) clampedY, (float) clampedX, (float) (clampedY + focusAreaSize), (float) (focusAreaSize + clampedX));
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Bounds x to [min, max], testing max before min.
     */
    public static int clamp(int x, int min, int max) {
        return x > max ? max : x < min ? min : x;
    }

    /**
     * Returns the view's top edge in screen coordinates, read from the second slot of
     * getLocationOnScreen.
     */
    public static int getScreenY(View view) {
        int[] locationOnScreen = new int[2];
        view.getLocationOnScreen(locationOnScreen);
        return locationOnScreen[1];
    }
}
