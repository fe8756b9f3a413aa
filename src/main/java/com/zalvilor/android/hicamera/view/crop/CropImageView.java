package com.zalvilor.android.hicamera.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame over it. The frame is dragged to move it;
 * in free mode a corner is dragged to resize it. getCropImage() cuts the framed part out of the picture.
 */
public class CropImageView extends View {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int RESIZE = 2;

    private Drawable drawable;
    private final Rect imageBounds = new Rect();
    private final RectF cropRect = new RectF();
    private int cropWidth;
    private int cropHeight;
    private boolean freeMode = true;

    private int touchMode = NONE;
    private int activeCorner;
    private float lastX;
    private float lastY;
    private final float cornerSize;
    private final float minCropSize;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        cornerSize = 24 * density;
        minCropSize = 40 * density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        if (getWidth() > 0) {
            layoutImage();
        }
        invalidate();
    }

    /**
     * Puts a frame of the given size in the middle of the picture; a free frame can then be resized.
     */
    public void setCropSize(int cropWidth, int cropHeight, boolean freeMode) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.freeMode = freeMode;
        centerCropRect();
        invalidate();
    }

    /**
     * @return the framed part of the picture, in the picture's own pixels
     */
    public Bitmap getCropImage() {
        if (!(drawable instanceof BitmapDrawable) || imageBounds.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        if (source == null || source.isRecycled()) {
            return null;
        }
        float scale = (float) source.getWidth() / imageBounds.width();
        int x = Math.max(0, Math.round((cropRect.left - imageBounds.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageBounds.top) * scale));
        int width = Math.min(source.getWidth() - x, Math.round(cropRect.width() * scale));
        int height = Math.min(source.getHeight() - y, Math.round(cropRect.height() * scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    public void release() {
        drawable = null;
        imageBounds.setEmpty();
        cropRect.setEmpty();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        int width = Math.round(dw * scale);
        int height = Math.round(dh * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        imageBounds.set(left, top, left + width, top + height);
        drawable.setBounds(imageBounds);
        centerCropRect();
    }

    private void centerCropRect() {
        if (imageBounds.isEmpty()) {
            return;
        }
        float width = Math.min(cropWidth, imageBounds.width());
        float height = Math.min(cropHeight, imageBounds.height());
        if (!freeMode && cropWidth > 0 && cropHeight > 0) {
            float scale = Math.min(width / cropWidth, height / cropHeight);
            width = cropWidth * scale;
            height = cropHeight * scale;
        }
        float left = imageBounds.exactCenterX() - width / 2;
        float top = imageBounds.exactCenterY() - height / 2;
        cropRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || imageBounds.isEmpty()) {
            return;
        }
        drawable.draw(canvas);
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, cropRect.top, shadePaint);
        canvas.drawRect(imageBounds.left, cropRect.bottom, imageBounds.right, imageBounds.bottom, shadePaint);
        canvas.drawRect(imageBounds.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageBounds.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
        if (freeMode) {
            float r = cornerSize / 4;
            canvas.drawCircle(cropRect.left, cropRect.top, r, framePaint);
            canvas.drawCircle(cropRect.right, cropRect.top, r, framePaint);
            canvas.drawCircle(cropRect.left, cropRect.bottom, r, framePaint);
            canvas.drawCircle(cropRect.right, cropRect.bottom, r, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeCorner = freeMode ? findCorner(x, y) : -1;
                if (activeCorner >= 0) {
                    touchMode = RESIZE;
                } else if (cropRect.contains(x, y)) {
                    touchMode = MOVE;
                } else {
                    touchMode = NONE;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    moveCropRect(x - lastX, y - lastY);
                } else if (touchMode == RESIZE) {
                    resizeCropRect(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    // 0 = top left, 1 = top right, 2 = bottom left, 3 = bottom right
    private int findCorner(float x, float y) {
        float[] xs = {cropRect.left, cropRect.right, cropRect.left, cropRect.right};
        float[] ys = {cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) < cornerSize && Math.abs(y - ys[i]) < cornerSize) {
                return i;
            }
        }
        return -1;
    }

    private void moveCropRect(float dx, float dy) {
        dx = Math.max(imageBounds.left - cropRect.left, Math.min(imageBounds.right - cropRect.right, dx));
        dy = Math.max(imageBounds.top - cropRect.top, Math.min(imageBounds.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    private void resizeCropRect(float x, float y) {
        x = Math.max(imageBounds.left, Math.min(imageBounds.right, x));
        y = Math.max(imageBounds.top, Math.min(imageBounds.bottom, y));
        if (activeCorner == 0 || activeCorner == 2) {
            cropRect.left = Math.min(x, cropRect.right - minCropSize);
        } else {
            cropRect.right = Math.max(x, cropRect.left + minCropSize);
        }
        if (activeCorner == 0 || activeCorner == 1) {
            cropRect.top = Math.min(y, cropRect.bottom - minCropSize);
        } else {
            cropRect.bottom = Math.max(y, cropRect.top + minCropSize);
        }
    }
}
