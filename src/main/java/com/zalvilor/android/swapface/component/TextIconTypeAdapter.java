/*
 * Gives a pager one FaceMaterialFragment per material type, plus text-only labels for its tab
 * strip. Each fragment is created with its position and type id and receives the shared swap
 * listener. No tab shows an icon, red dot or store icon.
 */
package com.zalvilor.android.swapface.component;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.zalvilor.android.hicamera.camera.mask.type.PagerSlidingTabIconStrip;
import com.zalvilor.android.hicamera.camera.mask.type.TabIconRes;
import com.zalvilor.android.swapface.SwapFaceListener;
import com.zalvilor.android.swapface.material.FaceMaterialFragment;
import com.zalvilor.android.swapface.material.FaceMaterialType;

import java.util.List;

public class TextIconTypeAdapter extends FragmentPagerAdapter implements PagerSlidingTabIconStrip.TabIconAdapter {

    private List<FaceMaterialType> mTypes;
    private SwapFaceListener mSwapFaceListener;
    private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public TextIconTypeAdapter(FragmentManager fm, List<FaceMaterialType> types, SwapFaceListener listener) {
        super(fm);
        this.mTypes = types;
        this.mSwapFaceListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so only
        // newly created fragments get the listener here.
        FaceMaterialFragment materialFragment = FaceMaterialFragment.newInstance(position, mTypes.get(position).id);
        materialFragment.setSwapListener(mSwapFaceListener);
        mFragments.put(position, materialFragment);
        return materialFragment;
    }

    public void setData(List<FaceMaterialType> types) {
        // Replaces the list reference without notifying the pager; getCount and the tab names read
        // the new list from then on.
        this.mTypes = types;
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public TabIconRes getPageIconRes(int position) {
        return null;
    }

    @Override
    public String getTextTabName(int position) {
        return mTypes.get(position).name;
    }

    @Override
    public boolean showRedGot(int position) {
        return false;
    }

    @Override
    public boolean showStoreIcon(int position) {
        return false;
    }
}
