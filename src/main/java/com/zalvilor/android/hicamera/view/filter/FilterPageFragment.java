/*
 * Shows one page of filters in a FilterLayout and passes that layout's collection callbacks on to
 * an outside listener. newInstance stores the settings in fields and also in the arguments Bundle,
 * and onActivityCreated reads the Bundle back, so the settings survive when the system recreates
 * the fragment. The outside listener comes either from the host context in onAttach or from
 * setOnFilterListener. Several public methods (navigate, clearSelection, selectPosition,
 * refreshFilter, setFilterActive) use filterLayout without a null check, so onCreateView must have
 * run before they are called.
 */
package com.zalvilor.android.hicamera.view.filter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.NavigationResult;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.view.FilterLayout;
import com.zalvilor.android.ui.base.BaseFragment;

/**
 * 单页滤镜展示 fragment
 */
public class FilterPageFragment extends BaseFragment {
    private int initialIndex;
    private boolean keepOrigin;
    private boolean enableOrigin;

    private FilterItem filterItem;
    private FilterLayout filterLayout;
    private FilterSelectListener pageSelectListener;
    /**
     * Read at callback time by the wrapper built in onActivityCreated, so replacing it later still
     * redirects events.
     */
    private FilterAdapter.OnCollectionListener listener;
    private int sourceIndex;

    /**
     * The position-like ints and flags go into the Bundle, but the FilterItem is kept only in the
     * field through initArguments.
     */
    public static FilterPageFragment newInstance(int initialIndex,
                                                 boolean keepOrigin,
                                                 boolean enableOrigin,
                                                 FilterItem effect,
                                                 int sourceIndex) {
        FilterPageFragment f = new FilterPageFragment();
        f.initArguments(initialIndex, keepOrigin, enableOrigin, effect, sourceIndex);
        Bundle args = new Bundle();
        args.putInt("initial_index", initialIndex);
        args.putBoolean("keep_origin", keepOrigin);
        args.putBoolean("enable_origin", enableOrigin);
        args.putInt("source_index", sourceIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is picked up only when the host context implements that interface, and
        // otherwise keeps its current value.
        if (context instanceof FilterAdapter.OnCollectionListener) {
            listener = (FilterAdapter.OnCollectionListener) context;
        }
        if (context instanceof FilterSelectListener) {
            pageSelectListener = (FilterSelectListener) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned root after this
        // method returns.
        View root = inflater.inflate(R.layout.fragment_filter_list, null);
        filterLayout = (FilterLayout) root.findViewById(R.id.filter_layout);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The current field values serve as defaults, so values set by initArguments stay in
            // place for any key that is missing.
            initialIndex = args.getInt("initial_index", initialIndex);
            keepOrigin = args.getBoolean("keep_origin", keepOrigin);
            enableOrigin = args.getBoolean("enable_origin", enableOrigin);
            sourceIndex = args.getInt("source_index", sourceIndex);
        }
        // Each wrapper method checks listener on every call, so events are dropped while it is
        // null and reach whatever listener is set at that moment.
        filterLayout.setup(initialIndex, new FilterAdapter.OnCollectionListener() {
                    @Override
                    public void onFilterSelected(FilterItem filter, int position, int destPosition) {
                        if (listener != null) {
                            listener.onFilterSelected(filter, position, destPosition);
                        }
                    }

                    @Override
                    public void onFilterAdded(FilterItem filter, int destPosition) {
                        if (listener != null) {
                            listener.onFilterAdded(filter, destPosition);
                        }
                    }

                    @Override
                    public void onFilterRemoved(FilterItem filter, int destPosition) {
                        if (listener != null) {
                            listener.onFilterRemoved(filter, destPosition);
                        }
                    }

                    @Override
                    public void onListChanged(int destPosition) {
                        if (listener != null) {
                            listener.onListChanged(destPosition);
                        }
                    }
                },
                pageSelectListener);
        // Applied after setup, so the visibility set here takes effect after the layout has been
        // initialised.
        filterLayout.setOriginVisible(enableOrigin);
    }

    @Override
    public void onClick(View v) {
        // nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // filterLayout is null if the view was never created, so release is skipped.
        if (filterLayout != null) {
            filterLayout.release();
        }
    }

    public void setOnFilterListener(FilterAdapter.OnCollectionListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the index and direction straight to FilterLayout.getViewHolder and returns its result.
     */
    public NavigationResult navigate(int initialIndex, boolean left) {
        return filterLayout.getViewHolder(initialIndex, left);
    }

    /**
     * Same null-checked release as onDestroy, for callers that need to stop the page early.
     */
    public void stopPlayback() {
        if (filterLayout != null) {
            filterLayout.release();
        }
    }

    public void clearSelection() {
        filterLayout.notifyDataChanged();
    }

    /**
     * Before the view exists this is a no-op, so the item is not remembered for later.
     */
    public void setFilterItem(FilterItem item) {
        if (filterLayout != null) {
            filterLayout.setSelectedByItem(item);
        }
    }

    public void selectPosition(int position) {
        filterLayout.scrollToFilter(position);
    }

    /**
     * Fills the fields for the first creation; onActivityCreated later overwrites them from the
     * Bundle.
     */
    private void initArguments(int initial,
                               boolean keepOrigin,
                               boolean enableOrigin,
                               FilterItem effect,
                               int sourceIndex) {
        this.initialIndex = initial;
        this.keepOrigin = keepOrigin;
        this.enableOrigin = enableOrigin;
        this.filterItem = effect;
        this.sourceIndex = sourceIndex;
    }

    public void refreshFilter() {
        filterLayout.resetFilter();
    }

    public void setFilterActive(boolean selected) {
        filterLayout.setOriginSelect(selected);
    }
}
