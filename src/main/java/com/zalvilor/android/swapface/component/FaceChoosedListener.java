/*
 * Callback that reports which face index the user tapped.
 */
package com.zalvilor.android.swapface.component;

public interface FaceChoosedListener {
    void onFaceChoosed(int position);
}
