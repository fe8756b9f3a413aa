/*
 * Shows filters as a horizontal list backed by a FilterAdapter and keeps the chosen item near the
 * middle of the screen when scrolling to it. setUp must run first, because it creates the layout
 * manager and adapter that almost every other method dereferences. Scroll requests go through the
 * overridden scrollToPosition, which skips -1 and shifts by one item. Selection changes in the
 * adapter reach the OnCollectionListener as onFilterRemoved only while text display is switched
 * on.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.cameralib.utils.LocaleUtils;

public class FilterRecyclerView extends RecyclerView {
    FilterAdapter.OnCollectionListener filterListener;
    private Context mContext;
    private FilterAdapter adapter;
    private int filtNum;
    private int scrollOffset;
    private LinearLayoutManager layoutManager;
    private FilterAdapter.OnSelectionListener adapterListener = new FilterAdapter.OnSelectionListener() {
        @Override
        public void onSelectionChanged(FilterItem filterItem, Context context) {
            // Forwards only when setTextShow(true) was called and a listener is set, and passes
            // the filter number that was given to setUp.
            if (textShow) {
                if (filterListener != null) {
                    filterListener.onFilterRemoved(filterItem, filtNum);
                }
            }
        }
    };
    private boolean textShow = false;

    public FilterRecyclerView(Context context) {
        super(context);
    }

    public FilterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUp(Context context, FilterAdapter.OnCollectionListener listListener, int filterNum) {
        mContext = context;
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        //控制recycler里的选中项确保在屏幕中间
        scrollOffset = CameraUtils.getScreenSize(context).x / 2
                       + CameraUtils.dipToPx(context, 32.5F);
        // Favorites and the full list are both loaded for filterNum; refreshFilter later reloads
        // only the favorites.
        adapter = new FilterAdapter(context,
                                    FilterLookup.loadFavorites(context, filterNum),
                                    FilterModelUtils.getFilterList(context, filterNum),
                                    filterNum);
        setAdapter(adapter);
        adapter.setSelectionListener(adapterListener);
        adapter.setCollectionListener(listListener);
        // The view keeps its own copy of the listener, so setOnFilterListItemClickListener
        // replaces only this copy and not the adapter's collection listener.
        filterListener = listListener;
        filtNum = filterNum;
    }

    public void refreshFilter() {
        adapter.updateFavorites(FilterLookup.loadFavorites(mContext, filtNum));
    }

    public void setOnFilterListItemClickListener(FilterAdapter.OnCollectionListener listListener) {
        filterListener = listListener;
    }

    /**
     * Returns whatever adapter.selectItemAt gives; scrollToPosition ignores -1.
     */
    public int findPosition(int filterType) {
        return adapter.selectItemAt(filterType);
    }

    public NavigationResult getFilterItem(int position, boolean isForward) {
        return adapter.advanceSelection(position, isForward);
    }

    /**
     * Scroll the recyclerview to the given filter
     *
     * @param filterItem the given filter
     * @return the position
     */
    public int scrollToFilter(FilterItem filterItem) {
        // Stays 0 when there is no adapter, and then nothing scrolls.
        int position = 0;
        if (adapter != null) {
            position = adapter.selectFilter(filterItem);
            scrollToPosition(position);
        }
        return position;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public void setNoFilter(Context context) {
        adapter.clearSelection();
    }

    public void setItemClickListener(FilterAdapter.OnFirstTouchListener listener) {
        adapter.setFirstTouchListener(listener);
    }

    public void clearSelection() {
        adapter.clearSelection();
    }

    public void scrollToDefaultPosition() {
        //印地语 西班牙语 印尼语 泰语 伊拉克语 以上语言下 默认滤镜居中显示在第二位
        switch (LocaleUtils.getLocaleTag()) {
            // This is an exact string match on the tag, so hi_IN takes this branch while hi_US
            // falls to the default.
            case "hi_IN":
            case "es_PE":
            case "in_ID":
            case "th_TH":
            case "ar_IQ":
                scrollToPosition(findPosition(2));
                break;
            default:
                scrollToPosition(findPosition(3));
                break;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Scrolls to the item after position and places its start scrollOffset pixels in. For
        // position 4, adapter item 5 lands there, and on a 1080px-wide screen the offset is 540
        // plus 32.5dp in pixels.
        if (-1 != position)
            layoutManager.scrollToPositionWithOffset(position + 1, scrollOffset);
    }

    public void setTextShow(boolean isShow) {
        textShow = isShow;
    }

    public void refreshAdapter() {
        if (null != adapter) {
            // Only unregisters the adapter's subscriber, and does nothing before setUp.
            adapter.unregisterSubscriber();
        }
    }
}
