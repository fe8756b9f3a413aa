/*
 * A horizontally scrolling row of tabs bound to a NoPreloadViewPager. setViewPager installs an
 * internal page listener and calls rebuildTabs, which inflates one tab per page, using a text
 * layout or an icon layout depending on the adapter's class. The current position is shared by the
 * page callbacks, click handlers and style passes; each change to it is followed by restyling all
 * tabs, and scrolling keeps the selected tab a fixed offset from the left edge. Icon tabs use a
 * local drawable when one is set, and otherwise an image loaded from its URL in the background,
 * kept in a file and an in-memory map, and applied on the main thread. setViewPager must be given
 * a pager that already has an adapter before any other method that reads the pager is called.
 */
package com.zalvilor.android.hicamera.camera.mask.type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.FileUtils;
import com.zalvilor.android.hicamera.view.NoPreloadViewPager;
import com.zalvilor.android.swapface.component.TextIconTypeAdapter;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class PagerSlidingTabIconStrip extends HorizontalScrollView {
    
    /**
     * Questions the strip asks about each page. Text-layout adapters are asked only for
     * getTextTabName; icon-layout adapters are asked for the other three.
     */
    public interface TabIconAdapter {
        public TabIconRes getPageIconRes(int position);
        public boolean showRedGot(int position);
        public boolean showStoreIcon(int position);
        public String getTextTabName(int position);
    }

    /**
     * Called only by icon tabs, before the page switch; text tabs do not notify it.
     */
    public interface TabClickListener {
        public void onTabClick();
    }

    private static final String logTag = "PagerSlidingTabIconStrip";
    /**
     * Read by index below: 0 is the text size and 1 is the text colour.
     */
    private static final int[] textAttrs = new int[] {
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    /**
     * Delivers icon bitmaps decoded in the background to the main thread, where views may be
     * touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TabClickListener tabClickListener;
    /**
     * Maps an icon name taken from its URL to its decoded bitmap. Entries are added only once a
     * bitmap has been shown, and later loads of the same name skip the disk and the network.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();


    private final PageChangeListener pageListener = new PageChangeListener();
    /**
     * Outside listener; each callback from the pager is forwarded to it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private NoPreloadViewPager viewPager;
    /**
     * Index of the selected tab. The style passes and the late icon loads compare against it.
     */
    private int currentPosition = 0;
    private LinearLayout tabContainer;
    private int tabCount;

    private boolean shouldExpand = false;
    private boolean allCaps = true;

    /**
     * Given in dp here and converted to pixels in the constructor. It is the gap kept to the left
     * of the selected tab when scrolling.
     */
    private int scrollOffset = 52;

    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 1;
    private int dividerWidth = 1;

    private int textSize = 12;
    private int textColor = 0xFF666666;

    private int lastScrollX = 0;

    /**
     * Replaced by 44 dp in pixels in the constructor.
     */
    private int tabWidth = 20;
    private int tabIconSpacing = DensityUtils.dpToPx(5.0F);
    private int tabMargin = DensityUtils.dpToPx(12.0F);
    private int tabPaddingTopBottom = 6;
    private int selectedTextColor = 0xFFFF9FB0;
    private int unselectedTextColor = 0xFF333333;


    private LinearLayout.LayoutParams tabLayoutParams;


    private Locale locale;

    public PagerSlidingTabIconStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabIconStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fill-viewport lets the tab row stretch to at least the strip's width, and enabling drawing
     * makes invalidate lead to a redraw. The dp and sp defaults are first turned into pixels and
     * then overridden by any matching XML attributes; at a density of 2, for example, a scroll
     * offset of 52 dp becomes 104 px.
     */
    public PagerSlidingTabIconStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, dm);
        tabPaddingTopBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, textAttrs);
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        a.recycle();

        // Each value falls back to the pixel default above when the layout does not set that
        // attribute.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

        dividerPadding = attributes.getDimensionPixelSize(2, dividerPadding);
        tabPaddingLeftRight = attributes.getDimensionPixelSize(3, tabPaddingLeftRight);
        shouldExpand = attributes.getBoolean(6, shouldExpand);
        scrollOffset = attributes.getDimensionPixelSize(4, scrollOffset);
        allCaps = attributes.getBoolean(7, allCaps);

        attributes.recycle();

        // One shared set of parameters is used for every icon tab. Its width is the tab width plus
        // the icon spacing plus both side paddings: for example, 88 + 10 + 2 × 2 = 102 px.
        tabLayoutParams = new LinearLayout.LayoutParams(tabWidth + tabIconSpacing + tabPaddingLeftRight * 2, LayoutParams.MATCH_PARENT);
        tabLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    public void setViewPager(NoPreloadViewPager viewPager) {
        this.viewPager = viewPager;

        // The pager is stored before this check, but no listener is installed and no tabs are
        // built when it has no adapter.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager.setOnPageChangeListener(pageListener);
        rebuildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void rebuildTabs() {
        // Starts over from an empty row, so calling this again after the adapter's data changes
        // does not leave stale tabs.
        tabContainer.removeAllViews();

        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {

            // The concrete adapter class decides the layout; an adapter that matches neither check
            // gets no tab view for that page.
            if (viewPager.getAdapter() instanceof TextIconTypeAdapter || viewPager.getAdapter() instanceof MaskTypePagerAdapter) {
                addTextTab(i);
            } else if (viewPager.getAdapter() instanceof TabIconAdapter) {
                addIconTab(i, ((TabIconAdapter) viewPager.getAdapter()).getPageIconRes(i),
                        ((TabIconAdapter) viewPager.getAdapter()).showRedGot(i),
                        ((TabIconAdapter) viewPager.getAdapter()).showStoreIcon(i));
            }
        }
        if (viewPager.getAdapter() instanceof TextIconTypeAdapter || viewPager.getAdapter() instanceof MaskTypePagerAdapter) {
            updateTextTabStyles();
        } else {
            updateIconTabStyles();
        }
        // Scrolling to the current tab has to wait for layout, because before it every tab's left
        // edge is 0. The listener removes itself so it runs only once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean, the removal method had the older name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position) {
        View tabView = null;
        // The tab is inflated against the row but not attached, so the size from its own layout
        // file is kept when it is added below.
        tabView = LayoutInflater.from(getContext()).inflate(R.layout.text_icon_layout, tabContainer, false);
        tabLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        final String title = ((TabIconAdapter) viewPager.getAdapter()).getTextTabName(position);
        TextView textView = (TextView) tabView.findViewById(R.id.tab_icon_name);
        textView.setText(title);
        // The value reported as the type id is the page index, not the type's own id.
        final int type_id = position;
        tabView.setFocusable(true);
        tabView.setClickable(true);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // Any exception from switching pages or from event tracking is swallowed; it
                    // is printed only in debug builds.
                    try {
                        viewPager.setCurrentItem(position);
                        HashMap<String, String> param = new HashMap<>();
                        param.put("type_id", String.valueOf(type_id));

                        EventTracker.getInstance().onEvent(PagerSlidingTabIconStrip.this.getContext(), "st_exface_effect_type", param);
                    } catch (Exception e) {
                        if (NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }
                }
            }
        });
        tabContainer.addView(tabView, position);
    }

    private void updateTextTabStyles() {

        // Expects one child per page at the matching index. The selected tab is drawn bold in the
        // selected colour with its indicator shown, and every other tab is drawn normal in the
        // unselected colour with the indicator hidden but still taking its space.
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);
            TextView textView = (TextView) v.findViewById(R.id.tab_icon_name);
            View selIndicator = v.findViewById(R.id.tab_icon_sel);
            if (currentPosition == i) {
                textView.setTextColor(selectedTextColor);
                textView.setTypeface(null, Typeface.BOLD);
                selIndicator.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(unselectedTextColor);
                selIndicator.setVisibility(View.INVISIBLE);
                textView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Stored only; it takes effect at the next style pass.
     */
    public void setTEXT_UNSELECTED_COLOR(int color) {
        unselectedTextColor = color;
    }

    private void addIconTab(int position, TabIconRes tabIcon, boolean showRedGot, boolean showStoreIcon) {
        // Inflated with no parent, so the tab's size comes from the shared parameters applied when
        // it is added.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_container, null);

        ImageView red_iv = (ImageView) tabView.findViewById(R.id.red_icon);
        ImageView iv = (ImageView) tabView.findViewById(R.id.tab_icon);
        ImageView store_iv = (ImageView) tabView.findViewById(R.id.store_icon);
        //Red
        if (showRedGot) {
            red_iv.setVisibility(View.VISIBLE);
        } else {
            red_iv.setVisibility(View.INVISIBLE);
        }
        //显示商店
        if (showStoreIcon) {
            store_iv.setVisibility(View.VISIBLE);
        } else {
            store_iv.setVisibility(View.INVISIBLE);
        }

        // A non-zero drawable id wins. Only a tab built from URLs, where the id stays 0, falls
        // through to the network load.
        if (tabIcon.unselectedIconRes != 0) {
            iv.setImageResource(tabIcon.unselectedIconRes);
            if(NLog.isDebug()){
                NLog.d(logTag, "addIconTab local resource");
            }
        } else {
            loadTabIcon(tabIcon.unselectedIconUrl, iv, position, false);
            if(NLog.isDebug()){
                NLog.d(logTag, "addIconTab net resource");
            }
        }

        addTabView(position, tabView, showRedGot);
    }

    public void setListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * A click runs in a fixed order: the listener is told first, then the red dot is hidden, then
     * the page is switched, which in turn restyles the tabs through onPageSelected.
     */
    private void addTabView(final int position, View tabView, final boolean showRedGot) {

        tabView.setFocusable(true);
        tabView.setClickable(true);

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    tabClickListener.onTabClick();
                }

                // Assumes the red dot is the second child of the icon container. It is hidden for
                // the rest of this view's life, because no code here shows it again.
                if (showRedGot && v instanceof FrameLayout) {

                    LinearLayout rootView = (LinearLayout) v.findViewById(R.id.icon_container);
                    int childCount = rootView.getChildCount();
                    if (childCount > 1) {
                        ImageView view = (ImageView) rootView.getChildAt(1);
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                viewPager.setCurrentItem(position);
            }
        });

        // Each tab gets the side padding from the XML attribute and the 8 dp top and bottom
        // padding.
        tabView.setPadding(tabPaddingLeftRight, tabPaddingTopBottom, tabPaddingLeftRight, tabPaddingTopBottom);
        // add tab
        tabContainer.addView(tabView, position, tabLayoutParams);
    }

    private void updateIconTabStyles() {

        // The first child of each icon container is the tab image. Selecting a tab also hides its
        // second child, the red dot, and moving away does not bring the dot back.
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);
            LinearLayout rootView = (LinearLayout) v.findViewById(R.id.icon_container);
            int childCount = rootView.getChildCount();
            ImageView imageView = (ImageView) rootView.getChildAt(0);

            TabIconRes tabIcon = ((TabIconAdapter) viewPager.getAdapter()).getPageIconRes(i);

            if (currentPosition == i) {
                if (tabIcon.selectedIconRes != 0) {
                    imageView.setImageResource(tabIcon.selectedIconRes);
                } else {
                    // Passing true means a result arriving after the selection has moved on is
                    // dropped rather than overwriting an unselected image.
                    loadTabIcon(tabIcon.selectedIconUrl, imageView, i, true);
                }

                if (childCount > 1) {
                    //maybe contain red tip icon
                    ImageView view = (ImageView) rootView.getChildAt(1);
                    view.setVisibility(View.INVISIBLE);
                }

            } else {
                if (tabIcon.unselectedIconRes != 0) {
                    imageView.setImageResource(tabIcon.unselectedIconRes);
                } else {
                    loadTabIcon(tabIcon.unselectedIconUrl, imageView, i, false);
                }
            }
        }
    }


    private void scrollToTab(int tabPosition, int positionOffset) {
        // With no tabs, there is nothing to measure.
        if (tabCount == 0) {
            return;
        }
        // The target is the tab's left edge plus how far the drag has gone, then moved back by the
        // scroll offset, except at the very start. For example, a tab at 300 px with no drag and a
        // 104 px offset scrolls to 196 px; tab 0 with no drag scrolls to 0, flush with the edge.
        int newScrollX = tabContainer.getChildAt(tabPosition).getLeft() + positionOffset;

        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }

        // Skips the call when the target has not changed, because a drag reports many identical
        // positions.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    public void setCurrentPosition(int curPos) {
        // Set before the pager switches, so the restyle below reflects the new tab even if the
        // pager sends no selection callback.
        this.currentPosition = curPos;
        viewPager.setCurrentItem(curPos);//update UI

        if (viewPager.getAdapter() instanceof TextIconTypeAdapter || viewPager.getAdapter() instanceof MaskTypePagerAdapter) {
            updateTextTabStyles();
        } else {
            updateIconTabStyles();
        }
    }


    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public boolean getAllCaps() {
        return this.allCaps;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public int getTabPaddingLeftRight() {
        return this.tabPaddingLeftRight;
    }

    /**
     * Only the index is restored; the tabs are not restyled here, so the highlight follows the
     * next selection or rebuild.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    /**
     * Written as the superclass state followed by the position, and the Parcel constructor must
     * read them back in the same order.
     */
    static class SavedState extends BaseSavedState {
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        /**
         * Android recreates the saved state through this field when the state is read back from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * The pager's callbacks arrive here: they keep the strip's scroll and selected style in step
     * with the pages and are passed on to the outside listener.
     */
    private class PageChangeListener implements NoPreloadViewPager.PageChangeCallback {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Turns the drag fraction into pixels using the current tab's width, so half a swipe
            // over a 120 px tab shifts the strip by 60 px.
            scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));

            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the strip snaps back to the settled page with no drag offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The outside listener hears about the new page before the strip updates its own
            // position and styles.
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            currentPosition = position;
            NLog.d("updateTabStyles", "onPageSelected position: %d ",position);
            NLog.d("updateTabStyles", "onPageSelected currentPosition: %d ",currentPosition);

            if (viewPager.getAdapter() instanceof TextIconTypeAdapter || viewPager.getAdapter() instanceof MaskTypePagerAdapter) {
                updateTextTabStyles();
            } else {
                updateIconTabStyles();
            }

        }
    }

    /**
     * Runs off the main thread. It first tries the in-memory map, then a file in the app's
     * external icon folder; if the file is missing, Glide downloads the full-size image and it is
     * copied into that file, and the file is then decoded. A missing name, a folder that cannot be
     * created, a failed decode or any exception leaves the view unchanged.
     */
    private void loadTabIcon(final String iconUrl, final ImageView iv, final int position,
                             final boolean selected) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final String iconName = getIconName(iconUrl);
                    if (iconName == null) {
                        return;
                    }

                    Bitmap bitmap = bitmapCache.get(iconName);
                    if (bitmap == null) {
                        File dir = new File(HiApplication.externalFilesPath, "icon");
                        if (!dir.exists()) {
                            if (!dir.mkdirs())
                                return;
                        }
                        File iconFile = new File(dir, iconName);
                        if (!iconFile.exists()) {
                            // download the original-size image into Glide's cache, then copy it
                            File icon = Glide.with(getContext()).load(iconUrl)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            FileUtils.copyFile(icon, iconFile);
                        }
                        bitmap = BitmapFactory.decodeFile(iconFile.getPath());
                    }
                    if (bitmap == null) {
                        return;
                    }

                    final Bitmap finalBitmap = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An unselected image is always applied. A selected one is applied
                            // only if its tab is still the current one, so a late download cannot
                            // mark the wrong tab.
                            if (!selected || position == currentPosition) {
                                iv.setImageBitmap(finalBitmap);

                                bitmapCache.put(iconName, finalBitmap);
                            }
                        }
                    });

                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Returns the text between the last slash and the last dot, or everything after the last slash
     * when there is no dot. For example, "x/y.png" gives "y" and "x/y" gives "y"; a URL whose only
     * slash is at index 0, or that has no slash, gives null.
     */
    private String getIconName(String url) {
        String name = null;
        if (url == null) {
            return null;
        }
        int slashIndex = url.lastIndexOf("/");
        int dotIndex = url.lastIndexOf(".");
        if (slashIndex > 0 && dotIndex > 0) {
            name = url.substring(slashIndex + 1, dotIndex);
        } else if (slashIndex > 0) {
            name = url.substring(slashIndex + 1);
        }

        return name;
    }


}
