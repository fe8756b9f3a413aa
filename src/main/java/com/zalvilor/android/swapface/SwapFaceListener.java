package com.zalvilor.android.swapface;

import com.zalvilor.android.swapface.material.FaceMaterial;

/**
 * Single callback that hands over a FaceMaterial for a face swap.
 */
public interface SwapFaceListener {
    void onSwapFace(FaceMaterial entity);
}
