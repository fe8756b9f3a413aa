/*
 * Bottom-panel view that adjusts face beauty effects on a live CameraDisplay. Level buttons 0 to 5
 * apply preset values, and five tabs switch a slider between one-tap level, smoothing, eye, face
 * and a combined whitening/ruddy control. Values are kept in BeautySPData preferences, except when
 * a BeautyJson is bound: then only the smoothing tab is usable and its value is saved into that
 * object through BeautyDao. Moving a slider sends progress/100 to the display at once, and
 * releasing it stores the value and logs an EventTracker event. bindBeauty must run before any
 * user interaction, because it sets the display, the selected level and the current tab that the
 * click and slider handlers dereference.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.BeautyJson;
import com.zalvilor.android.hicamera.camera.mask.data.BeautySPData;
import com.zalvilor.android.hicamera.db.camera.BeautyDao;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.sense.display.CameraDisplay;

import java.util.HashMap;

/**
 * Implements OnClickListener for the tabs, level labels and reset row, and ImageLyt.Listener for
 * the toast that some tabs request. The panel's state is held in currentTab, selectedLevelText and
 * beautyJson.
 */
public class BeautyLayout extends LinearLayout implements View.OnClickListener, ImageLyt.Listener {
    private View bottomSpace;
    private View topSpace;
    private RelativeLayout menuLayout;
    private FrameLayout seekbarLayout;
    private LinearLayout resetLayout;

    private boolean isLoaded = false;
    private TextView selectedLevelText;
    private TextView levelZeroText, levelOneText, levelTwoText, levelThreeText, levelFourText, levelFiveText;//等级选择文字
    private TextView whiteLabelText, redLabelText;//美白红润标签
    private ImageLyt currentTab;//当前选中的Tab
    private ImageLyt eyeTab, smoothTab, faceTab,whiteTab,oneTabItem;//美眼，磨皮，美脸，美白
    private LinearLayout oneTabLayout;//一键美颜等级布局
    private BubbleSeekBar redSeekBar;//美白红润的滑动条
    private RelativeLayout topLayout, redTopLayout;
    private BubbleSeekBar intensitySeekBar;
    /**
     * When non-null, the panel works in single-value mode: only smoothing is editable, and its
     * value is saved into this object instead of preferences.
     */
    private BeautyJson beautyJson;
    private View lineView;
    private LinearLayout beautyContainer;
    /**
     * Receives every setBeautyParam call. Only bindBeauty sets it, so the slider and level
     * handlers need bindBeauty to have run first.
     */
    private CameraDisplay effectDisplay;
    /**
     * Text color for level labels that are not selected. updateTheme replaces it according to the
     * theme index.
     */
    private int unselectedColor = DensityUtils.getColor(R.color.beauty_white_color);
    /**
     * Theme index most recently passed to bindBeauty or updateTheme.
     */
    public int beautyLevel;
    private Context context;
    /**
     * Height of the beauty container in pixels. It starts from the dimension resource, bindBeauty
     * enlarges it when the given height exceeds 135dp, and getLytHeight exposes it.
     */
    private int lytHeight = DensityUtils.getDimensionPixelOffset(R.dimen.camera_beauty_height);

    public BeautyLayout(Context context) {
        this(context, null);
    }

    public BeautyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The view tree is inflated immediately, so child fields are ready
     * after construction, but no display is attached until bindBeauty.
     */
    public BeautyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates the layout directly into this view and caches its child views. Every tab, level
     * label and the reset row route clicks to onClick.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ryt_window_beauty, this);
        beautyContainer = (LinearLayout)view.findViewById(R.id.lyt_beauty);
        eyeTab = (ImageLyt) view.findViewById(R.id.ilyt_eye);
        smoothTab = (ImageLyt) view.findViewById(R.id.ilyt_derma);
        faceTab = (ImageLyt) view.findViewById(R.id.ilyt_lift_face);
        whiteTab = (ImageLyt) view.findViewById(R.id.ilyt_white);
        oneTabItem = (ImageLyt) view.findViewById(R.id.ilyt_beauty_onetab);

        intensitySeekBar = (BubbleSeekBar) view.findViewById(R.id.seekbar_beauty_intensity);
        topLayout = (RelativeLayout) view.findViewById(R.id.ryt_beauty_top);
        redTopLayout = (RelativeLayout) view.findViewById(R.id.ryt_beauty_red_top);
        redSeekBar = (BubbleSeekBar) view.findViewById(R.id.red_seekbar_beauty_intensity);
        oneTabLayout = (LinearLayout) view.findViewById(R.id.ryt_one_tab);

        levelZeroText = (TextView) view.findViewById(R.id.tv_zero);
        levelOneText = (TextView) view.findViewById(R.id.tv_one);
        levelTwoText = (TextView) view.findViewById(R.id.tv_two);
        levelThreeText = (TextView) view.findViewById(R.id.tv_three);
        levelFourText = (TextView) view.findViewById(R.id.tv_four);
        levelFiveText = (TextView) view.findViewById(R.id.tv_five);
        lineView = view.findViewById(R.id.v_line);

        whiteLabelText = (TextView) view.findViewById(R.id.tv_white);
        redLabelText = (TextView) view.findViewById(R.id.tv_red);
        seekbarLayout = (FrameLayout)view.findViewById(R.id.lyt_seekbar);
        menuLayout = (RelativeLayout)view.findViewById(R.id.lyt_menu);

        resetLayout = (LinearLayout)view.findViewById(R.id.lyt_reset);
        topSpace = view.findViewById(R.id.v_space_top);
        bottomSpace = view.findViewById(R.id.v_space_bottom);

        eyeTab.setOnClickListener(this);
        smoothTab.setOnClickListener(this);
        faceTab.setOnClickListener(this);
        whiteTab.setOnClickListener(this);
        oneTabItem.setOnClickListener(this);
        levelZeroText.setOnClickListener(this);
        levelOneText.setOnClickListener(this);
        levelTwoText.setOnClickListener(this);
        levelThreeText.setOnClickListener(this);
        levelFourText.setOnClickListener(this);
        levelFiveText.setOnClickListener(this);
        resetLayout.setOnClickListener(this);

        // Only these four tabs have this view as their ImageLyt listener, so only they can trigger
        // showUseToast.
        eyeTab.setListener(this);
        faceTab.setListener(this);
        whiteTab.setListener(this);
        oneTabItem.setListener(this);
    }

    /**
     * Returns the reset row's measured height. The result is 0 if the row was not found or has not
     * been laid out yet.
     */
    public int getPaddingLayoutHeight(){
        if(resetLayout == null){
            return 0;
        }

        return resetLayout.getHeight();
    }

    /**
     * Binds the panel to a display and an optional BeautyJson, and sizes it to height h in pixels.
     * restoreLevel runs before updateTheme so the restored level label is painted white.
     * refreshTab then chooses the initial tab.
     */
    public void bindBeauty(CameraDisplay cameraDisplay, int beautLevel,int h,BeautyJson json) {
        effectDisplay = cameraDisplay;
        beautyLevel = beautLevel;
        beautyJson = json;
        restoreLevel();
        updateTheme(beautyLevel);
        refreshTab();

        // Both sliders share one listener. It decides what to change from currentTab, not from
        // which slider fired. The listeners are attached only after refreshTab has set the initial
        // progress.
        intensitySeekBar.setOnProgressChangedListener(progressListener);
        redSeekBar.setOnProgressChangedListener(progressListener);

        // Recomputed from the resource on each call, so binding again does not stack the extra
        // height.
        lytHeight = DensityUtils.getDimensionPixelOffset(R.dimen.camera_beauty_height);
        LinearLayout.LayoutParams topSpaceLp = (LinearLayout.LayoutParams)topSpace.getLayoutParams();
        LinearLayout.LayoutParams bottomSpaceLp = (LinearLayout.LayoutParams)bottomSpace.getLayoutParams();

        // Height beyond 135dp is split evenly between the top and bottom spacers and added to the
        // container. Example: where 1dp is 3px, baseHeight is 405. An h of 445 gives dt = 40 + 3 =
        // 43, so each spacer is 21px after integer division, and lytHeight grows by 40. If h is at
        // most 405, the inflated layout params are kept.
        int baseHeight = DensityUtils.dpToPx(135.0f);
        if(h > baseHeight){

            int dt = h - baseHeight;
            dt+=DensityUtils.dpToPx(1.0f);
            int spaceH = dt/2 ;
            topSpaceLp.height = spaceH;
            topSpace.setLayoutParams(topSpaceLp);

            bottomSpaceLp.height = spaceH ;
            bottomSpace.setLayoutParams(bottomSpaceLp);

            lytHeight += (h - baseHeight);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)beautyContainer.getLayoutParams();
            layoutParams.height = lytHeight;
            beautyContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Marks the label for the stored level as selected and records it in selectedLevelText. A
     * stored level outside 0 to 5 leaves selectedLevelText unchanged, which is null on the first
     * bind. Text colors are applied later by updateTheme.
     */
    private void restoreLevel() {
        int beautLevel = BeautySPData.getBeautyLev();
        switch (beautLevel) {
            case 0:
                levelZeroText.setSelected(true);
                selectedLevelText = levelZeroText;
                break;
            case 1:
                levelOneText.setSelected(true);
                selectedLevelText = levelOneText;
                break;
            case 2:
                levelTwoText.setSelected(true);
                selectedLevelText = levelTwoText;
                break;
            case 3:
                levelThreeText.setSelected(true);
                selectedLevelText = levelThreeText;
                break;
            case 4:
                levelFourText.setSelected(true);
                selectedLevelText = levelFourText;
                break;
            case 5:
                levelFiveText.setSelected(true);
                selectedLevelText = levelFiveText;
                break;
            default:
                break;
        }
    }

    /**
     * Resets the tab bar to match beautyJson. With a BeautyJson, only smoothing stays enabled and
     * selected, and the slider shows beautyJson.smoothValue. Without one, all tabs are enabled,
     * one-tap is selected and the level row is shown. Called from bindBeauty and setBeautyJson.
     */
    public void refreshTab() {
        if (beautyJson != null) {
            oneTabItem.setEnabled(false);
            eyeTab.setEnabled(false);
            faceTab.setEnabled(false);
            whiteTab.setEnabled(false);

            // Deselect the previously active tab so that only one tab appears selected.
            if (currentTab != null) {
                currentTab.setSelected(false);
            }
            currentTab = smoothTab;
            smoothTab.setSelected(true);
            topLayout.setVisibility(View.VISIBLE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.GONE);
            intensitySeekBar.setProgress(beautyJson.smoothValue);
        } else {
            oneTabItem.setEnabled(true);
            eyeTab.setEnabled(true);
            faceTab.setEnabled(true);
            whiteTab.setEnabled(true);

            if (currentTab != null) {
                currentTab.setSelected(false);
            }
            oneTabItem.setSelected(true);
            currentTab = oneTabItem;
            topLayout.setVisibility(View.GONE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.VISIBLE);
            // The intensity slider is hidden in this mode but is still preloaded with the stored
            // smoothing value.
            int oneTabValue = BeautySPData.getSmoothValue();
            intensitySeekBar.setProgress(oneTabValue);
        }
    }

    /**
     * Static, so it pushes all stored preference values to a display without a panel instance.
     * Each stored int is divided by 100, so a stored 60 becomes 0.6. Smoothing goes to index 3,
     * eye to 5, face to 6, whitening to 4 and ruddy to 1, and index 7 is set to 0 on every call.
     */
    public static void applyEffects(CameraDisplay cameraDisplay) {
        float smooth = BeautySPData.getSmoothValue() / 100.0f;
        cameraDisplay.setBeautyParam(3, smooth);

        float bigeyeValue = BeautySPData.getEyeValue() / 100.0f;
        cameraDisplay.setBeautyParam(5, bigeyeValue);

        float slimfaceValue = BeautySPData.getFaceValue() / 100.0f;
        cameraDisplay.setBeautyParam(6, slimfaceValue);

        float whiteValue = BeautySPData.getWhiteValue() / 100.0f;
        cameraDisplay.setBeautyParam(4, whiteValue);

        float ruddyValue = BeautySPData.getRuddyValue() / 100.0f;
        cameraDisplay.setBeautyParam(1, ruddyValue);

        cameraDisplay.setBeautyParam(7, 0.0f);
    }

    /**
     * Dispatches by view id. The level ids map to levels 0 to 5, and each tab id maps to its
     * select method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_reset:
                resetBeauty();
                break;
            case R.id.tv_zero:
                selectLevel(0, v);
                break;
            case R.id.tv_one:
                selectLevel(1, v);
                break;
            case R.id.tv_two:
                selectLevel(2, v);
                break;
            case R.id.tv_three:
                selectLevel(3, v);
                break;
            case R.id.tv_four:
                selectLevel(4, v);
                break;
            case R.id.tv_five:
                selectLevel(5, v);
                break;
            case R.id.ilyt_beauty_onetab:
                selectOneTab(v);
                break;
            case R.id.ilyt_derma:
                selectSmooth(v);
                break;
            case R.id.ilyt_lift_face:
                selectFace(v);
                break;
            case R.id.ilyt_eye:
                selectEye(v);
                break;
            case R.id.ilyt_white:
                selectWhite(v);
                break;
            default:
                break;
        }
    }


    /**
     * With a BeautyJson, only the slider moves, to beautyJson.smooth. Otherwise the selection
     * moves to level 0, the level 0 presets are stored and applied, the visible slider for the
     * current tab is zeroed, and a reset event is logged.
     */
    private void resetBeauty() {
        if (beautyJson != null) {
            intensitySeekBar.setProgress(beautyJson.smooth);
        } else {
            // selectedLevelText must be non-null here. restoreLevel guarantees that only when the
            // stored level is 0 to 5.
            selectedLevelText.setSelected(false);
            selectedLevelText.setTextColor(unselectedColor);
            selectedLevelText = levelZeroText;
            levelZeroText.setSelected(true);
            levelZeroText.setTextColor(DensityUtils.getColor(R.color.white));
            BeautySPData.setBeautyLev(0);
            applyLevelValues(0);

            // The one-tap tab shows no slider, so nothing is zeroed for it.
            if (currentTab == eyeTab || currentTab == smoothTab || currentTab == faceTab) {
                intensitySeekBar.setProgress(0.0f);
            } else if (currentTab == whiteTab) {
                redSeekBar.setProgress(0.0f);
            }
            EventTracker.getInstance().logEvent(context, "st_beau_reset");
        }
    }

    /**
     * Clicking the label that is already selected does nothing. Otherwise the old label returns to
     * unselectedColor and the new one turns white. The level is then stored, its presets are
     * applied to the display, and it is logged with the level as st_beau_type.
     */
    private void selectLevel(int position, View view) {
        if (selectedLevelText != view) {
            selectedLevelText.setSelected(false);
            selectedLevelText.setTextColor(unselectedColor);
            switch (position) {
                case 0:
                    selectedLevelText = levelZeroText;
                    levelZeroText.setSelected(true);
                    levelZeroText.setTextColor(DensityUtils.getColor(R.color.white));
                    break;
                case 1:
                    selectedLevelText = levelOneText;
                    levelOneText.setSelected(true);
                    levelOneText.setTextColor(DensityUtils.getColor(R.color.white));
                    break;
                case 2:
                    selectedLevelText = levelTwoText;
                    levelTwoText.setSelected(true);
                    levelTwoText.setTextColor(DensityUtils.getColor(R.color.white));
                    break;
                case 3:
                    selectedLevelText = levelThreeText;
                    levelThreeText.setSelected(true);
                    levelThreeText.setTextColor(DensityUtils.getColor(R.color.white));
                    break;
                case 4:
                    selectedLevelText = levelFourText;
                    levelFourText.setSelected(true);
                    levelFourText.setTextColor(DensityUtils.getColor(R.color.white));
                    break;
                case 5:
                    selectedLevelText = levelFiveText;
                    levelFiveText.setSelected(true);
                    levelFiveText.setTextColor(DensityUtils.getColor(R.color.white));
                    break;
                default:
                    break;
            }
            BeautySPData.setBeautyLev(position);
            // applyLevelValues overwrites the smoothing, eye, face, whitening and ruddy values, so
            // earlier slider edits are replaced by the level presets.
            applyLevelValues(position);
            HashMap<String, String> selectedLevel = new HashMap<>();
            selectedLevel.put("st_beau_type", String.valueOf(position));
            EventTracker.getInstance().logEventWithParams(context, "st_beau_auto_level", selectedLevel);
        }
    }

    /**
     * Every tab handler follows one pattern: ignore a click on the current tab, move the
     * selection, show the matching control row, load the stored value into the slider and log.
     * currentTab must already be set, which refreshTab does.
     */
    private void selectEye(View v) {
        if (currentTab != v) {
            currentTab.setSelected(false);
            currentTab = eyeTab;
            eyeTab.setSelected(true);

            topLayout.setVisibility(View.VISIBLE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.GONE);
            int eyeValue = BeautySPData.getEyeValue();
            intensitySeekBar.setProgress(eyeValue);
            EventTracker.getInstance().logEvent(context, "st_beau_enlarge");
        }
    }

    private void selectSmooth(View v) {
        if (currentTab != v) {
            currentTab.setSelected(false);
            currentTab = smoothTab;
            smoothTab.setSelected(true);
            topLayout.setVisibility(View.VISIBLE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.GONE);
            int smoothValue = BeautySPData.getSmoothValue();
            intensitySeekBar.setProgress(smoothValue);
            EventTracker.getInstance().logEvent(context, "st_beau_smooth");

        }
    }

    private void selectFace(View v) {
        if (currentTab != v) {
            currentTab.setSelected(false);
            currentTab = faceTab;
            faceTab.setSelected(true);
            topLayout.setVisibility(View.VISIBLE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.GONE);
            int faceValue = BeautySPData.getFaceValue();
            intensitySeekBar.setProgress(faceValue);
            EventTracker.getInstance().logEvent(context, "st_beau_slim");
        }
    }

    /**
     * Whitening and ruddy share redSeekBar, which is shown in redTopLayout instead of the
     * intensity row.
     */
    private void selectWhite(View v) {
        if (currentTab != v) {
            currentTab.setSelected(false);
            currentTab = whiteTab;
            whiteTab.setSelected(true);
            topLayout.setVisibility(View.GONE);
            redTopLayout.setVisibility(View.VISIBLE);
            oneTabLayout.setVisibility(View.GONE);
            //负值表示美白，正值表示红润
            int whiteValue = BeautySPData.getWhiteValue();
            // A stored whitening value W is shown as -W; otherwise the stored ruddy value is
            // shown. Example: white 30 gives progress -30, and white 0 with ruddy 20 gives 20.
            if (whiteValue > 0) {
                redSeekBar.setProgress(-whiteValue);
            } else {
                int ruddyValue = BeautySPData.getRuddyValue();
                redSeekBar.setProgress(ruddyValue);
            }
            EventTracker.getInstance().logEvent(context, "st_beau_tone");
        }
    }

    /**
     * The one-tap tab shows the level row and leaves both sliders untouched.
     */
    private void selectOneTab(View v){
        if (currentTab != v) {
            currentTab.setSelected(false);
            currentTab = oneTabItem;
            oneTabItem.setSelected(true);

            topLayout.setVisibility(View.GONE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEvent(context, "st_beau_auto");
        }
    }


    /**
     * Dragging previews the change on the display. Only release stores and logs it, so each
     * gesture is saved once.
     */
    BubbleSeekBar.OnProgressChangedListener progressListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            applySlideToEffect(progress);
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            saveSlideValue(progress);
        }
    };

    /**
     * Stores the released progress for the current tab and logs it, using the value as
     * st_beau_slide_type. Smoothing goes to beautyJson through BeautyDao when one is bound, and to
     * preferences otherwise. For the tone slider, the sign decides which value is stored and the
     * other is zeroed: -30 stores white 30 and ruddy 0 and logs "30", while 0 clears both.
     */
    private void saveSlideValue(int progress) {
        String eventName = "";
        HashMap<String, String> slideValue = new HashMap<>();
        String type = String.valueOf(progress);
        // When currentTab is the one-tap tab, no case matches and nothing is stored.
        switch (currentTab.getId()) {
            case R.id.ilyt_derma:
                if (beautyJson != null) {
                    beautyJson.smoothValue = progress;
                    BeautyDao.update(context, beautyJson);
                } else {
                    BeautySPData.setSmoothValue(progress);
                }
                eventName = "st_beau_smooth_slide";
                break;
            case R.id.ilyt_lift_face:
                BeautySPData.setFaceValue(progress);
                eventName = "st_beau_slim_slide";
                break;
            case R.id.ilyt_eye:
                BeautySPData.setEyeValue(progress);
                eventName = "st_beau_enlarge_slide";
                break;
            case R.id.ilyt_white:
                int beautyValue = Math.abs(progress);
                type = String.valueOf(beautyValue);
                if (progress < 0) {
                    BeautySPData.setWhiteValue(beautyValue);
                    BeautySPData.setRuddyValue(0);
                    eventName = "st_beau_tone_white_slide";
                } else if (progress > 0) {
                    BeautySPData.setWhiteValue(0);
                    BeautySPData.setRuddyValue(beautyValue);
                    eventName = "st_beau_tone_rosy_slide";
                } else {
                    BeautySPData.setWhiteValue(0);
                    BeautySPData.setRuddyValue(0);
                }
                break;
        }
        slideValue.put("st_beau_slide_type", type);
        EventTracker.getInstance().logEventWithParams(context, eventName, slideValue);
    }

    /**
     * Live counterpart of saveSlideValue. It maps progress to progress/100 and sends it to the
     * display index for the current tab; for example, eye progress 45 sends 0.45 to index 5.
     */
    private void applySlideToEffect(int progress) {
        float value = progress / 100.0f;
        switch (currentTab.getId()) {
            case R.id.ilyt_derma:
                effectDisplay.setBeautyParam(3, value);
                break;
            case R.id.ilyt_lift_face:
                effectDisplay.setBeautyParam(6, value);
                break;
            case R.id.ilyt_eye:
                effectDisplay.setBeautyParam(5, value);
                break;
            case R.id.ilyt_white:
                int beautyValue = Math.abs(progress);
                // The sign of the tone slider selects whitening (index 4) or ruddy (index 1). The
                // other parameter is set to 0, so the two are never sent as active together.
                if (progress < 0) {
                    effectDisplay.setBeautyParam(4, (float)beautyValue / 100.0f);
                    effectDisplay.setBeautyParam(1, 0.0f);
                } else if (progress > 0) {
                    effectDisplay.setBeautyParam(4, 0.0f);
                    effectDisplay.setBeautyParam(1, (float)beautyValue / 100.0f);
                } else {
                    effectDisplay.setBeautyParam(4, 0.0f);
                    effectDisplay.setBeautyParam(1, 0.0f);
                }
                break;
        }
    }

    /**
     * Replaces the stored smoothing, eye, face and ruddy values with the presets for the given
     * level and clears whitening. It then applies the same numbers to the display, each divided by
     * 100 as in applyEffects.
     */
    private void applyLevelValues(int position) {
        int smoothValue = BeautySPData.getSmoothByLev(position);
        BeautySPData.setSmoothValue(smoothValue);
        int bigeyeValue = BeautySPData.getEyeByLev(position);
        BeautySPData.setEyeValue(bigeyeValue);
        int slimfaceValue = BeautySPData.getFaceByLev(position);
        BeautySPData.setFaceValue(slimfaceValue);
        int ruddyValue = BeautySPData.getRuddyByLev(position);
        // Level presets carry only a ruddy value, so whitening is cleared to keep the tone
        // slider's single-sign rule.
        BeautySPData.setWhiteValue(0);
        BeautySPData.setRuddyValue(ruddyValue);

        effectDisplay.setBeautyParam(3, smoothValue / 100.0f);
        effectDisplay.setBeautyParam(5, bigeyeValue / 100.0f);
        effectDisplay.setBeautyParam(6, slimfaceValue / 100.0f);
        effectDisplay.setBeautyParam(4, 0.0f);
        effectDisplay.setBeautyParam(1, ruddyValue / 100.0f);
    }

    /**
     * Restyles the tabs, backgrounds, slider tracks and level labels. Theme 0 uses white
     * backgrounds and the beautu_number label color; any other index uses beauty_win_bg and
     * beauty_white_color. Tab icons, track colors and tone labels are the same for every theme.
     */
    public void updateTheme(int themeIndex) {
        beautyLevel = themeIndex;
        eyeTab.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_eye_sel), context.getResources().getColorStateList(R.color.beauty_eye_text));
        smoothTab.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_smooth_sel), context.getResources().getColorStateList(R.color.beauty_eye_text));
        faceTab.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_face_sel), context.getResources().getColorStateList(R.color.beauty_eye_text));
        whiteTab.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_white_sel), context.getResources().getColorStateList(R.color.beauty_eye_text));
        oneTabItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_onetab_sel), context.getResources().getColorStateList(R.color.beauty_eye_text));
        lineView.setBackgroundResource(R.color.beauty_line_color);

        if (themeIndex == 0) {
            unselectedColor = DensityUtils.getColor(R.color.beautu_number);
            seekbarLayout.setBackgroundColor(DensityUtils.getColor(R.color.white));
            menuLayout.setBackgroundColor(DensityUtils.getColor(R.color.white));
            topSpace.setBackgroundColor(DensityUtils.getColor(R.color.white));
            bottomSpace.setBackgroundColor(DensityUtils.getColor(R.color.white));
        } else {
            unselectedColor = DensityUtils.getColor(R.color.beauty_white_color);
            seekbarLayout.setBackgroundColor(DensityUtils.getColor(R.color.beauty_win_bg));
            menuLayout.setBackgroundColor(DensityUtils.getColor(R.color.beauty_win_bg));
            topSpace.setBackgroundColor(DensityUtils.getColor(R.color.beauty_win_bg));
            bottomSpace.setBackgroundColor(DensityUtils.getColor(R.color.beauty_win_bg));
        }
        whiteLabelText.setTextColor(DensityUtils.getColor(R.color.beauty_white_color));
        redLabelText.setTextColor(DensityUtils.getColor(R.color.beauty_white_color));

        intensitySeekBar.setTrackColor(ContextCompat.getColor(context, R.color.beauty_track_color));
        intensitySeekBar.setSecondTrackColor(ContextCompat.getColor(context, R.color.beauty_track_second_color));
        intensitySeekBar.postInvalidate();

        redSeekBar.setTrackColor(ContextCompat.getColor(context, R.color.beauty_track_color));
        redSeekBar.setSecondTrackColor(ContextCompat.getColor(context, R.color.beauty_track_second_color));
        redSeekBar.postInvalidate();


        // Every label is reset to unselectedColor, then the selected one, if any, is painted
        // white. This keeps the selected label highlighted across a theme change.
        levelZeroText.setTextColor(unselectedColor);
        levelOneText.setTextColor(unselectedColor);
        levelTwoText.setTextColor(unselectedColor);
        levelThreeText.setTextColor(unselectedColor);
        levelFourText.setTextColor(unselectedColor);
        levelFiveText.setTextColor(unselectedColor);

        if (selectedLevelText != null) {
            selectedLevelText.setTextColor(DensityUtils.getColor(R.color.white));
        }
    }

    /**
     * Container height computed in bindBeauty, or the resource value if h never exceeded 135dp.
     */
    public int getLytHeight(){
        return lytHeight;
    }

    /**
     * Switches between BeautyJson mode and preference mode and resets the tabs to match. Passing
     * null returns to the one-tap layout.
     */
    public void setBeautyJson(BeautyJson beautyJson){
        this.beautyJson = beautyJson;
        refreshTab();
    }
    /**
     * Called through ImageLyt.Listener by the tabs registered in initView; shows the short
     * beauty_use_toast message.
     */
    @Override
    public void showUseToast() {
        Toast.makeText(context, DensityUtils.getString(R.string.beauty_use_toast), Toast.LENGTH_SHORT).show();

    }
}
