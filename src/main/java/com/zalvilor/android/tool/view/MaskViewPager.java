/*
 * A ViewPager whose pages come from a caller-supplied list of CircleImageView objects. The inner
 * adapter reads that list on every call, so setCircleImageViewList must run before the adapter is
 * attached or queried. The pager creates its adapter but does not install it: callers fetch it
 * with getMaskViewPagerAdapter and set it themselves.
 */
package com.zalvilor.android.tool.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MaskViewPager extends ViewPager {
    private ArrayList<CircleImageView> mCircleImageViewList = null;
    private MaskViewPagerAdapter mMaskViewPagerAdapter = null;
    private boolean mDisallowParentIntercept = true;
    public CircleImageView mRemoveView;
    public MaskViewPager(Context context) {
        super(context);
        mMaskViewPagerAdapter = new MaskViewPagerAdapter();
        requestParentNotInterceptTouchEvents(mDisallowParentIntercept);

    }

    public MaskViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskViewPagerAdapter = new MaskViewPagerAdapter();
    }

    public ArrayList<CircleImageView> getCircleImageViewList() {
        return mCircleImageViewList;
    }

    public void setCircleImageViewList(ArrayList<CircleImageView> circleImageViewList) {
        mCircleImageViewList = circleImageViewList;
    }

    /**
     * Uses each CircleImageView itself as the page key object, so isViewFromObject is a plain
     * identity test.
     */
    public class MaskViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mCircleImageViewList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
            // pages where they are.
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view is added and then returned as the key. A view can have only one
            // parent, so one list entry cannot back two live pages.
            container.addView(mCircleImageViewList.get(position));
            return mCircleImageViewList.get(position);
        }

    }

    public MaskViewPagerAdapter getMaskViewPagerAdapter() {
        return mMaskViewPagerAdapter;
    }

    private void requestParentNotInterceptTouchEvents(Boolean b) {
        if (getParent() instanceof View) {
            getParent().requestDisallowInterceptTouchEvent(b);
        }
    }

    /**
     * Replaces the adapter with a fresh instance. It is not attached to the pager here, so the
     * caller must set it again.
     */
    public void resetAdapter() {
        mMaskViewPagerAdapter = new MaskViewPagerAdapter();
    }
}
