/*
 * Contract for a marketing feature: it takes a context, reports whether it is enabled, shows
 * itself and releases what it holds.
 */
package com.zalvilor.android.hicamera.marketing;

import android.content.Context;

public interface MarketingFeature {
    void setContext(Context context);

    boolean isEnabled();

    void show();

    void release();
}
