/*
 * Wraps a LayerManager and hands most calls straight to it, often to a manager method with a
 * different name than the wrapper. The constructor builds a hidden transform panel and a
 * color-only background, registers the background as the manager's transform listener and attaches
 * the panel; addSprite later wraps an image in a layer item, adds it and shows the panel on it.
 * draw runs an optional pending task, reports the view size to the manager once after each
 * setViewSize, then lets the manager draw.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.util.List;

/**
 * Connects a LayerManager with its background and transform panel and forwards calls to it.
 */

public class SnapController {

    private LayerManager renderer;

    private TransformImagePanel panel;

    private boolean enabled = false;

    private boolean dirty;

    private Context context;

    private boolean pendingSize = true;
    private int viewWidth = 0;
    private int viewHeight = 0;

    private Runnable pendingTask;
    private boolean paused;
    private boolean running;
    private boolean hasNewImage;
    private BitmapBackground background;

    public SnapController(LayerManager layerManager, Context context) {
        this.renderer = layerManager;
        this.context = context;
        this.panel = createPanel();
        // Starts with no bitmap, so until setBackground supplies one the background draws only its
        // color.
        this.background = new BitmapBackground(null);
        this.renderer.setTransformListener(this.background);
        // Kept hidden until addSprite assigns it a layer item.
        this.panel.visible = false;
        this.renderer.attach(this.panel);

    }

    public TransformImagePanel createPanel() {
        return new TransformImagePanel(context);
    }

    public void addItem(LayerCallback callback) {
        renderer.setLayerCallback(callback);
    }

    /**
     * Always reports the event as consumed, whatever the manager does with it.
     */
    public boolean onTouchEvent(MotionEvent e) {
        renderer.onTouchEvent(e);
        return true;
    }

    public Bitmap snapshot(SnapBitmapView view) {
        // Resets the background to color 0, no bitmap, no tiling and the view's current size
        // before capturing, so an earlier background bitmap is dropped.
        setBackground(0, null, view.getWidth(), view.getHeight(), 0, false);
        return renderer.captureBitmap();
    }

    public void addSprite(ImageLayer image, Matrix rotateMatrix, Matrix translateMatrix, Matrix scaleMatrix) {
        // The three matrices become the new item's base rotation, translation and scale; handing
        // the item to the panel makes it the edited layer and switches the panel's state when it
        // differs from the previous one.
        LayerItem layerItem = new LayerItem(image);
        layerItem.setRotateMatrix(rotateMatrix);
        layerItem.setTranslateMatrix(translateMatrix);
        layerItem.setScaleMatrix(scaleMatrix);
        renderer.addLayer(layerItem);
        panel.setSprite(layerItem);
        panel.visible = true;
    }

    public void startRender() {
        renderer.clearLayers();
    }

    public void stopRender() {
        renderer.removeLockedLayers();
    }

    public List<LayerItem> getSprites() {
        return renderer.getLayers();
    }

    public void flush() {
        renderer.removeSelected();
    }

    public ImageLayer getSelectedSprite() {
        return renderer.getSelectedLayer();
    }


    public void undo() {
        renderer.checkSelection();
    }

    public void redo() {
        renderer.clearPanelFlag();
    }

    public void setBackground(int color, Bitmap bitmap, int width, int height, int rotation, boolean useTiling) {
        // Width and height go through the setters, so the background's maxima can grow here; the
        // bitmap is stored as given, and null leaves only the color.
        background.setWidth(width);
        background.setHeight(height);
        background.setColor(color);
        background.bitmap = bitmap;
        background.setTiled(useTiling);
    }

    public void setBackgroundDrawable(Bitmap bitmap, int width, int height) {
        // The overlay's bounds are fixed at the given size; a null bitmap removes the overlay.
        if (bitmap != null) {
            BitmapDrawable dra = new BitmapDrawable(bitmap);
            dra.setBounds(0, 0, width, height);
            renderer.setOverlayDrawable(dra);
        } else {
            renderer.setOverlayDrawable(null);
        }
    }

    public void clear() {
        renderer.duplicateSelected();
    }

    public void endEdit() {
        running = false;
    }

    public void beginEdit() {
        running = true;
        dirty = false;
    }

    public void lock() {
        paused = true;
    }

    public void unlock() {
        paused = false;
        renderer.updatePanel();
    }

    public void onPause() {
        renderer.suspend();
        // Besides suspending the manager, sets the same hasNewImage flag that setEnabled writes.
        hasNewImage = true;
    }

    public void onResume() {
        renderer.resume();
    }

    public void onDestroy() {

    }

    public void setBitmap(Bitmap bitmap) {
        // Only a non-null, not-recycled bitmap reaches the manager, and only while a manager is
        // present.
        if (bitmap != null && !bitmap.isRecycled() && renderer != null) {
            renderer.setLayerBitmap(bitmap);
        }
    }

    public void setCaptureBitmap(Bitmap bitmap) {
        renderer.replaceBitmap(bitmap);
    }

    public void setSize(int width, int height) {
        renderer.setLayerSize(width, height);
    }


    public int getSpriteCount() {
        return renderer.getLayerCount();
    }

    public int getMaxSpriteCount() {
        return renderer.countUnlockedLayers();
    }

    public LayerItem getCurrentSprite() {
        return renderer.getPressedItem();
    }

    public void draw(Canvas canvas) {

        // The pending task runs on every draw until clearPendingTask or another setPendingTask
        // replaces it; draw never clears it.
        if (pendingTask != null) {
            pendingTask.run();
        }
        // The flag is copied and cleared before notifying, so each size is reported once;
        // pendingSize starts true, so the first draw reports 0 by 0 unless setViewSize ran
        // earlier.
        boolean dirtysize = pendingSize;
        int width = viewWidth;
        int height = viewHeight;
        pendingSize = false;
        if (dirtysize) {
            renderer.notifySize(width, height);
        }
        renderer.draw(canvas);
    }

    private boolean needsRedraw() {
        return (this.paused || !hasNewImage || !running || dirty) && !enabled;
    }

    public void setEnabled(boolean enabled) {
        this.hasNewImage = enabled;
        if (hasNewImage) {
        }
    }

    public void setViewSize(int width, int height) {
        // The manager learns the new size only on the next draw call.
        this.viewWidth = width;
        this.viewHeight = height;
        this.pendingSize = true;
    }

    public void setPendingTask(Runnable r) {
        pendingTask = r;
    }

    public void clearPendingTask() {
        pendingTask = null;
    }


    public void setSafeDisabled(boolean enabled) {
        // Both shadow setters lock this controller, so calls to them from different threads are
        // serialized.
        synchronized (this) {
            renderer.setAllShadows(enabled);
        }
    }

    public void setSafeDisabledAt(boolean enabled, int color) {
        synchronized (this) {
            renderer.setAllShadowsWithColor(enabled, color);
        }
    }
}
