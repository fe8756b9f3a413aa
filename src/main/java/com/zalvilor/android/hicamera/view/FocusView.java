/*
 * Draws a movable, resizable and rotatable ellipse over a blurred bitmap: the blur is masked away
 * inside the ellipse and fades back in toward its edge, and the same mask is reused by applyMask
 * to merge a sharp bitmap with the blurred one. center, radiusX, radiusY, rotation, rotationMatrix
 * and gradient are shared state written by onSizeChanged and onTouchEvent and read by onDraw,
 * applyMask and the hit test. A radial gradient that is transparent at the middle and opaque at
 * the rim is drawn with DST_IN, keeping the blurred pixels only where it is opaque; a circle is
 * squashed by a canvas scale to become the ellipse. onSizeChanged sets the first circle and fits
 * the bitmap; each touch event then moves handles or the centre and rebuilds the gradient.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.GeometryUtils;
import com.zalvilor.android.hicamera.R;

public class FocusView extends View {

    private int centerX;
    private int centerY;
    private Paint ringPaint;
    private Paint maskPaint;
    private RectF outerRect;
    /**
     * Reused every frame for the inner ring so onDraw does not allocate.
     */
    private RectF innerRect = new RectF();
    private int handleRadius;
    /**
     * Fraction of the radius over which the mask fades; the gradient stays clear out to 1 -
     * feather, so 0.3 leaves the inner 70 % sharp and ramps to full blur at the rim. It starts at
     * 0, which gives a hard edge.
     */
    private float feather;
    private float radiusX;
    private float radiusY;
    /**
     * Compared by identity with topHandle or rightHandle; null when no handle is held.
     */
    private Point dragTarget;
    private Point center;
    private Point topHandle;
    private Point rightHandle;
    /**
     * Press position; a body drag offsets the saved points by the distance from here.
     */
    private float touchDownX;
    private float touchDownY;
    private RadialGradient gradient;
    private Bitmap blurredBitmap;
    /**
     * Ellipse rotation in degrees about center, clockwise on screen.
     */
    private float rotation;
    /**
     * Handle position at press, used to check whether the finger has passed the touch slop.
     */
    private Point downPoint = new Point();
    /**
     * Set at press for a body drag, but for a handle only after the slop is exceeded.
     */
    private boolean dragging;
    /**
     * Snapshots taken at press so a body drag is applied from the starting state instead of adding
     * up per move.
     */
    private Point savedTop = new Point();
    private Point savedRight = new Point();
    private Point savedCenter = new Point();
    private RectF savedRect = new RectF();
    /**
     * Rotates the unrotated ellipse about center; shared by onDraw and applyMask.
     */
    private Matrix rotationMatrix = new Matrix();
    /**
     * Maps bitmap pixels to view pixels, scaled to fit and centred.
     */
    private Matrix bitmapMatrix = new Matrix();
    private Matrix tempMatrix = new Matrix();
    /**
     * DST_IN keeps what is already in the layer only where the drawn source has alpha.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public FocusView(Context context) {
        super(context);
        init();
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Handles are drawn with a 10 dp radius, but touches grab them within a fixed 40 px.
        handleRadius = CameraUtils.dipToPx(getContext(), 10.0f);
        int color = getResources().getColor(R.color.bg_sticker_material_tab);
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(color);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(CameraUtils.dipToPx(getContext(), 2.0f));
        center = new Point();
        topHandle = new Point();
        rightHandle = new Point();
        maskPaint = new Paint();
        ringPaint.setAntiAlias(true);
    }

    /**
     * Rotates the point back by -rotation about center, then applies the ellipse equation. For
     * center (500,500), radii 200 and 100 and no rotation, (600,550) gives 0.25 + 0.25 = 0.5, so
     * it is inside. Before onSizeChanged both radii are 0, the sum is infinite or NaN, and the
     * result is false.
     */
    private boolean isInsideEllipse(float x, float y) {
        tempMatrix.reset();
        tempMatrix.postRotate(-rotation, center.x, center.y);
        float[] src = {x, y};
        float[] dst = new float[2];
        tempMatrix.mapPoints(dst, src);
        float rx = dst[0] - center.x;
        float ry = dst[1] - center.y;
        double left = Math.pow(rx, 2) / Math.pow(radiusX, 2) + Math.pow(ry, 2) / Math.pow(radiusY, 2);
        return left <= 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        int size = w / 2;
        center.set(getCenterX(), getCenterY());
        topHandle.set(getCenterX(), getCenterY() - size);
        rightHandle.set(getWidth(), getCenterY());
        outerRect = new RectF(getCenterX() - size,
                getCenterY() - size,
                getCenterX() + size,
                getCenterY() + size);
        radiusX = radiusY = size;
        gradient = new RadialGradient(center.x, center.y,
                Math.max(radiusX, radiusY),
                new int[]{
                        Color.parseColor("#00000000"),
                        Color.parseColor("#00000000"),
                        Color.parseColor("#FF000000"),
                },
                new float[]{
                        0, 1 - feather, 1
                },
                Shader.TileMode.CLAMP
        );
        // The fit scale depends on the view size, so a bitmap set before layout, when the size was
        // 0, is fitted again here.
        if (blurredBitmap != null) {
            setBlurredBitmap(blurredBitmap);
        }
    }

    /**
     * Ignores null or recycled bitmaps and keeps the previous one.
     */
    public void setBlurredBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        blurredBitmap = bitmap;
        float scale = computeScale(getWidth(), getHeight(), blurredBitmap.getWidth(), blurredBitmap.getHeight());
        float[] offset = computeOffset(getWidth(), getHeight(), blurredBitmap.getWidth(), blurredBitmap.getHeight());
        bitmapMatrix.reset();
        bitmapMatrix.postScale(scale, scale);
        bitmapMatrix.postTranslate(offset[0], offset[1]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Everything up to restoreToCount(result) goes into an offscreen layer, so DST_IN cuts
        // only the blurred bitmap and not what lies behind this view.
        int result = canvas.saveLayer(
                0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG
        );
        if (blurredBitmap != null) {
            canvas.drawBitmap(blurredBitmap, bitmapMatrix, maskPaint);
        }
        canvas.concat(rotationMatrix);
        maskPaint.setXfermode(xfermode);
        maskPaint.setShader(gradient);
        int count = canvas.save();
        // Squashes the shorter axis: radiusX 300 and radiusY 150 scale y by 0.5 about center,
        // turning a 300 circle into a 300 × 150 ellipse, and the gradient is squashed with it.
        if (radiusX > radiusY) {
            canvas.scale(1, radiusY / radiusX, center.x, center.y);
        } else {
            canvas.scale(radiusX / radiusY, 1, center.x, center.y);
        }
        canvas.drawCircle(center.x, center.y, Math.max(radiusX, radiusY), maskPaint);
        canvas.restoreToCount(count);
        ringPaint.setAlpha(100);
        canvas.drawOval(outerRect, ringPaint);
        // The inner ring marks where the fade starts, at (1 - feather) of the outer size; the
        // stroke is halved for it and restored afterwards.
        float offsetW = outerRect.width() * (1 - feather) / 2;
        float offsetH = outerRect.height() * (1 - feather) / 2;
        ringPaint.setStrokeWidth(ringPaint.getStrokeWidth() / 2);
        innerRect.set(outerRect.centerX() - offsetW,
                outerRect.centerY() - offsetH,
                outerRect.centerX() + offsetW,
                outerRect.centerY() + offsetH);
        canvas.drawOval(innerRect, ringPaint);
        ringPaint.setStrokeWidth(ringPaint.getStrokeWidth() * 2);
        // Cleared so the next frame draws the bitmap into the layer normally instead of with
        // DST_IN.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(result);
        // Handles are drawn after the layer is restored, unrotated, because their points are
        // already in screen coordinates.
        drawHandle(canvas, topHandle);
        drawHandle(canvas, rightHandle);
    }

    /**
     * Requires blurredBitmap to be set and bitmapIn to match its pixel grid, since both are drawn
     * at the origin. bitmapIn is the base; the masked blur is laid over it, so the ellipse's
     * middle shows bitmapIn and the rim fades to blur.
     */
    public Bitmap applyMask(Bitmap bitmapIn) {
        Paint p = new Paint();
        Bitmap bitmapOut = Bitmap.createBitmap(blurredBitmap.getWidth(), blurredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmapOut == null || bitmapOut.isRecycled()) {
            return null;
        }
        Canvas canvas = new Canvas(bitmapOut);

        canvas.drawBitmap(bitmapIn, 0, 0, p);

        int result = canvas.saveLayer(
                0, 0, bitmapOut.getWidth(), bitmapOut.getHeight(), p, Canvas.ALL_SAVE_FLAG
        );
        canvas.drawBitmap(blurredBitmap, 0, 0, p);
        Matrix tempMatrix = new Matrix();
        bitmapMatrix.invert(tempMatrix);
        // Rotation first, then the inverse fit, so the ellipse defined in view coordinates lands
        // on the same area of the bitmap.
        tempMatrix.preConcat(rotationMatrix);
        canvas.concat(tempMatrix);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        p.setShader(gradient);
        int count = canvas.save();
        if (radiusX > radiusY) {
            canvas.scale(1, radiusY / radiusX, center.x, center.y);
        } else {
            canvas.scale(radiusX / radiusY, 1, center.x, center.y);
        }
        canvas.drawCircle(center.x, center.y, Math.max(radiusX, radiusY), p);
        canvas.restoreToCount(count);
        canvas.restoreToCount(result);
        return bitmapOut;
    }

    /**
     * Picks the smaller ratio so the whole bitmap fits in the view.
     */
    private float computeScale(float targetWidth, float targetHeight, float width, float height) {
        float scaleX = targetWidth / width;
        float scaleY = targetHeight / height;
        return scaleX > scaleY ? scaleY : scaleX;
    }

    /**
     * Centres the bitmap along the axis with spare room: a 1000 × 1000 bitmap in a 1080 × 1920
     * view is scaled by 1.08, giving a y offset of (1920 - 1080) / 2 = 420 and x offset 0.
     */
    private float[] computeOffset(float targetWidth, float targetHeight, float width, float height) {
        float[] result = new float[2];
        float scaleX = targetWidth / width;
        float scaleY = targetHeight / height;
        if (scaleX > scaleY) {
            float offset = targetWidth - width * scaleY;
            offset /= 2;
            result[0] = offset;
            result[1] = 0;
        } else {
            float offset = targetHeight - height * scaleX;
            offset /= 2;
            result[1] = offset;
            result[0] = 0;
        }
        return result;
    }

    private void drawHandle(Canvas canvas, Point point) {
        ringPaint.setAlpha(255);
        // Style is set back to STROKE after each handle because the ring ovals share this paint.
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(point.x, point.y, handleRadius, ringPaint);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                // The top handle is checked first, then the right handle, then the ellipse body; a
                // press that hits none of them does nothing.
                if (GeometryUtils.distance(x, y, topHandle.x, topHandle.y) < 40) {
                    dragTarget = topHandle;
                    downPoint.set(topHandle.x, topHandle.y);
                } else if (GeometryUtils.distance(x, y, rightHandle.x, rightHandle.y) < 40) {
                    dragTarget = rightHandle;
                    downPoint.set(rightHandle.x, rightHandle.y);
                } else if (isInsideEllipse(x, y)) {
                    dragging = true;
                    savedTop.set(topHandle.x, topHandle.y);
                    savedRight.set(rightHandle.x, rightHandle.y);
                    savedCenter.set(center.x, center.y);
                    savedRect.set(outerRect.left, outerRect.top, outerRect.right, outerRect.bottom);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragTarget = null;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragTarget != null) {
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Measured from the handle's position at press, not from the touch point.
                    if (GeometryUtils.distance(x, y, downPoint.x, downPoint.y) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        float radius = (float) GeometryUtils.distance(x, y, center.x, center.y);
                        float[] point = new float[2];
                        rotationMatrix.reset();
                        // Points the grabbed handle at the finger. Holding the top handle with the
                        // finger 100 px right of center gives atan2(-100, 0) = -90°, negated to
                        // 90, so the ellipse turns 90° clockwise; the right handle sits 90° after
                        // the top one, hence the extra 90.
                        double angle = -(Math.atan2(center.x - x, center.y - y) * 180 / Math.PI);
                        if (dragTarget == rightHandle) {
                            angle += 90;
                        }
                        rotation = (float) angle;
                        rotationMatrix.postRotate((float) angle, center.x, center.y);
                        if (dragTarget == topHandle) {
                            topHandle.set((int) x, (int) y);
                            // The finger's distance from center becomes this axis's radius, and
                            // the other handle is rebuilt from the current other radius through
                            // the new rotation, so the two handles stay at right angles.
                            radiusY = radius;
                            float[] src = {center.x + radiusX, center.y};
                            rotationMatrix.mapPoints(point, src);
                            rightHandle.set((int) point[0], (int) point[1]);
                        } else if (dragTarget == rightHandle) {
                            rightHandle.set((int) x, (int) y);
                            radiusX = radius;
                            float[] src = {center.x, center.y + radiusY};
                            rotationMatrix.mapPoints(point, src);
                            topHandle.set((int) point[0], (int) point[1]);
                        }
                        // outerRect stays unrotated; rotation is applied only through
                        // rotationMatrix when drawing.
                        outerRect.set(center.x - radiusX, center.y - radiusY, center.x + radiusX, center.y + radiusY);
                    }
                } else if (dragging) {
                    float diffX = x - touchDownX;
                    float diffY = y - touchDownY;
                    // Offsets are truncated to whole pixels, and the rotation matrix is rebuilt
                    // around the new center.
                    center.set(savedCenter.x + (int) diffX, savedCenter.y + (int) diffY);
                    topHandle.set(savedTop.x + (int) diffX, savedTop.y + (int) diffY);
                    rightHandle.set(savedRight.x + (int) diffX, savedRight.y + (int) diffY);
                    outerRect.set(center.x - radiusX, center.y - radiusY, center.x + radiusX, center.y + radiusY);
                    rotationMatrix.reset();
                    rotationMatrix.postRotate(rotation, center.x, center.y);
                }
                break;
            default:
        }
        // Rebuilt after every event because center or radius may have changed; returning true
        // keeps the rest of the gesture coming to this view.
        gradient = new RadialGradient(center.x, center.y,
                Math.max(radiusX, radiusY),
                new int[]{
                        Color.parseColor("#00000000"),
                        Color.parseColor("#00000000"),
                        Color.parseColor("#FF000000"),
                },
                new float[]{
                        0, 1 - feather, 1
                },
                Shader.TileMode.CLAMP
        );
        invalidate();
        return true;
    }

    public void setFeather(float feather) {
        this.feather = feather;
        // Before layout the radii are 0; onSizeChanged then builds the gradient with the stored
        // feather. Values from 0 to 1 keep the gradient stops in order.
        if (radiusX > 0 && radiusY > 0) {
            gradient = new RadialGradient(center.x, center.y,
                    Math.max(radiusX, radiusY),
                    new int[]{
                            Color.parseColor("#00000000"),
                            Color.parseColor("#00000000"),
                            Color.parseColor("#FF000000"),
                    },
                    new float[]{
                            0, 1 - feather, 1
                    },
                    Shader.TileMode.CLAMP
            );
            invalidate();
        }
    }

    /**
     * The view's own centre from the last size change, not the ellipse centre after a drag.
     */
    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }
}
