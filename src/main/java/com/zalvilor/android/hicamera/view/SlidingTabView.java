/*
 * Shows a horizontally scrolling row of image tabs, one per StickerGroup, held in a single
 * LinearLayout inside the scroll view. setTabs rebuilds every tab from the group list, giving the
 * selected index its selected drawable and the rest their unselected one. A tap reports the
 * position to TabSelectListener and, when the selection changes, rebuilds the row with that index.
 * onDraw paints an indicator under the tab at selectedPosition, slid toward the next tab by
 * positionOffset, plus a full-width underline and dividers between tabs. Sizes start as dp
 * defaults that PagerSlidingTabIconStrip attributes can override.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.StickerGroup;

import java.util.List;

/**
 * 可拖移的TabView
 */
public class SlidingTabView extends HorizontalScrollView {

    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };
    /**
     * Holds the tab views in order, so a child index equals the tab position for the getChildAt
     * lookups in onDraw.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint;
    private final LinearLayout.LayoutParams tabLayoutParams;
    private final LinearLayout.LayoutParams expandedTabLayoutParams;
    private final Paint dividerPaint;
    /**
     * Kept from the last non-null setTabs call so that a tap can rebuild the row with the same
     * groups.
     */
    private List<StickerGroup> groups;
    /**
     * Tab under which the indicator is drawn; with positionOffset between 0 and 1, the indicator
     * slides toward the tab at selectedPosition + 1.
     */
    private int selectedPosition = 0;
    /**
     * Index whose tab shows the selected drawable; a value outside 0..size-1, such as -1, leaves
     * every tab unselected.
     */
    private int selectedIndex;
    private float positionOffset = 0;
    /**
     * onDraw returns before drawing anything while this is 0.
     */
    private int tabCount;
    /**
     * This and the following sizes start as dp values; the constructor turns them into pixels
     * before attributes may override them.
     */
    private int tabWidth = 52;
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int dividerPadding = 12;
    private int tabPadding = 24;
    private int dividerWidth = 1;
    private int tabBackgroundResId = R.drawable.selector_tab_bg;
    private boolean shouldExpand = false;
    private boolean tabsSmoothScroll = true;


    public SlidingTabView(Context context) {
        this(context, null);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the viewport width, so weighted tabs can fill the
        // strip when shouldExpand is set.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; clearing this flag lets the indicator, underline and
        // dividers be painted.
        setWillNotDraw(false);

        //初始化TabContainer
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tabsContainer.setLayoutParams(containerParams);
        addView(tabsContainer);

        //读取styles
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension scales by display density and the cast truncates; for example, 52dp at
        // density 2.75 gives 143px.
        tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                tabWidth, dm);
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        dividerWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        a.recycle();

        // Each value read here overrides the converted default, and the default is kept when the
        // attribute is absent.
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabIconStrip);

        // 按PagerSlidingTabIconStrip中的属性下标读取
        indicatorHeight = attribute.getDimensionPixelSize(0, indicatorHeight);
        // The indices are positions in the styleable array, so reordering attributes in that
        // declaration changes which value each field receives.
        underlineHeight = attribute.getDimensionPixelSize(1, underlineHeight);
        dividerPadding = attribute.getDimensionPixelSize(2, dividerPadding);
        tabPadding = attribute.getDimensionPixelSize(3, tabPadding);
        tabBackgroundResId = attribute.getResourceId(5, tabBackgroundResId);
        shouldExpand = attribute.getBoolean(6, shouldExpand);
        tabWidth = attribute.getDimensionPixelSize(4, tabWidth);
        tabsSmoothScroll = attribute.getBoolean(7, tabsSmoothScroll);

        attribute.recycle();

        //初始化paint
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        // One params instance is shared by every tab: a fixed 42dp width and full height. The
        // expanded variant gives each tab zero width and weight 1, so the row splits the width
        // equally.
        tabLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(42.0F),
                LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * 设置Tabs及选中位置
     */
    public void setTabs(List<StickerGroup> tabs, int index) {
        // Old tabs are removed first, so a null list leaves an empty row while selectedIndex still
        // changes.
        tabsContainer.removeAllViews();
        this.selectedIndex = index;
        if (tabs == null) {
            return;
        }
        this.groups = tabs;
        for (int i = 0; i < tabs.size(); i++) {
            StickerGroup group = tabs.get(i);
            ImageView imageView = new ImageView(getContext());
            if (selectedIndex == i) {
                imageView.setImageResource(group.drawableId);
            } else {
                imageView.setImageResource(group.unDrawableId);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addTab(i, imageView);
        }
    }

    /**
     * 添加新的tab并设置点击回调
     *
     * @param position 位置
     * @param tabView  tab显示的view
     */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener nothing happens, not even the highlight change. A tap on a
                // different tab calls setTabs again, which recreates all the views with the new
                // selection.
                if (listener != null) {
                    listener.onTabSelected(position);
                    if (selectedIndex != position) {
                        setTabs(groups, position);
                    }
                }
            }
        });
        // position is the insert index, which matches the loop order in setTabs.
        tabsContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams
                : tabLayoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // draw indicator line
        View currentTab = tabsContainer.getChildAt(selectedPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends toward the next tab only when one exists. For example, offset 0.25 with the
        // current tab at 0..100 and the next at 100..200 gives a line from 25 to 125.
        if (positionOffset > 0f && selectedPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(selectedPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
        }
        // The indicator and the underline share one paint and sit at the bottom edge; the
        // underline spans the whole container width, not only the visible part.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight,
                height, indicatorPaint);

        // draw underline
        canvas.drawRect(0, height - underlineHeight,
                tabsContainer.getWidth(), height, indicatorPaint);

        // draw divider
        for (int i = 0; i < tabCount - 1; i++) {
            // A divider goes at the right edge of each tab except the last, inset by
            // dividerPadding at top and bottom.
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height
                    - dividerPadding, dividerPaint);
        }
    }

    private TabSelectListener listener;

    public void setListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }

}
