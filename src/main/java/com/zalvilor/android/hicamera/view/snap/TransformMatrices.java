/*
 * Groups the matrices of one transform (base, translate, rotate, scale and two more) and copies
 * them deeply.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.graphics.Matrix;

public class TransformMatrices implements Cloneable {
    public Matrix baseMatrix;
    public Matrix translateMatrix;
    public Matrix rotateMatrix;
    public Matrix scaleMatrix;

    public Matrix tempMatrix;
    public Matrix savedMatrix;

    /**
     * Construct a transform matrices
     */
    public TransformMatrices() {
        baseMatrix = new Matrix();
        translateMatrix = new Matrix();
        rotateMatrix = new Matrix();
        scaleMatrix = new Matrix();
        tempMatrix = new Matrix();
        savedMatrix = new Matrix();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates so clone and copy give the same deep result.
        return this.copy();
    }

    public TransformMatrices copy() throws CloneNotSupportedException {
        // super.clone copies only references, so each Matrix field is replaced with a new Matrix
        // built from the original; otherwise copy and source would share and change the same
        // matrices.
        TransformMatrices clone = (TransformMatrices) super.clone();
        clone.baseMatrix = new Matrix(baseMatrix);
        clone.translateMatrix = new Matrix(translateMatrix);
        clone.rotateMatrix = new Matrix(rotateMatrix);
        clone.scaleMatrix = new Matrix(scaleMatrix);

        clone.tempMatrix = new Matrix(tempMatrix);
        clone.savedMatrix = new Matrix(savedMatrix);
        return clone;
    }
}
