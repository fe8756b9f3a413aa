/*
 * Pager adapter backed by parallel arrays of titles and fragments, where position i gets titles[i]
 * and pageFragments[i].
 */
package com.zalvilor.android.hicamera.edit.mode.sticker2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TitledPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private Fragment[] pageFragments;

    public TitledPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
        super(fm);
        this.titles = titles;
        pageFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return pageFragments[position];
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone, so the fragment array needs at least as many
        // entries as there are titles.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
