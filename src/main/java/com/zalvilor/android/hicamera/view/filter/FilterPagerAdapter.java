/*
 * Supplies a pager with one FilterPageFragment per entry in titles. getItem builds a new fragment
 * that uses its position as the initial index and shares the adapter's settings. instantiateItem
 * also gets fragments that the FragmentManager already holds, so it hands each one the adapter's
 * listener and stores it by position. getFragment can then reach a live page.
 */
package com.zalvilor.android.hicamera.view.filter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.FilterItem;

/**
 * 滤镜适配器
 */
public class FilterPagerAdapter extends FragmentPagerAdapter {
    private boolean keepOrigin;
    private boolean enableOrigin;
    private FilterAdapter.OnCollectionListener listener;
    private SparseArray<String> titles;
    private FilterItem filterItem;
    private int sourceIndex;

    // runtime cache
    private SparseArray<FilterPageFragment> fragments =
            new SparseArray<FilterPageFragment>();

    public FilterPagerAdapter(FragmentManager fm, SparseArray<String> titles,
                              FilterAdapter.OnCollectionListener listener,
                              boolean keepOrigin,
                              boolean enableOrigin,
                              FilterItem filterItem,
                              int sourceIndex) {
        super(fm);
        this.titles = titles;
        this.listener = listener;
        this.keepOrigin = keepOrigin;
        this.enableOrigin = enableOrigin;
        this.filterItem = filterItem;
        this.sourceIndex = sourceIndex;
    }

    /**
     * Leaves out the collection listener and always turns enableOrigin off.
     */
    public FilterPagerAdapter(FragmentManager fm, SparseArray<String> titles, boolean keepOrigin,FilterItem filterItem,
                              int sourceIndex) {
        this(fm, titles, null, keepOrigin, false,filterItem,sourceIndex);
    }

    /**
     * Returns null for any position that instantiateItem has not handled yet.
     */
    public FilterPageFragment getFragment(int position) {
        if (fragments == null) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem reuses a fragment the FragmentManager already holds and calls
        // getItem only when there is none, so caching here covers both new and restored pages.
        Object item = super.instantiateItem(container, position);
        if (item instanceof FilterPageFragment) {
            FilterPageFragment fragment = (FilterPageFragment) item;
            // A null listener leaves the fragment's own listener, possibly its host context, in
            // place.
            if (listener != null) {
                fragment.setOnFilterListener(listener);
            }
            fragments.put(position, fragment);
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        return FilterPageFragment.newInstance(position,
                keepOrigin, enableOrigin, filterItem, sourceIndex);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
