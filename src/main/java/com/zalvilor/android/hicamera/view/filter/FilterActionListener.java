/*
 * Declares two no-argument callbacks, onCommit and onCancel, for implementers to supply.
 */
package com.zalvilor.android.hicamera.view.filter;

/**
 * 滤镜变化监听器
 */
public interface FilterActionListener {
    void onCommit();
    void onCancel();
}
