/*
 * Supplies a ViewPager with one MaskFragment per Type, and feeds a PagerSlidingTabIconStrip the
 * icon, name and red-dot flag of each tab. The constructors store the type list, material and
 * display settings, then build the icon list. getItem creates each page's fragment and records it
 * by position. setPrimaryItem tracks the visible fragment, which getPrimaryFragment and
 * applyMaterialToPosition rely on, while setMaterial pushes a material to every recorded fragment.
 */
package com.zalvilor.android.hicamera.camera.mask.type;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type.ChartletTypeDisplayBean;
import com.zalvilor.android.hicamera.camera.mask.MaterialRenderer;
import com.zalvilor.android.hicamera.camera.mask.MaskFragment;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MaskTypePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabIconStrip.TabIconAdapter {
    /**
     * Starts as the constructor's value but is overwritten in getItem by the category of each
     * page's type, so it holds the last created page's category.
     */
    private int category;

    private FragmentManager fragmentManager;

    private MaterialRenderer maskOptions = null;

    private MaskFragment currentFragment;

    private int fragmentSource = -1;

    private int displayMode = 0;

    private List<TabIconRes> tabIcons;

    private List<Type> types;

    private List<ChartletTypeDisplayBean> redDotBeans;

    /**
     * Filled only in getItem, keyed by page position; pages the FragmentManager reattaches without
     * calling getItem are not added here.
     */
    private SparseArray<MaskFragment> fragments = new SparseArray<>();

    private int containerId;

    private Material material;

    private PopupWindow filterBubble;

    public MaskTypePagerAdapter(FragmentManager fragmentManager, int category, List<Type> types, Material material, int fragmentSource, int displayMode) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.category = category;
        this.types = types;
        this.fragmentSource = fragmentSource;
        this.tabIcons = new ArrayList<>();
        this.material = material;
        this.displayMode = displayMode;
        buildTabIcons();
    }

    public MaskTypePagerAdapter(FragmentManager fragmentManager, int category, List<Type> types, Material material, int fragmentSource, int displayMode, MaterialRenderer maskOptions) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.category = category;
        this.types = types;
        this.fragmentSource = fragmentSource;
        this.tabIcons = new ArrayList<>();
        this.material = material;
        this.maskOptions = maskOptions;
        this.displayMode = displayMode;
        buildTabIcons();
    }

    public MaskTypePagerAdapter(FragmentManager fm, int category, List<Type> list, Material material, int fragmentSource) {
        this(fm, category, list, material, fragmentSource, 0);
    }

    public PopupWindow getFilterBubble() {
        return filterBubble;
    }

    public SparseArray<MaskFragment> getFragments() {
        return fragments;
    }

    /**
     * The first two icons are fixed, and a third fixed icon is added only for category 0 or 2.
     * Type icons then start at that same index, so the icon count matches the type count whenever
     * there are at least that many types. For example, category 1 with 5 types gives 2 fixed icons
     * plus types 2 to 4, and category 0 with 5 types gives 3 fixed icons plus types 3 and 4.
     */
    private void buildTabIcons() {
        tabIcons.clear();
        tabIcons.add(new TabIconRes(R.drawable.mask_my_holo, R.drawable.mask_my_dark));
        tabIcons.add(new TabIconRes(R.drawable.mask_hot_holo, R.drawable.mask_hot_dark));
        int index = 2;
        if (category == 0 || category == 2) {
            tabIcons.add(new TabIconRes(R.drawable.mask_new_holo, R.drawable.mask_new_dark));
            index = 3;
        }


        // With no more types than fixed icons, no type icons are added.
        if (types.size() > index) {
            for (int i = index; i < types.size(); i++) {
                tabIcons.add(new TabIconRes(types.get(i).clickIcon, types.get(i).unClickIcon));
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container != null) {
            containerId = container.getId();
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {

        if (types.get(position) != null) {
            // The page's own type decides the category passed to the new fragment.
            category = types.get(position).category;
        }
        MaskFragment fragment = MaskFragment.newInstance(category, position, types.get(position).id, material, displayMode);
        fragment.setListener(maskOptions);
        fragment.setScene(fragmentSource);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the position for an empty list or an out-of-range position. Otherwise the
        // type id becomes the item id, which FragmentPagerAdapter uses to tag and find each page's
        // fragment.
        if (CollectionUtils.isEmpty(types) || position >= types.size()) {
            return position;
        }
        return types.get(position).id;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The object is the fragment returned by instantiateItem, which getItem always creates as
        // a MaskFragment. The stored material is re-applied each time a page becomes primary.
        currentFragment = (MaskFragment) object;
        if (currentFragment != null && material != null) {
            currentFragment.setSelectedMaterial(material);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public TabIconRes getPageIconRes(int position) {
        // Indexes the list built in buildTabIcons, in the same order as the pages.
        return tabIcons.get(position);
    }

    public void setMaterial(Material material) {
        // A null material is ignored and the previous one is kept. Only fragments recorded by
        // getItem receive the new material.
        if (material != null) {
            this.material = material;
            for (int i = 0; i < fragments.size(); i++) {

                Fragment fragment = fragments.valueAt(i);

                if (fragment instanceof MaskFragment) {
                    ((MaskFragment) fragment).setSelectedMaterial(material);
                }
            }
        }
    }

    public MaskFragment getPrimaryFragment() {
        return currentFragment;
    }

    @Override
    public boolean showRedGot(int position) {
        // A null or empty bean list means no tab shows a dot.
        if (CollectionUtils.isEmpty(redDotBeans)) {
            return false;
        }
        Type type = types.get(position);
        for (ChartletTypeDisplayBean displayBean : redDotBeans) {
            // A dot shows when a bean has the same id as the page's type and its display flag is
            // set.
            if (type.id == displayBean.id && displayBean.display) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showStoreIcon(int position) {
        return false;
    }

    public void applyMaterialToPosition(Material material, int position) {
        // Acts only on the primary fragment, and only when its getType() equals the given
        // position; in every other case it does nothing.
        if (fragmentManager == null || currentFragment == null) {
            return;
        }

        if (currentFragment.getType() != position) {
            return;
        }

        currentFragment.reloadWithMaterial(material);
    }

    @Override
    public String getTextTabName(int position) {
        // An empty or null name falls back to the type id as text, so id 12 gives "12".
        if (!TextUtils.isEmpty(types.get(position).name)) {
            return types.get(position).name;
        }
        return types.get(position).id + "";
    }

    public void setRedDotBeans(List<ChartletTypeDisplayBean> redDotBeans) {
        this.redDotBeans = redDotBeans;
    }

    public List<ChartletTypeDisplayBean> getRedDotBeans() {
        return redDotBeans;
    }

    /**
     * Unlike setMaterial, this accepts null and only stores the value. Existing fragments are
     * unchanged until the next getItem or setPrimaryItem call.
     */
    public void setDefaultMaterial(Material material) {
        this.material = material;
    }
}
