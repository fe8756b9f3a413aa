package com.zalvilor.android.hicamera.view.snap;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker on the snap view: its image layer and where it sits. Scale and rotation turn the sticker
 * about its centre, then the translation moves it; each has a committed matrix and a delta matrix for
 * the gesture going on.
 */
public class LayerItem implements Cloneable {

    public int width;
    public int height;
    public boolean selectable = true;

    private ImageLayer imageLayer;
    private Matrix scaleMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix translateMatrix = new Matrix();
    private Matrix scaleDelta = new Matrix();
    private Matrix rotateDelta = new Matrix();
    private Matrix translateDelta = new Matrix();

    public LayerItem(ImageLayer imageLayer) {
        this.imageLayer = imageLayer;
        width = imageLayer.getWidth();
        height = imageLayer.getHeight();
    }

    public ImageLayer getImageLayer() {
        return imageLayer;
    }

    public void setScaleMatrix(Matrix matrix) {
        scaleMatrix = new Matrix(matrix);
    }

    public void setRotateMatrix(Matrix matrix) {
        rotateMatrix = new Matrix(matrix);
    }

    public void setTranslateMatrix(Matrix matrix) {
        translateMatrix = new Matrix(matrix);
    }

    public void setScaleDelta(Matrix matrix) {
        scaleDelta = new Matrix(matrix);
    }

    public void setRotateDelta(Matrix matrix) {
        rotateDelta = new Matrix(matrix);
    }

    public void setTranslateDelta(Matrix matrix) {
        translateDelta = new Matrix(matrix);
    }

    public Matrix getTotalScaleMatrix() {
        Matrix m = new Matrix(scaleMatrix);
        m.postConcat(scaleDelta);
        return m;
    }

    public Matrix getTotalRotateMatrix() {
        Matrix m = new Matrix(rotateMatrix);
        m.postConcat(rotateDelta);
        return m;
    }

    public Matrix getTotalTranslateMatrix() {
        Matrix m = new Matrix(translateMatrix);
        m.postConcat(translateDelta);
        return m;
    }

    /**
     * @return the mapping from the sticker's own pixels to the view
     */
    public Matrix getMatrix() {
        Matrix m = new Matrix();
        m.postTranslate(-width / 2f, -height / 2f);
        m.postConcat(getTotalScaleMatrix());
        m.postConcat(getTotalRotateMatrix());
        m.postTranslate(width / 2f, height / 2f);
        m.postConcat(getTotalTranslateMatrix());
        return m;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    public void draw(Canvas canvas) {
        imageLayer.matrix = getMatrix();
        imageLayer.draw(canvas);
    }

    /**
     * @return a second sticker of the same image at the same place
     */
    public LayerItem duplicate() throws CloneNotSupportedException {
        LayerItem copy = (LayerItem) clone();
        copy.setScaleMatrix(getTotalScaleMatrix());
        copy.setRotateMatrix(getTotalRotateMatrix());
        copy.setTranslateMatrix(getTotalTranslateMatrix());
        copy.setScaleDelta(new Matrix());
        copy.setRotateDelta(new Matrix());
        copy.setTranslateDelta(new Matrix());
        return copy;
    }
}
