/*
 * Pager adapter that serves pages straight from a caller-supplied list of StickerMaterialFragment
 * and keeps that list reference, so later changes to the list change the pages.
 */
package com.zalvilor.android.hicamera.edit.mode.sticker2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvilor.android.hicamera.edit.mode.sticker.StickerMaterialFragment;

import java.util.ArrayList;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<StickerMaterialFragment> fragments;


    public StickerPagerAdapter(FragmentManager fm, ArrayList<StickerMaterialFragment> pageList) {
        super(fm);
        fragments = pageList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }
}
