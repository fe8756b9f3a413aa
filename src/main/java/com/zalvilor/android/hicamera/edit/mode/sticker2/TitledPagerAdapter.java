package com.zalvilor.android.hicamera.edit.mode.sticker2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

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
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
