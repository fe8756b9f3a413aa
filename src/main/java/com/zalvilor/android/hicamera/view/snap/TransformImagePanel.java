/*
 * Edits one layer item: draws its outline and three icons at its transformed corners, and converts
 * touch input into scale, rotation and translation for it. A down on the zoom icon switches to
 * single-finger mode, where distance and angle around the item's centre set scale and rotation;
 * otherwise the scale and rotate detectors (two or more pointers) and the pan detector accumulate
 * into fields that are written as the item's delta matrices on every event. On ACTION_UP totals
 * become base matrices, deltas return to identity and accumulators reset. Hit tests use icon
 * bounds set by the last draw.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.ralsadex.framework.log.NLog;

/**
 * Draws the frame and the zoom, delete and confirm icons of the current layer and
 * turns touch gestures into scale, rotation and translation of that layer.
 */

public class TransformImagePanel {

    /**
     * The edited item; while null, draw and onTouchEvent do nothing.
     */
    private LayerItem sprite;

    public boolean visible = true;

    /**
     * Six floats written by draw: the local corners (width,height), (0,0) and (width,0) mapped
     * through the item's matrix, giving the zoom, delete and confirm icon centres.
     */
    protected float[] cornerPoints;

    /**
     * Finger position at the single-finger ACTION_DOWN; paired with startCenter, the item's mapped
     * centre at that moment.
     */
    private PointF touchDown = new PointF();

    private PointF startCenter;

    private Context context;
    /**
     * Only SingleFingleTrans changes touch handling; Normal and SpriteChange both take the
     * detector path.
     */
    private State state = State.Normal;


    /**
     * Gesture accumulators since the last ACTION_UP, starting at identity values: rotation in
     * degrees, translation in pixels, scale as a factor.
     */
    private float rotation = 0;
    private float translateX = 0;
    private float translateY = 0;
    private float scale = 1;


    private Drawable zoomIcon;
    private Drawable deleteIcon;
    private Drawable confirmIcon;
    public float width;
    public float height;
    public float centerX;
    public float centerY;
    public float top;
    public float bottom;
    public float left;
    public float right;

    public Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private RotateGesture rotateDetector;
    private PanGesture moveDetector;

    public TransformImagePanel(Context context) {
        setContext(context);
        this.zoomIcon = context.getResources().getDrawable(R.drawable.sticker_zoom);
        this.deleteIcon = context.getResources().getDrawable(R.drawable.sticker_del);
        this.confirmIcon = context.getResources().getDrawable(R.drawable.sticker_sure);
        scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
        rotateDetector = new RotateGesture(context, new RotateHandler());
        moveDetector = new PanGesture(context, new MoveHandler());
    }

    public LayerItem getSprite() {
        return sprite;
    }

    public void setSprite(LayerItem sprite) {
        // State changes only when a different item is assigned; re-assigning the same item keeps
        // the current mode.
        if (this.sprite != sprite) {
            this.sprite = sprite;
            this.state = State.SpriteChange;
        }
    }

    private enum State {
        Normal,
        SpriteChange,
        SingleFingleTrans
    }

    public void draw(Canvas canvas) {
        if (sprite == null) {
            return;
        }
        if (!visible) {
            return;
        }
        // Corners are recomputed on each draw so the icons follow the item's current matrix.
        updateCornerPoints();

        drawOutline(canvas);

        //图标所画的位置
        float diw = CameraUtils.dipToPx(context, 12);
        // Each icon is a square twice this size centred on its corner; if dipToPx returns 24, a
        // corner at (100,50) gives bounds (76,26)-(124,74).
        float diy = CameraUtils.dipToPx(context, 12);
        //缩放图标
        zoomIcon.setBounds(
                (int) (cornerPoints[0] - diw),
                (int) (cornerPoints[1] - diy),
                (int) (cornerPoints[0] + diw),
                (int) (cornerPoints[1] + diy));

        zoomIcon.draw(canvas);
        //删除图标
        deleteIcon.setBounds(
                (int) (cornerPoints[2] - diw),
                (int) (cornerPoints[3] - diy),
                (int) (cornerPoints[2] + diw),
                (int) (cornerPoints[3] + diy));
        deleteIcon.draw(canvas);
        //确定图标
        confirmIcon.setBounds(
                (int) (cornerPoints[4] - diw),
                (int) (cornerPoints[5] - diy),
                (int) (cornerPoints[4] + diw),
                (int) (cornerPoints[5] + diy));
        confirmIcon.draw(canvas);
    }

    /**
     * Maps the four local corners and joins them into a quadrilateral; the outline is drawn only
     * while the image layer reports not selected.
     */
    private void drawOutline(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(255, 159, 176));
        float pts[] = {
                0, 0,
                sprite.width, 0,
                sprite.width, sprite.height,
                0, sprite.height
        };
        sprite.getMatrix().mapPoints(pts);

        if (!sprite.getImageLayer().isSelected()) {
            canvas.drawLine(pts[0], pts[1], pts[2], pts[3], paint);
            canvas.drawLine(pts[2], pts[3], pts[4], pts[5], paint);
            canvas.drawLine(pts[0], pts[1], pts[6], pts[7], paint);
            canvas.drawLine(pts[6], pts[7], pts[4], pts[5], paint);
        }
    }

    public boolean onTouchEvent(MotionEvent e) {
        if (sprite == null) {
            return false;
        }

        // The zoom hit uses bounds from the last draw. The down is handled here and again just
        // below, because state is now SingleFingleTrans; the second call records the same point
        // and centre.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (hitZoomIcon((int) e.getX(), (int) e.getY())) {
                state = State.SingleFingleTrans;
                handleSingleFingerTouch(e);
            }
        }

        if (state == State.SingleFingleTrans) {
            handleSingleFingerTouch(e);
        } else {
            // handle two points
            if (e.getPointerCount() >= 2) {
                try {
                    scaleDetector.onTouchEvent(e);
                    rotateDetector.onTouchEvent(e);
                } catch (Exception err) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(err);
                    }
                }
            }
            this.moveDetector.onTouchEvent(e);
            // Deltas are rebuilt from the accumulators on every event; e.g. scale 1.5, rotation
            // -10 and translation (20,5) become three separate delta matrices kept beside the
            // item's base ones.
            Matrix m = new Matrix();
            //scale
            m.postScale(scale, scale);
            sprite.setScaleDelta(m);

            m = new Matrix();
            //rotate
            m.postRotate(rotation);
            sprite.setRotateDelta(m);

            m = new Matrix();
            //translate
            m.postTranslate(translateX, translateY);
            sprite.setTranslateDelta(m);
            // Only a plain ACTION_UP commits: totals replace the base matrices, deltas go back to
            // identity and the accumulators reset so the next gesture starts from the committed
            // pose.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                sprite.setTranslateMatrix(sprite.getTotalTranslateMatrix());
                sprite.setTranslateDelta(new Matrix());

                sprite.setScaleMatrix(sprite.getTotalScaleMatrix());
                sprite.setScaleDelta(new Matrix());

                sprite.setRotateMatrix(sprite.getTotalRotateMatrix());
                sprite.setRotateDelta(new Matrix());

                scale = 1;
                rotation = 0;
                translateX = 0;
                translateY = 0;
            }
        }
        return true;
    }


    /**
     * @return true if the point (x, y) hits the zoom icon
     */
    public boolean hitZoomIcon(int x, int y) {
        Rect bounds = zoomIcon.getBounds();
        // Grows the hit area by 4 pixels per side; Rect.contains excludes right and bottom edges,
        // so bounds 76..124 accept x from 72 to 127.
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    public boolean hitConfirmIcon(int x, int y) {
        Rect bounds = confirmIcon.getBounds();
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    /**
     * @return true if the point (x, y) hits the delete icon
     */
    public boolean hitDeleteIcon(int x, int y) {
        Rect bounds = deleteIcon.getBounds();
        bounds.inset(-4, -4);
        return bounds.contains(x, y);
    }

    /**
     * ACTION_DOWN fixes the reference point and centre, ACTION_MOVE sets scale and rotation deltas
     * relative to them, ACTION_UP commits them.
     */
    public void handleSingleFingerTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown.set(e.getX(), e.getY());
            startCenter = getCenter();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix matrix = new Matrix();
            float length0 = distance(startCenter, touchDown);
            float length1 = distance(startCenter, new PointF(e.getX(), e.getY()));
            // Scale is the ratio of the finger's distances from the centre: centre (100,100), down
            // at (160,180) is 100 away, a move to (190,220) is 150 away, giving 1.5.
            this.scale = length1 / length0;
            if (sprite != null) {
                // Once the diagonal is shorter than 70dp, only allow growing
                int min = CameraUtils.dipToPx(context, 70);
                float pts[] = computeCornerPoints();
                float dx = pts[0] - pts[2];
                float dy = pts[1] - pts[3];
                // Squared lengths avoid a square root; when the mapped diagonal from (0,0) to
                // (width,height) is under 70dp, a scale of 1 or less returns early and leaves the
                // previous move's delta, while growth still applies.
                if (dx * dx + dy * dy < min * min) {
                    if (this.scale <= 1.0f) {
                        return; // too small, don't zoom further
                    }
                }
            }
            //缩放
            matrix.setScale(this.scale, this.scale);
            sprite.setScaleDelta(matrix);
            // rotate

            Vector2D o = new Vector2D(startCenter.x, startCenter.y);
            Vector2D p = new Vector2D(touchDown.x, touchDown.y);
            p.subtractSelf(o);
            Vector2D q = new Vector2D(e.getX(), e.getY());
            q.subtractSelf(o);
            // Angle of the current finger vector minus that of the down vector, both taken about
            // the centre: down straight right of it and now straight below gives pi/2, so a 90
            // degree rotate delta.
            double radians = q.angleBetween(p);
            float degree = (float) Math.toDegrees(radians);
            Log.v("Angle", "radius    " + radians);
            Log.v("Angle", "angle    " + degree);
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(degree);
            sprite.setRotateDelta(rotateMatrix);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {

            // Commits only scale and rotation; translation is untouched in this mode. State
            // returns to Normal so later events go to the detectors.
            sprite.setScaleMatrix(sprite.getTotalScaleMatrix());

            sprite.setScaleDelta(new Matrix());

            sprite.setRotateMatrix(sprite.getTotalRotateMatrix());
            sprite.setRotateDelta(new Matrix());

            scale = 1;
            state = State.Normal;
        }
    }

    /**
     * Same points as computeCornerPoints, but stored as the icon layout; computeCornerPoints
     * returns a fresh array for the size check without moving the icons.
     */
    private void updateCornerPoints() {
        float pts[] = {
                sprite.width, sprite.height,
                0, 0,
                sprite.width, 0
        };
        sprite.getMatrix().mapPoints(pts);

        NLog.v("updateConnerPts", ",0=" + pts[0] + ",1=" + pts[1] + ",2=" + pts[2] + ",3=" + pts[3]);
        cornerPoints = pts;
    }

    private float[] computeCornerPoints() {
        float pts[] = {
                sprite.width, sprite.height,
                0, 0,
                sprite.width, 0
        };
        NLog.v("getUpdateConnerPts", ",0=" + pts[0] + ",1=" + pts[1] + ",2=" + pts[2] + ",3=" + pts[3]);
        sprite.getMatrix().mapPoints(pts);
        return pts;
    }

    /**
     * Maps the item's local centre through its matrix; null when no item is set.
     */
    private PointF getCenter() {
        PointF point;
        if (sprite == null) {
            point = null;
        } else {
            RectF rect = new RectF(0, 0, sprite.width, sprite.height);
            Matrix matrix = sprite.getMatrix();
            float pts[] = {
                    rect.centerX(), rect.centerY()
            };
            matrix.mapPoints(pts);
            point = new PointF(pts[0], pts[1]);

        }
        return point;
    }

    private float distance(PointF p0, PointF p1) {
        return (float) Math.sqrt((p1.x - p0.x)
                * (p1.x - p0.x) + (p1.y - p0.y) * (p1.y - p0.y));
    }

    private float angle(PointF start, PointF end) {
        float vx = start.x - end.x;
        float vy = start.y - end.y;
        return (float) Math.toDegrees(Math.atan2(vy, vx));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private class RotateHandler extends RotateGesture.DefaultRotateListener {
        @Override
        public boolean onBeginRotate(RotateGesture rotate) {
            // Subtracts the detector's angle, so rotation has the opposite sign, and keeps
            // accumulating across callbacks until ACTION_UP.
            rotation -= rotate.getRotationAngle();
            return true;
        }
    }

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            // Accumulated scale is clamped to 0.1..10; e.g. 8 times a factor of 1.5 gives 12,
            // stored as 10.
            scale = Math.max(0.1f, Math.min(scale, 10.0f));
            return true;
        }
    }

    private class MoveHandler extends PanGesture.DefaultPanListener {
        @Override
        public boolean onBeginPan(PanGesture pan) {
            PointF pointF = pan.getDelta();
            // Each pan delta adds to the translation, which the current onTouchEvent pass then
            // writes as the translate delta.
            translateX += pointF.x;
            translateY += pointF.y;
            return true;
        }
    }

}
