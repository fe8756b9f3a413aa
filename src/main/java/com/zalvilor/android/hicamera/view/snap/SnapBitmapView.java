package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * View of the stickers put on a photo: each sticker can be dragged, pinched, turned and deleted
 * through the {@link SnapController} and its {@link LayerManager}.
 */
public class SnapBitmapView extends View {

    private SnapController controller;
    private boolean touchResult = true;

    public SnapBitmapView(Context context) {
        super(context);
    }

    public SnapBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        controller = new SnapController(new LayerManager(), getContext());
        // the layer manager draws only once its suspended flag is set
        controller.onPause();
        controller.setViewSize(getWidth(), getHeight());
    }

    public void setStickerCallBack(LayerCallback callback) {
        controller.addItem(callback);
    }

    /**
     * Adds a sticker, selected, placed by the three matrices.
     */
    public void addLayer(ImageLayer layer, Matrix rotateMatrix, Matrix translateMatrix, Matrix scaleMatrix) {
        controller.addSprite(layer, rotateMatrix, translateMatrix, scaleMatrix);
        invalidate();
    }

    public void clearAll() {
        if (controller != null) {
            controller.startRender();
        }
    }

    /**
     * @return the image of the selected sticker, the one to delete
     */
    public ImageLayer getCurRemoveSticker() {
        return controller.getSelectedSprite();
    }

    public void removeCurrentSticker() {
        controller.flush();
        invalidate();
    }

    /**
     * @param touchResult false lets the rest of a touch that missed every sticker go to the views below
     */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (controller != null) {
            controller.setViewSize(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null) {
            return false;
        }
        touchResult = true;
        controller.onTouchEvent(event);
        invalidate();
        return touchResult;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (controller != null) {
            controller.draw(canvas);
        }
    }
}
