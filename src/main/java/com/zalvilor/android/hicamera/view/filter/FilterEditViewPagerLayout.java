/*
 * Hosts a three-page swipeable filter picker with a title tab strip, an intensity slider inside a
 * RelativeLayout container, and commit and cancel buttons, all inflated from one layout into this
 * LinearLayout. setupPager must run before updatePages, applyFilterOnPage or stopCurrentPage,
 * because those dereference the adapter it creates. Slider drags reach the FilterListener as a 0
 * to 1 intensity, and on release the integer progress is saved through FilterDao under the current
 * filterType. applyFilterOnPage asks the current page fragment to navigate and may step to a
 * neighbouring page and retry. It then reports the chosen item and updates page activity and
 * slider visibility, while setFilterProgress loads the saved progress for a chosen item and makes
 * that item the key for later saves.
 */
package com.zalvilor.android.hicamera.view.filter;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.NavigationResult;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.cameralib.utils.LocaleUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.BeautyJson;
import com.zalvilor.android.hicamera.bean.FilterBean;
import com.zalvilor.android.hicamera.db.camera.FilterDao;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.view.CustomViewPager;
import com.zalvilor.android.hicamera.view.PagerSlidingTitleTabStrip;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;

import java.util.HashMap;
import java.util.Map;

public class FilterEditViewPagerLayout extends LinearLayout implements View.OnClickListener {

    private CustomViewPager viewPager;
    private BubbleSeekBar bubbleSeekBar;
    private PagerSlidingTitleTabStrip tabStrip;
    private FilterPagerAdapter adapter;

    /**
     * Receives both live intensity changes from the slider and the item picked in
     * applyFilterOnPage; every call site checks it for null, so leaving it unset just drops those
     * events.
     */
    private FilterListener intensityListener;
    private FilterActionListener clickListener;
    private BubbleLayoutListener bubbleLayoutListener;

    /**
     * Read only by setupPager, which preselects a filter from it when its filterStatus is 1 and
     * its filterId is not blank.
     */
    private BeautyJson beautyJson;

    /**
     * Key under which released slider progress is persisted; it starts as the locale default and
     * is replaced by setupPager, setFilterProgress or setFilterType.
     */
    private String filterType;
    private LinearLayout filterLayout;
    private ImageView commitButton;
    private ImageView cancelButton;
    private Context context;

    /**
     * Installed on the seek bar in initViews; it converts progress to a fraction for the listener
     * and persists the final value when the thumb is released.
     */
    BubbleSeekBar.OnProgressChangedListener progressListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {

        @Override
        public void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
            if (intensityListener != null) {
                // Progress is a 0 to 100 integer, so a value of 70 arrives at the listener as 0.7.
                intensityListener.onIntensityChanged(progress / 100f);
            }
        }

        @Override
        public void onProgressReleased(BubbleSeekBar seekBar, int progress, float progressFloat) {
            Map<String, String> filterMap = new HashMap<>();
            filterMap.put("funcam_filt_adjust_type", String.valueOf(progress));
            // With no filter type the released value is not stored anywhere; otherwise a
            // FilterBean keyed by the type is inserted, which setFilterProgress later reads back
            // through queryAllProgressInfo.
            if (filterType != null) {
                FilterBean filterBean = new FilterBean();
                filterBean.type = filterType;
                filterBean.progress = progress;
                FilterDao.insert(context, filterBean);
            }
        }
    };

    /**
     * Both shorter constructors chain to the three-argument one so initViews runs exactly once
     * whichever is used.
     */
    public FilterEditViewPagerLayout(Context context) {
        this(context, null);
    }

    public FilterEditViewPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterEditViewPagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout and
        // returns this view, so every lookup below searches this view's own subtree.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ll_maskcamera_filters_edit, this);
        filterLayout = (LinearLayout) itemView.findViewById(R.id.filter_layout);
        viewPager = (CustomViewPager) itemView.findViewById(R.id.filter_viewpager);
        bubbleSeekBar = (BubbleSeekBar) itemView.findViewById(R.id.bubble_seek_bar);
        tabStrip = (PagerSlidingTitleTabStrip) itemView.findViewById(R.id.filter_indicator);

        bubbleSeekBar.setOnProgressChangedListener(progressListener);
        commitButton = (ImageView) itemView.findViewById(R.id.commit);
        cancelButton = (ImageView) itemView.findViewById(R.id.cancel);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Gives onProgressReleased a non-null key before any filter has been chosen.
        filterType = LocaleUtils.getDefaultFilterStyle();
    }

    /**
     * Builds the three titled pages (indexes 0 to 2) and, when beautyJson marks a filter as
     * active, passes that filter and its source type to the adapter as the initial selection.
     * filterEnable also picks the panel background through setBackgroundColor.
     */
    public void setupPager(FragmentManager supportFragmentManager, boolean filterEnable,
                           FilterAdapter.OnCollectionListener collectionListener, boolean displayMessage) {

        SparseArray<String> pagerInfoList = new SparseArray<String>();
        pagerInfoList.put(0, getResources().getString(R.string.main_person_noun));
        pagerInfoList.put(1, getResources().getString(R.string.main_scenery_noun));
        pagerInfoList.put(2, getResources().getString(R.string.main_food_noun));

        FilterItem selectedFilterItem = null;
        int sourceType = -1;
        if (beautyJson != null && beautyJson.filterStatus == 1 && !TextUtils.isEmpty(beautyJson.filterId) && beautyJson.filterId.trim().length() > 0) {
            // Ids ending in ".model" are kept as a model name string; any other id is converted to
            // a FilterType enum value.
            if (beautyJson.filterId.endsWith(".model")) {
                selectedFilterItem = new FilterItem(0, 0, beautyJson.filterId);
            } else {
                FilterType type = FilterType.fromValue(beautyJson.filterId);
                selectedFilterItem = new FilterItem(0, 0, type);
            }
            sourceType = beautyJson.filterType;
            // Makes the preselected filter id the key for the next persisted slider value.
            setFilterType(beautyJson.filterId);
        }

        adapter = new FilterPagerAdapter(supportFragmentManager, pagerInfoList, collectionListener, filterEnable, displayMessage, selectedFilterItem, sourceType);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 on each side keeps every page fragment alive, so
        // updatePages can reach all of them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setScanScroll(false);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColor(ResourceUtils.getColor(R.color.edit_filter_text));
        setBackgroundColor(filterEnable);
    }

    @Override
    public void onClick(View view) {
        // The tab text colour is reset on every click, before the listener is told which button
        // was pressed.
        tabStrip.setTextColor(ResourceUtils.getColor(R.color.edit_filter_text));
        switch (view.getId()) {
            case R.id.cancel:
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                break;
            case R.id.commit:
                if (clickListener != null) {
                    clickListener.onCommit();
                }
                break;
        }
    }

    /**
     * Only acts when a bubble listener is set and this layout is visible. The listener is notified
     * before the container is shown, and the cast assumes the seek bar's parent in the layout is a
     * RelativeLayout.
     */
    public void showBubbleBar() {
        if (bubbleLayoutListener != null && bubbleSeekBar != null && this.getVisibility() == VISIBLE) {
            bubbleLayoutListener.onBubbleChanged(bubbleSeekBar, false);
            ((RelativeLayout) bubbleSeekBar.getParent()).setVisibility(View.VISIBLE);
        }
    }

    public void hideBubbleBar() {
        if (bubbleLayoutListener != null && bubbleSeekBar != null && this.getVisibility() == VISIBLE) {
            bubbleLayoutListener.onBubbleChanged(bubbleSeekBar, true);
            ((RelativeLayout) bubbleSeekBar.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Restores the default editing state: slider container visible, 41dp side margins on the
     * slider, and both action buttons shown.
     */
    public void resetLayout() {
        ((RelativeLayout) bubbleSeekBar.getParent()).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleSeekBar.getLayoutParams();
        layoutParams.leftMargin = ResourceUtils.dpToPx(41.0F);
        layoutParams.rightMargin = ResourceUtils.dpToPx(41.0F);
        bubbleSeekBar.setLayoutParams(layoutParams);
        commitButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setFilterIntensity(FilterListener intensityListener) {
        this.intensityListener = intensityListener;
    }

    /**
     * This goes through the same seek bar setter that initViews used to install progressListener.
     */
    public void setOnProgressChangedListener(BubbleSeekBar.OnProgressChangedListener progressListener) {
        bubbleSeekBar.setOnProgressChangedListener(progressListener);
    }

    /**
     * Overloads View.setOnClickListener by parameter type, so it stores the commit/cancel callback
     * and leaves the view's own click handling untouched.
     */
    public void setOnClickListener(FilterActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void refreshPage(boolean isEnter) {
        updatePages(viewPager.getCurrentItem(), isEnter);
    }

    /**
     * For every resumed page, a page other than position, or any page when isEnter is true, gets
     * setFilterActive(isEnter) and a refresh. The page at position with isEnter false is only
     * deactivated. For example, position 1 with isEnter false refreshes pages 0 and 2, leaves page
     * 1 unrefreshed and shows the bubble bar.
     */
    public void updatePages(int position, boolean isEnter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            FilterPageFragment fragment = adapter.getFragment(i);
            if (fragment != null && fragment.isResumed()) {
                if (position != i || isEnter) {
                    fragment.setFilterActive(isEnter);
                    fragment.refreshFilter();
                } else {
                    fragment.setFilterActive(false);
                }
            }
        }
        if (isEnter) {
            hideBubbleBar();
        } else {
            showBubbleBar();
        }

    }

    /**
     * Page 0 gets the beauty track colours and every other page gets white; postInvalidate
     * schedules the redraw from any thread.
     */
    public void setTrackColorByPage(int position) {
        if (position == 0) {
            bubbleSeekBar.setTrackColor(ContextCompat.getColor(context, R.color.beauty_track_color));
            bubbleSeekBar.setSecondTrackColor(ContextCompat.getColor(context, R.color.beauty_track_second_color));
            bubbleSeekBar.postInvalidate();
        } else {
            bubbleSeekBar.setTrackColor(ContextCompat.getColor(context, R.color.white));
            bubbleSeekBar.setSecondTrackColor(ContextCompat.getColor(context, R.color.white));
            bubbleSeekBar.postInvalidate();
        }
    }

    public void updateBackgroundForRatio() {
        // A 16/9 default aspect ratio selects the translucent white background; any other ratio
        // selects the overlay colour.
        setBackgroundColor(CameraUtils.defaultAspectRatio.equals("16/9"));
    }

    /**
     * True selects white_80 and false selects beauty_overlay_bg; setupPager passes filterEnable
     * here rather than a ratio.
     */
    private void setBackgroundColor(boolean aspectRatio) {
        if (aspectRatio) {
            filterLayout.setBackgroundColor(getResources().getColor(R.color.white_80));
        } else {
            filterLayout.setBackgroundColor(getResources().getColor(R.color.beauty_overlay_bg));
        }

    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getFilterType() {
        return filterType;
    }

    /**
     * Overload of the listener setter above: this one moves the slider, and the value is on the
     * same 0 to 100 scale as the progress.
     */
    public void setFilterIntensity(float value) {
        bubbleSeekBar.setProgress(value);
    }

    public void applyFilter(int index) {
        applyFilterOnPage(index, false);
    }

    /**
     * Unlike applyFilterOnPage, this does not require the fragment to be resumed.
     */
    public void stopCurrentPage() {
        FilterPageFragment fragment = adapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.stopPlayback();
        }
    }

    /**
     * Asks the current page to navigate to index. A result of -2 moves one page right and retries
     * with false, but does nothing on the last page. A result of -1 on any page after the first
     * moves one page left and retries with true. Any other result is final: the listener gets its
     * item, then -1 (only possible on page 0) refreshes that page and, through updatePages(0,
     * true), hides the slider. A real index instead deactivates that page, refreshes the others,
     * shows the slider and selects the index.
     */
    public void applyFilterOnPage(int index, boolean setCurrentItem) {
        FilterPageFragment fragment = adapter.getFragment(viewPager.getCurrentItem());
        // Nothing happens if the current page's fragment is missing or not resumed, including
        // inside the page-stepping retries.
        if (fragment != null && fragment.isResumed()) {
            NavigationResult result = fragment.navigate(index, setCurrentItem);
            if (result == null) {
                return;
            }
            if (result.position == -2) {
                if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    applyFilterOnPage(index, false);
                }
            } else if (result.position == -1 && viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                applyFilterOnPage(index, true);
            } else {
                int resultIndex = result.position;
                FilterItem resultFilterItem = result.item;
                if (intensityListener != null) {
                    intensityListener.onFilterSelected(resultFilterItem);
                }

                if (result.position == -1) {
                    fragment.refreshFilter();
                    if (viewPager.getCurrentItem() == 0) {
                        updatePages(0, true);
                    }
                } else {
                    updatePages(viewPager.getCurrentItem(), false);
                    fragment.selectPosition(resultIndex);
                }
            }
        }
    }

    /**
     * Picks the persistence key (model name if present, otherwise the enum name), moves the slider
     * to the saved progress or to 70 when none is stored, and makes that key the filter type for
     * later releases. The second put under st_filter_adjust_type replaces the first, so for key M
     * with nothing stored the tracked value is "M,70".
     */
    public void setFilterProgress(FilterItem filterItem) {
        Map<String, String> filterMap = new HashMap<>();
        String name = filterItem.modelName != null ? filterItem.modelName : filterItem.type.name();
        FilterBean filterBean = FilterDao.queryAllProgressInfo(context, name);
        Object progressObject = null;
        if (filterBean != null) {
            setFilterIntensity((float) filterBean.progress);
            filterMap.put("st_filter_adjust_type", String.valueOf(filterBean.progress));
            progressObject = filterBean.progress;
        } else {
            setFilterIntensity((float) 70);
            filterMap.put("st_filter_adjust_type", String.valueOf(70));
            progressObject = 70;
        }
        filterMap.put("funcam_filt_type", name);
        setFilterType(name);
        filterMap.put("st_filter_adjust_type", name + "," + (progressObject));
        EventTracker.getInstance().trackEvent(context, "st_filter_choose", filterMap);
    }

    /**
     * Height of the slider's container; like any view height it is 0 until layout has run.
     */
    public int getPaddingLayoutHeight() {
        return ((RelativeLayout) bubbleSeekBar.getParent()).getHeight();
    }

    public void setBubbleLayoutListener(BubbleLayoutListener bubbleLayoutListener) {
        this.bubbleLayoutListener = bubbleLayoutListener;
    }

    /**
     * Public and set by callers; it stays 0 until assigned.
     */
    public int minHeight;

    public int getMaxHeight() {
        // Adds the fixed 36dp from getTranY, so a minHeight of 200px on a density of 2 gives
        // 272px.
        return getMinHeight() + getTranY();
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getTranY() {
        return DensityUtils.dpToPx(36.0F);
    }

    /**
     * Notified with gone true when the slider container is hidden and false when it is shown.
     */
    public interface BubbleLayoutListener {

        void onBubbleChanged(View view, boolean gone);
    }
}
