/*
 * Keeps the layers in an ordered list where later items are drawn later and so appear on top, and
 * routes touches and drawing for them. draw works only while the suspended flag is set; it paints
 * the background, each item in list order, the panel, and finally an overlay drawable. Touches go
 * first to onTouchEvent, which hit-tests from the top of the list, makes the hit item the panel's
 * sprite, then feeds the gesture detector and the panel. The panel holds the current selection, so
 * attach must supply it before calling methods that use panel directly, such as onTouchEvent or
 * removeSelected.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

public class LayerManager {

    private TransformImagePanel panel;

    private BitmapDrawable overlayDrawable;

    private LayerCallback layerCallback;

    private GestureDetector gestureDetector;

    /**
     * Changed by touch handling and by the shadow and clear helpers; several of these synchronize
     * on this list, and removeLockedLayers swaps it for a new instance.
     */
    private List<LayerItem> layers = new LinkedList<LayerItem>();

    private boolean suspended;

    private BitmapBackground transformListener;

    /**
     * Item found under the last ACTION_DOWN, or null when the press hit no selectable item.
     * Presses on the zoom and delete icons leave it unchanged.
     */
    LayerItem pressedItem;

    /**
     * Constructor
     */
    public LayerManager() {
        super();
    }

    /**
     * @param layer the layer to add
     */
    public void addLayer(LayerItem layer) {
        ((LinkedList<LayerItem>) layers).addLast(layer);
    }

    /**
     * @return the layers
     */
    public List<LayerItem> getLayers() {
        // Returns the live list, not a copy. A reference held across removeLockedLayers still
        // points to the old list, which that method clears.
        return layers;
    }

    public void removeLayer(LayerItem layer) {
        layers.remove(layer);
    }

    /**
     * Custom draw.
     */
    public void draw(Canvas canvasBitmap) {
        // Nothing is drawn unless the flag has been set through suspend()
        if (!isSuspended()) {
            return;
        }

        // draw the transform bitmap
        BitmapBackground transformListener = getTransformListener();
        if (transformListener != null) {
            transformListener.draw(canvasBitmap);
        }

        // draw any sprites
        List<LayerItem> sprites = getLayersList();
        // Holding the list lock during the loop keeps methods that also lock on it, such as the
        // shadow setters and the clearing step of clearLayers, from running while items are drawn.
        synchronized (sprites) {
            for (int i = 0; i < sprites.size(); i++) {
                sprites.get(i).draw(canvasBitmap);
            }
        }

        // draw the panel
        if (panel != null) {
            panel.draw(canvasBitmap);
        }

        // draw the bitmap
        BitmapDrawable overlayDrawable = getOverlayDrawable();
        if (overlayDrawable != null) {
            overlayDrawable.draw(canvasBitmap);
        }
    }

    /**
     * on attach
     *
     * @param panel
     */
    public void attach(TransformImagePanel panel) {
        // Each attach replaces the panel, but the gesture detector is built only once, from the
        // first panel's context.
        assignPanel(panel);
        if (gestureDetector == null) {
            gestureDetector =
                    new GestureDetector(panel.getContext(),
                            new GestureDetector.SimpleOnGestureListener() {

                                public boolean onSingleTapUp(MotionEvent event) {
                                    // Finding the tapped item also fires onLayerSelected. Moving
                                    // it to the end of the list draws it above the others and
                                    // makes it the first hit in later searches.
                                    LayerItem item =
                                            findLayerAtWithListener(event.getX(), event.getY());

                                    if (item != null) {
                                        // bring to front
                                        removeLayer(item);
                                        addLayer(item);
                                    }
                                    return true;
                                }

                                public void onShowPress(MotionEvent e) {

                                }

                                @Override
                                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                                        float distanceX, float distanceY) {
                                    return false;
                                }

                                @Override
                                public void onLongPress(MotionEvent e) {

                                }

                                @Override
                                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                                       float velocityX, float velocityY) {
                                    return false;
                                }

                                @Override
                                public boolean onDown(MotionEvent e) {
                                    return false;
                                }

                                @Override
                                public boolean onDoubleTap(MotionEvent e) {
                                    LayerCallback callback = getLayerCallback();
                                    if (callback != null) {
                                        callback.onLayerDoubleTapped();
                                    }
                                    return false;
                                }

                            });
        }
    }

    public void removeSelected() {
        // Removes the panel's current sprite from the list and clears the selection; nothing
        // happens when no sprite is set.
        LayerItem item = panel.getSprite();
        List<LayerItem> list = getLayersList();
        if (list != null && item != null) {
            list.remove(item);
            panel.setSprite(null);
        }
    }

    public void onDetach() {
    }

    public void updatePanel() {
        if (panel != null) {
        }
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    /**
     * draw builds shadows only for layers whose isSelected is true, so only those can hold a
     * shadow cache, and only those are released before the list is emptied.
     */
    public void clearLayers() {
        if (layers != null) {
            if (layers.size() > 0) {
                for (int i = 0; i < layers.size(); i++) {
                    LayerItem item = layers.get(i);

                    if (item.getImageLayer().isSelected()) {
                        item.getImageLayer().recycleShadow();
                    }
                }
            }

            synchronized (layers) {
                layers.clear();
            }
        }
    }

    /**
     * Copies the items whose image layer is not selected into a new list. The old list object is
     * cleared first, so any reference to it obtained from getLayers becomes empty.
     */
    public void removeLockedLayers() {
        int i;
        int size = layers.size();

        if (layers != null && size > 0) {
            List<LayerItem> newLayers = new LinkedList<LayerItem>();

            for (i = 0; i < size; i++) {
                if (!layers.get(i).getImageLayer().isSelected()) {
                    newLayers.add(layers.get(i));
                }
            }

            layers.clear();
            layers = null;

            layers = newLayers;
        }
    }

    public int getLayerCount() {
        return layers.size();
    }

    /**
     * Counts the same items that removeLockedLayers would keep.
     */
    public int countUnlockedLayers() {
        int count = 0, i;
        if (layers != null && layers.size() > 0) {
            for (i = 0; i < layers.size(); i++) {
                if (!layers.get(i).getImageLayer().isSelected()) {
                    count++;
                }
            }
        }

        return count;
    }

    public void setTransformListener(BitmapBackground listener) {
        this.transformListener = listener;
    }

    public void setOverlayDrawable(BitmapDrawable drawable) {
        this.overlayDrawable = drawable;
    }

    public ImageLayer getSelectedLayer() {
        LayerItem sprite = panel.getSprite();
        return sprite != null ? sprite.getImageLayer() : null;
    }

    public void checkSelection() {
        if (panel.getSprite() != null) {

        }
    }

    public void clearPanelFlag() {
        if (panel != null) {
            panel.visible = false;
        }
    }

    public void setLayerBitmap(Bitmap bitmap) {
        // Ignores null or recycled bitmaps, and does nothing when there is no panel or no selected
        // sprite.
        if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
            return;
        }

        LayerItem item;

        if (panel != null) {
            item = panel.getSprite();
            if (item != null) {
                ImageLayer imageLayer = item.getImageLayer();

                if (imageLayer != null) {
                    imageLayer.setBitmap(bitmap);

                    // The item's size takes the passed bitmap's dimensions. These can differ from
                    // the image layer's stored bitmap when setBitmap downscales an unselected
                    // layer.
                    item.width = bitmap.getWidth();
                    item.height = bitmap.getHeight();
                }
            }

        }
    }

    public void setLayerSize(int width, int height) {
        LayerItem item;

        item = panel.getSprite();
        // Cropped layers keep their size, since their reported size comes from
        // cropWidth/cropHeight.
        if (item != null && !item.getImageLayer().isCropped()) {
            item.width = width;
            item.height = height;
        }
    }

    public void replaceBitmap(Bitmap newBitmap) {
        LayerItem item = panel.getSprite();
        ImageLayer imageLayer = item.getImageLayer();

        imageLayer.setBitmap(newBitmap);
        // Each call flips the border visibility as well as swapping the bitmap.
        imageLayer.setBorderVisible(!imageLayer.isBorderVisible());

        item.width = newBitmap.getWidth();
        item.height = newBitmap.getHeight();
    }

    public void duplicateSelected() {
        // duplicate the current sprite
        LayerItem sprite = panel.getSprite();
        if (sprite != null) {
            LayerItem duplicateSprite = null;
            try {
                duplicateSprite = sprite.duplicate();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            addLayer(duplicateSprite);
            panel.setSprite(duplicateSprite);
        }
    }

    public LayerItem findLayerAt(float x, float y) {
        int count = getLayerCount();
        // Searches from the end of the list, where the top-most drawn item sits; with three items,
        // index 2 is checked first. Items whose selectable flag is false are skipped.
        for (int i = count - 1; i >= 0; i--) {
            LayerItem item = layers.get(i);

            if (item.selectable) {
                if (item.contains(x, y)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Same search as findLayerAt, but it also fires onLayerSelected with the hit item's image
     * layer before returning it.
     */
    public LayerItem findLayerAtWithListener(float x, float y) {
        int count = getLayerCount();
        for (int i = count - 1; i >= 0; i--) {
            LayerItem currentLayer = layers.get(i);

            if (currentLayer.selectable) {
                if (currentLayer.contains(x, y)) {
                    if (layerCallback != null) {
                        layerCallback.onLayerSelected(currentLayer.getImageLayer());
                    }
                    return currentLayer;
                }
            }
        }

        return null;
    }

    /**
     * @param event the touch event
     * @return true if handled
     */
    public boolean onTouchEvent(MotionEvent event) {
        // On a press, the panel's zoom and delete icons are checked before any layer hit-test. A
        // hit on either hands the event straight to the panel, without changing the selection or
        // reaching the gesture detector.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (panel.hitZoomIcon((int) event.getX(), (int) event.getY())) {
                return panel.onTouchEvent(event);
            } else if (panel.hitDeleteIcon((int) event.getX(), (int) event.getY())) {
                if (layerCallback != null) {
                    layerCallback.onSelectionCleared();
                }
                return panel.onTouchEvent(event);
            }

            LayerItem item = findLayerAt(event.getX(), event.getY());

            // Selecting an item makes the panel visible. A press on empty space clears the
            // selection and fires onDragEnded.
            if (item != null) {
                panel.visible = true;
                pressedItem = item;
                panel.setSprite(item);
            } else {
                panel.setSprite(null);
                pressedItem = null;
                if (layerCallback != null) {
                    layerCallback.onDragEnded();
                }
            }
        }

        // Every other event, including moves and releases, reaches the gesture detector for tap
        // and double-tap handling before the panel gets it.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        return panel.onTouchEvent(event);
    }

    public void notifySize(int w, int h) {
        // Stores the view size on the background. captureBitmap divides by these values, so they
        // must be non-zero before a capture.
        if (transformListener != null) {
            transformListener.setWidth(w);
            transformListener.setHeight(h);
        }
    }

    /**
     * Renders all layers at the background's maximum size by scaling the canvas; for example, a
     * 1000-wide view with a max width of 2000 gives a factor of 2. The panel's visible flag is
     * cleared first and not restored. draw paints only while suspended, so suspend() must be in
     * effect for a non-empty result, and a background must be set.
     */
    public Bitmap captureBitmap() {

        if (panel != null) {
            if (panel.visible) {
                panel.visible = false;
            }
        }

        int dW = transformListener.getMaxWidth();
        int dH = transformListener.getMaxHeight();

        float sfx = (float) dW / transformListener.getWidth();
        float sfy = (float) dH / transformListener.getHeight();

        Bitmap bkgImage = Bitmap.createBitmap(dW, dH, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bkgImage);
        canvas.scale(sfx, sfy);
        draw(canvas);

        return bkgImage;
    }

    public void setLayerCallback(LayerCallback callback) {
        layerCallback = callback;
    }

    public LayerItem getPressedItem() {
        return pressedItem;
    }

    /**
     * Affects only items whose image layer isSelected, which are the layers that draw shadows.
     */
    public void setAllShadows(boolean enabled) {
        if (layers != null) {
            synchronized (layers) {
                if (layers.size() > 0) {
                    for (int i = 0; i < layers.size(); i++) {
                        LayerItem item = layers.get(i);

                        if (item.getImageLayer().isSelected()) {
                            item.getImageLayer().setShadowEnabled(enabled);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same selection rule as setAllShadows; a changed colour also discards each affected layer's
     * cached shadow.
     */
    public void setAllShadowsWithColor(boolean enabled, int color) {
        if (layers != null) {
            synchronized (layers) {
                if (layers.size() > 0) {
                    for (int i = 0; i < layers.size(); i++) {
                        LayerItem item = layers.get(i);

                        if (item.getImageLayer().isSelected()) {
                            item.getImageLayer().setShadow(enabled, color);
                        }
                    }
                }
            }
        }
	}

    /**
     * @return the transformListener
     */
    protected BitmapBackground getTransformListener() {
        return transformListener;
    }

    /**
     * @param transformListener the transformListener to set
     */
    protected void assignTransformListener(BitmapBackground transformListener) {
        this.transformListener = transformListener;
    }

    /**
     * @return the overlayDrawable
     */
    protected BitmapDrawable getOverlayDrawable() {
        return overlayDrawable;
    }

    /**
     * @param overlayDrawable the overlayDrawable to set
     */
    protected void assignOverlayDrawable(BitmapDrawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
    }

    /**
     * @return the sprites
     */
    protected List<LayerItem> getLayersList() {
        return layers;
    }

    /**
     * @param list the sprites to set
     */
    protected void assignLayers(List<LayerItem> list) {
        // Replaces the list wholesale; draw and the hit tests use whichever list is set here.
        this.layers = list;
    }

    /**
     * @return the panel
     */
    protected TransformImagePanel getPanel() {
        return panel;
    }

    /**
     * @param panel the panel to set
     */
    protected void assignPanel(TransformImagePanel panel) {
        this.panel = panel;
    }

    /**
     * @return the suspended
     */
    protected boolean isSuspended() {
        return suspended;
    }

    /**
     * @param suspended the suspended to set
     */
    protected void assignSuspended(boolean suspended) {
        // Sets the same flag that suspend and resume change.
        this.suspended = suspended;
    }

    /**
     * @return the layerCallback
     */
    protected LayerCallback getLayerCallback() {
        return layerCallback;
    }

    /**
     * @param layerCallback the layerCallback to set
     */
    protected void assignLayerCallback(LayerCallback layerCallback) {
        this.layerCallback = layerCallback;
    }

    /**
     * @return the gestureDetector
     */
    protected GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /**
     * @param gestureDetector the gestureDetector to set
     */
    protected void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

}
