/*
 * Declares two callbacks, each given an int position, for page selection and original selection.
 */
package com.zalvilor.android.hicamera.view.filter;

/**
 * 滤镜选择监听器
 */
public interface FilterSelectListener {
    void onPageSelected(int position);
    void onOriginalSelected(int position);
}
