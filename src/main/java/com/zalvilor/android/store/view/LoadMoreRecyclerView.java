/*
 * A RecyclerView that asks a LoadMoreListener for the next page when scrolled to its end. A small
 * state field keeps one request in flight. A footer LoadMoreView shows loading, error or complete
 * states. setLoadMoreListener must come after setAdapter and setLayoutManager, because it captures
 * both and installs the scroll listener. Callers end each request with onNoMoreData or
 * onLoadError, which moves the state out of loading and refreshes the footer; setHasNext stops
 * further requests for good.
 */
package com.zalvilor.android.store.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.zalvilor.android.store.view.adapter.BaseRecyclerAdapter;
import com.zalvilor.android.store.view.adapter.LoadMoreAdapter;
import com.zalvilor.android.store.view.adapter.LoadMoreListener;

/**
 * 具有加载更多功能的RecyclerView，能够处理加载分页数据
 *
 */

public class LoadMoreRecyclerView extends RecyclerView {
    private final int STATE_NORMAL = 0;
    private final int STATE_LOADING = 1;
    private static final int STATE_PENDING = 1;
    private final int STATE_ERROR = 2;
    private final int STATE_NO_MORE = 3;
    private LinearLayoutManager layoutManager;
    /**
     * Starts at STATE_NORMAL (0). It is set to loading by triggerLoadMore and moved out of loading
     * by onLoadError, onNoMoreData or resetLoadMoreView.
     */
    private int loadState;
    private BaseRecyclerAdapter adapter;
    private LoadMoreListener loadMoreListener;
    /**
     * The switch set by setLoadMoreEnabled; while false, scrolling never triggers a request.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Set once the last item has been reached; it is never cleared, so reportLast fires only once
     * per view.
     */
    private boolean reportedLast;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private LoadMoreView loadMoreView;

    /**
     * The adapter is kept only if it is a BaseRecyclerAdapter; otherwise footer updates are
     * skipped.
     */
    public void setLoadMoreListener(@NonNull LoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (getAdapter() instanceof BaseRecyclerAdapter) {
            adapter = (BaseRecyclerAdapter) getAdapter();
        }
        loadMoreView = new LoadMoreView(getContext());
        // The cast accepts GridLayoutManager too, since it extends LinearLayoutManager, which is
        // how both styles in StickerTypeActivity work.
        layoutManager = (LinearLayoutManager) getLayoutManager();
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // itemCount includes any footer the adapter adds, since it comes from the layout
                // manager.
                int itemCount = layoutManager.getItemCount();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // Requires scrolling down or no movement, no request in flight and more pages. For
                // example, with 20 items and position 19 visible, 19 + 1 >= 20 triggers a load.
                if (canLoadMore() && dy >= 0 && hasNext && lastItemPosition + 1 >= itemCount) {
                    triggerLoadMore(recyclerView);
                }
                // The pre-decrement makes this compare against itemCount - 1, meaning the final
                // position; with 20 items, position 19 qualifies.
                if (!reportedLast && lastItemPosition >= --itemCount) {
                    reportedLast = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.reportLast();
                    }
                }
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * 当前状态是否允许加载更多
     *
     * @return true, 允许，false，不允许
     */
    private boolean canLoadMore() {
        // Only the loading state blocks a request. After an error or a "no more" result, the next
        // scroll can request again, provided hasNext is still true.
        return loadState != STATE_LOADING && loadMoreEnabled;
    }

    /**
     * 触发加载更多
     *
     * @param recyclerView
     */
    private void triggerLoadMore(RecyclerView recyclerView) {
        // The state is set before the listener is called, so further scroll events during the
        // request do not trigger it again.
        loadState = STATE_LOADING;
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
        // The footer is added on a later frame, not inside the scroll callback, and only if the
        // request is still running then. The adapter must be a LoadMoreAdapter for the cast.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (loadState == STATE_LOADING && adapter != null && loadMoreView != null)
                    ((LoadMoreAdapter) adapter).addFooterView(loadMoreView);
            }
        });
        // The listener is called synchronously, after the footer has been queued.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Ends a request as failed; the footer shows its error state and the adapter redraws it.
     */
    public void onLoadError() {
        loadState = STATE_ERROR;
        if (loadMoreView != null) {
            loadMoreView.showError();
        }
        if (adapter != null) {
            adapter.notifyFooterChanged();
        }
    }

    /**
     * StickerTypeActivity calls this after every response, including successful ones, to leave the
     * loading state; whether more pages are requested depends on setHasNext.
     */
    public void onNoMoreData() {
        loadState = STATE_NO_MORE;
        if (loadMoreView != null) {
            loadMoreView.showComplete();
        }
        if (adapter != null) {
            adapter.notifyFooterChanged();
        }
    }

    /**
     * Updated from each page's haveNext; while false, the scroll check never requests another
     * page.
     */
    private boolean hasNext = true;

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * Returns to the normal state and sets the footer to complete; StickerTypeActivity calls this
     * from onDestroy.
     */
    public void resetLoadMoreView(){
        loadState = STATE_NORMAL;
        if (loadMoreView != null){
            loadMoreView.showComplete();
        }
    }
}
