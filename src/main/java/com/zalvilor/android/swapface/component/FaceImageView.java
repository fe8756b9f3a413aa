/*
 * Draws dashed white boxes around face rectangles and dims everything outside them with a
 * translucent black fill, then reports which box a tap lands in. Call setScale and setDistance
 * before setFaces, because setFaces applies both to the stored rectangles at the time it runs.
 * onDraw and choosed both read the shared faces array. A tap reports the index of the first
 * matching rectangle in array order.
 */
package com.zalvilor.android.swapface.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class FaceImageView extends View {
    private Paint mPaint = new Paint();
    /**
     * Face boxes already scaled and shifted left by mDistance; null until setFaces receives a
     * non-null array.
     */
    private Rect[] faces;
    private float scale = 1.0f;
    private int BG_COLOR = 0x99000000;
    private int mDistance = 0;
    private FaceChoosedListener mListener;

    public FaceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FaceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // Each dash is 5 px drawn, then 5 px blank, starting 2 px into the pattern.
        DashPathEffect effects = new DashPathEffect(new float[]{
                5, 5, 5, 5
        }, 2f);
        mPaint.setPathEffect(effects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shift undoes the offset that setFaces subtracted. With scale 2, distance 40 and a
        // face left edge of 100, the stored 160 is drawn at 200.
        canvas.translate(mDistance, 0);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (faces != null && faces.length > 0) {
            Region region = new Region();
            for (int i = 0; i < faces.length; i++) {
                canvas.drawRect(faces[i], mPaint);

                // The clip region uses untranslated coordinates, so mDistance is added back to
                // match where the box was drawn.
                Rect rect = new Rect();
                rect.left = faces[i].left + mDistance;
                rect.right = faces[i].right + mDistance;
                rect.bottom = faces[i].bottom;
                rect.top = faces[i].top;
                if (i == 0) {
                    region.set(rect);
                } else {
                    region.op(rect, Region.Op.UNION);
                }
            }

            canvas.translate(-mDistance, 0);
            // Excluding the union of the boxes leaves the faces undimmed while BG_COLOR covers the
            // rest.
            canvas.clipRegion(region, Region.Op.DIFFERENCE);
            canvas.drawColor(BG_COLOR);

            canvas.save();
            canvas.restore();
        }
    }

    public void setFaces(Rect[] faces) {
        if (faces != null) {
            this.faces = new Rect[faces.length];
            for (int i = 0; i < faces.length; i++) {
                Rect face = faces[i];
                Rect rect = new Rect();
                Log.i("rect", "scale: " + scale + "  distance: " + mDistance);
                // Only the horizontal edges take the current mDistance offset; the vertical edges
                // are only scaled.
                rect.right = (int) (face.right * scale) - mDistance;
                rect.left = (int) (face.left * scale) - mDistance;
                rect.bottom = (int) (face.bottom * scale);
                rect.top = (int) (face.top * scale);
                this.faces[i] = rect;
            }
        }
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFaceChoosedListener(FaceChoosedListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers selection, and the event still goes on to the default View
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                Log.i("xxx", "x: " + x + " y: " + y);
                choosed(x, y);
                break;
        }
        return super.onTouchEvent(event);
    }

    private void choosed(float x, float y) {
        if (faces != null && faces.length > 0) {
            for (int i = 0; i < faces.length; i++) {
                // Touch coordinates are truncated to ints and tested against the stored, shifted
                // rectangles, so overlapping boxes resolve to the lowest index.
                boolean contain = faces[i].contains((int) x, (int) y);
                if (contain) {
                    if (mListener != null) {
                        mListener.onFaceChoosed(i);
                    }
                    return;
                }
            }
        }
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }
}
