package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the picture fitted into the view and lets the finger paint strokes over it. The strokes live on
 * a layer of the picture's size, so the eraser clears them back to the picture and
 * getRenderedBitmap() returns the picture with its strokes at full size.
 */
public class DoodleView extends View {

    private Bitmap originBitmap;
    private Bitmap doodleBitmap;
    private Canvas doodleCanvas;
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] point = new float[2];
    private float lastX;
    private float lastY;
    private int color = Color.RED;
    private int colorAlpha = 255;
    private float brushSize = 10;
    private boolean eraserMode;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOriginBitmap(Bitmap bitmap) {
        originBitmap = bitmap;
        doodleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        doodleCanvas = new Canvas(doodleBitmap);
        updateMatrix();
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorAlpha(int alpha) {
        this.colorAlpha = alpha;
    }

    /**
     * @param size stroke width on the screen, in pixels
     */
    public void setBrushSize(float size) {
        this.brushSize = size;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    public void clearDrawing() {
        if (doodleBitmap != null) {
            doodleBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    /**
     * @return a new bitmap: the picture with the strokes drawn on it
     */
    public Bitmap getRenderedBitmap() {
        Bitmap result = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(doodleBitmap, 0, 0, null);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (originBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / originBitmap.getWidth(),
                (float) getHeight() / originBitmap.getHeight());
        viewMatrix.setScale(scale, scale);
        viewMatrix.postTranslate((getWidth() - originBitmap.getWidth() * scale) / 2,
                (getHeight() - originBitmap.getHeight() * scale) / 2);
        viewMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (originBitmap == null || originBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(originBitmap, viewMatrix, bitmapPaint);
        canvas.drawBitmap(doodleBitmap, viewMatrix, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doodleCanvas == null) {
            return false;
        }
        point[0] = event.getX();
        point[1] = event.getY();
        inverseMatrix.mapPoints(point);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
            brushPaint.setStrokeWidth(brushSize * inverseMatrix.mapRadius(1f));
            if (eraserMode) {
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                brushPaint.setXfermode(null);
                brushPaint.setColor(color);
                brushPaint.setAlpha(colorAlpha);
            }
            doodleCanvas.drawPoint(lastX, lastY, brushPaint);
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            doodleCanvas.drawLine(lastX, lastY, point[0], point[1], brushPaint);
            lastX = point[0];
            lastY = point[1];
        }
        invalidate();
        return true;
    }
}
