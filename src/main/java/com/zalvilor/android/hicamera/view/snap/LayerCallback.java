/*
 * Listener for layer selection, clearing, drag-end, change and double-tap events.
 */
package com.zalvilor.android.hicamera.view.snap;

public interface LayerCallback {
    void onSelectionCleared();

    void onLayerSelected(ImageLayer layer);

    void onDragEnded();

    void onLayerChanged(ImageLayer layer);

    void onLayerDoubleTapped();
}
