/*
 * Callback pair for slider intensity as a fraction and for the selected filter item.
 */
package com.zalvilor.android.hicamera.view.filter;

import com.zalvilor.android.cameralib.FilterItem;

public interface FilterListener {
    void onIntensityChanged(float progress);
    void onFilterSelected(FilterItem filterItem);
}
