package com.zalvilor.android.store.view.adapter;

/**
 * Callbacks of a paged list.
 */
public interface LoadMoreListener {
    /**
     * The end of the list came into view: load the next page.
     */
    void onLoadMore();

    /**
     * The last item came into view for the first time.
     */
    void reportLast();
}
