package com.zalvilor.android.store.view.adapter;

import android.view.View;

/**
 * An adapter that shows a footer view after its items.
 */
public interface LoadMoreAdapter {
    void addFooterView(View footer);
}
