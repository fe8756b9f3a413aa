/*
 * Inflates a filter picker made of an "original" (no filter) entry, a filter list and a group of
 * guide overlay views, and passes most calls on to the FilterRecyclerView. setup must run before
 * the list is used; it stores the filter type that is later reported when the original entry is
 * picked. Picking the original entry shows its selected marker, clears the list's filter, notifies
 * the listener and records the choice through HomePageConfig. The list's first-touch callback
 * places the guide views next to the third visible list child, plays a three-second scale
 * animation, hides the guide at the end, writes a preference flag and sends a tracking event.
 */
package com.zalvilor.android.hicamera.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.FilterRecyclerView;
import com.zalvilor.android.cameralib.NavigationResult;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.view.filter.FilterSelectListener;

public class FilterLayout extends LinearLayout implements View.OnClickListener {

    private ImageView originalButton;
    private RelativeLayout originalLayout;
    private ImageView selectedIcon;
    private View selectedBackground;
    private FilterSelectListener filterListener;
    private FilterRecyclerView filterRecycler;
    private Context context;
    /**
     * Holds the filter type given to setup, not a list position; it is passed to
     * onOriginalSelected and recorded when the original entry is clicked.
     */
    private int selectedIndex;

    private ImageView collectHand;
    private ImageView collectStat;
    private ImageView collectBlank;

    private TextView collectInfo;
    private RelativeLayout collectionLayout;

    public FilterLayout(Context context) {
        this(context, null);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain into this one, so initViews runs exactly once however the
     * view is created.
     */
    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the parent attaches the layout to this view and returns it, so
        // the lookups below search this view's own children; the original icon and its container
        // share one click handler.
        View root = LayoutInflater.from(context).inflate(R.layout.ll_maskcamera_filter, this);
        originalButton = (ImageView) root.findViewById(R.id.original);
        originalLayout = (RelativeLayout) root.findViewById(R.id.fl_original);
        originalButton.setOnClickListener(this);
        originalLayout.setOnClickListener(this);

        selectedIcon = (ImageView) root.findViewById(R.id.iv_selected);
        selectedBackground = root.findViewById(R.id.filter_thumb_selected_bg);
        collectHand= (ImageView) root.findViewById(R.id.collect_hand);
        collectStat= (ImageView) root.findViewById(R.id.collect_stat);
        collectBlank= (ImageView) root.findViewById(R.id.collect_blank);

        collectionLayout= (RelativeLayout) root.findViewById(R.id.rl_collection);
        collectInfo= (TextView) root.findViewById(R.id.collect_info);

        filterRecycler = (FilterRecyclerView) root.findViewById(R.id.rcy_filter_selector);
    }

    /**
     * Order matters: the list is set up with the collection listener and type before text is
     * enabled and filters are refreshed. Until this runs, filterListener is null, which is why
     * onClick checks it.
     */
    public void setup(int filterType, FilterAdapter.OnCollectionListener collectionListener, FilterSelectListener filterListener) {
        selectedIndex = filterType;
        filterRecycler.setUp(context, collectionListener, filterType);
        filterRecycler.setTextShow(true);
        filterRecycler.refreshFilter();
        filterRecycler.setItemClickListener(new FilterAdapter.OnFirstTouchListener() {
            @Override
            public void onFirstTouch() {
                startCollectGuide();
            }
        });
        this.filterListener = filterListener;
    }

    /**
     * guideAnimator stays null until the guide has played once, so both steps are guarded.
     */
    public void release() {
        if(guideAnimator!=null) {
            guideAnimator.cancel();
        }
        if (filterRecycler != null) {
            filterRecycler.refreshAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gotoFirst:
                filterRecycler.scrollToPosition(0);
                break;
            case R.id.iv_gotoLast:
                // Scrolls to the second-to-last position, for example position 10 when the list
                // reports 12 items.
                filterRecycler.scrollToPosition(filterRecycler.getItemCount() - 2);
                break;
            case R.id.original:
            case R.id.fl_original:
                // Unlike setOriginSelect(true), this path also notifies the listener and records
                // the "filter_origin" choice along with the stored filter type.
                selectedIcon.setVisibility(VISIBLE);
                selectedBackground.setVisibility(VISIBLE);
                filterRecycler.setNoFilter(context);
                if(filterListener!=null){
                    filterListener.onOriginalSelected(selectedIndex);
                }
                HomePageConfig.setHawkCameraFilter("filter_origin");
                HomePageConfig.setHawkCameraFilterType(selectedIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Clears only the list's selection; the original entry's marker is left as it is.
     */
    public void resetFilter() {
        filterRecycler.setNoFilter(context);
    }

    /**
     * Changes only the visuals and the list, with no listener call and nothing recorded.
     * Deselecting removes the icon from layout (GONE) but keeps the background's space
     * (INVISIBLE).
     */
    public void setOriginSelect(boolean isSelected) {
        if (isSelected) {
            selectedIcon.setVisibility(VISIBLE);
            selectedBackground.setVisibility(VISIBLE);
            filterRecycler.setNoFilter(context);
        } else {
            selectedIcon.setVisibility(GONE);
            selectedBackground.setVisibility(INVISIBLE);
        }
    }

    public NavigationResult getViewHolder(int position, boolean sync) {
        return filterRecycler.getFilterItem(position, sync);
    }

    /**
     * Only scrolls the list back to its default position; nothing is reloaded here.
     */
    public void notifyDataChanged() {
        filterRecycler.scrollToDefaultPosition();
    }

    public void setSelectedByItem(FilterItem filterItem) {
        if (filterRecycler != null) {
            filterRecycler.scrollToFilter(filterItem);
        }
    }

    /**
     * Unlike setOriginSelect(true), this leaves the list's current filter untouched.
     */
    public void showOriginalSelection() {
        selectedIcon.setVisibility(VISIBLE);
        selectedBackground.setVisibility(VISIBLE);
    }

    public void scrollToFilter(int index) {
        filterRecycler.scrollToPosition(index);
    }

    private AnimatorSet guideAnimator;

    /**
     * Requires at least three child views attached to the list, since child 2 is used as the
     * anchor; getChildAt counts visible children, not adapter positions.
     */
    private void startCollectGuide() {
            collectHand.setVisibility(VISIBLE);
            collectBlank.setVisibility(VISIBLE);
            collectStat.setVisibility(VISIBLE);

            collectionLayout.setVisibility(VISIBLE);
            collectInfo.setVisibility(VISIBLE);

            View rightView = filterRecycler.getChildAt(2);

            float recycleH = filterRecycler.getHeight();

            float rightX = rightView.getX();
            float rightY = 0;
            float targetDis  = CameraUtils.dipToPx(context,88.0f);
            float targetDis2 = CameraUtils.dipToPx(context,80.0f);
            float subtract = CameraUtils.dipToPx(context,18.0f);
            // For example, if the third child sits at x = 100 and dipToPx(88) returns 264, the
            // hand and star are both placed at x = 364; the blank view uses the 80 dp offset and
            // keeps its layout y.
            float targetX = rightX+targetDis;


            collectHand.setX(targetX);
            // The hand is centred vertically on the list and the star is lifted 18 dp above it.
            collectHand.setY(rightY+recycleH/2);
            collectStat.setX(rightX+targetDis);
            collectStat.setY(rightY + (recycleH/2) - subtract);
            collectBlank.setX(rightX+targetDis2);


          // The hand shrinks to 0.6 and ends at 0.9 of its size, while the star below returns to
          // full size.
          ValueAnimator handAnimator = ValueAnimator.ofFloat(1,0.6f,0.9f);
            handAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator va) {
                    float scale = (float) va.getAnimatedValue();
                    collectHand.setScaleX(scale);
                    collectHand.setScaleY(scale);

                }
            });
          ValueAnimator statAnimator = ValueAnimator.ofFloat(1,0.6f,1);
            statAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator va) {
                    float scale = (float) va.getAnimatedValue();

                    collectStat.setScaleX(scale);
                    collectStat.setScaleY(scale);

                }
            });

            guideAnimator=new AnimatorSet();
            // Both animators run together, so the interpolator and the 3000 ms duration set on the
            // set apply to each.
            guideAnimator.play(statAnimator).with(handAnimator);

            guideAnimator.setInterpolator(new LinearInterpolator());
            guideAnimator.setDuration(3000);
            guideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    collectHand.setVisibility(INVISIBLE);
                    collectBlank.setVisibility(INVISIBLE);
                    collectStat.setVisibility(INVISIBLE);

                    collectionLayout.setVisibility(INVISIBLE);
                    collectInfo.setVisibility(INVISIBLE);

                    filterRecycler.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            guideAnimator.start();

            // The flag is written as soon as the animation starts, not when it ends.
            PreferenceUtils.putBoolean(HiApplication.getInstance(),
                    "isFirstTouch", false);

            TrackerHolder.EventTracker.getInstance().sendEvent(context, "guide_fil_collect_pv");
    }

    /**
     * GONE takes the original entry out of the layout, so the list can use its space.
     */
    public void setOriginVisible(boolean isVisible) {
        originalLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

}
