package com.zalvilor.android.hicamera.view.XBanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.view.XBanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: pages of a layout filled by an {@link XBannerAdapter}, dots under them, and a turn to
 * the next page every few seconds (after the last page comes the first).
 */
public class XBanner extends RelativeLayout {

    private static final int AUTO_PLAY_TIME = 5000;

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private GradientDrawable pointNormal;
    private GradientDrawable pointSelected;
    private List<?> models = new ArrayList<Object>();
    private int layoutResId = R.layout.xbanner_item_image;
    private XBannerAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private final BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size());
            }
            postDelayed(this, AUTO_PLAY_TIME);
        }
    };

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position, int count);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        pointNormal = createPoint(0x80FFFFFF, density);
        pointSelected = createPoint(0xFFFFFFFF, density);

        viewPager = new ViewPager(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.bottomMargin = (int) (8 * density);
        addView(pointLayout, pointParams);
    }

    private static GradientDrawable createPoint(int color, float density) {
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(color);
        point.setSize((int) (6 * density), (int) (6 * density));
        return point;
    }

    public void setData(List<?> models, List<String> tips) {
        setData(models, tips, R.layout.xbanner_item_image);
    }

    /**
     * @param layoutResId layout of one page, handed to the adapter to fill
     */
    public void setData(List<?> models, List<String> tips, int layoutResId) {
        this.models = models != null ? models : new ArrayList<Object>();
        this.layoutResId = layoutResId;
        pointLayout.removeAllViews();
        if (this.models.size() > 1) {
            int margin = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < this.models.size(); i++) {
                ImageView point = new ImageView(getContext());
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_selected}, pointSelected);
                states.addState(new int[]{}, pointNormal);
                point.setImageDrawable(states);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                pointLayout.addView(point, params);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        updatePoints(viewPager.getCurrentItem());
        startAutoPlay();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void setPageTransformer(Transformer transformer) {
        viewPager.setPageTransformer(true, transformer.create());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Fills every page again.
     */
    public void notifyDataSetChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    public Drawable getPointNoraml() {
        return pointNormal;
    }

    public Drawable getPointSelected() {
        return pointSelected;
    }

    private void updatePoints(int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            pointLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private void startAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (models.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XBanner.this, position);
                    }
                }
            });
            if (adapter != null) {
                adapter.loadBanner(XBanner.this, models.get(position), view, position, models.size());
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are filled again on every notifyDataSetChanged
            return POSITION_NONE;
        }
    }
}
