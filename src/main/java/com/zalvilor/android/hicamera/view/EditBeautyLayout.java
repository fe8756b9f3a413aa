/*
 * Provides a beauty-editing panel that turns taps and slider drags into beauty parameters on a
 * SenseDisplay and records each action through the camera tracker. The user picks one of five
 * feature items. The current item decides which panel is shown (the intensity slider, the
 * two-sided tone slider or the row of level labels) and how a slider value maps to parameters.
 * Slider movement is applied live through applySlideValue but stored in BeautySPData only on
 * release, through saveSlideValue, while a level label applies a whole preset through
 * applyLevelValues. setup must run after construction and before any tap or drag, because it
 * supplies the effect and sets the current item and the selected label.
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

import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.BeautySPData;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.sense.display.SenseDisplay;

import java.util.HashMap;

/**
 * Inflates its layout into itself in the constructor, so every view field is bound before setup or
 * setColorTheme can be called.
 */
public class EditBeautyLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Receives all parameter writes when useNewEffect is true; null until setup.
     */
    private SenseDisplay beautyEffect;
    /**
     * Receives parameter writes, with its own index numbering, when useNewEffect is false.
     */
    private CameraDisplay legacyEffect;
    private ImageLyt eyeItem;
    private ImageLyt smoothItem;
    private ImageLyt faceItem;
    private ImageLyt whiteItem;
    /**
     * The selected feature item, set to oneTabItem by setup. The click handlers compare it by
     * identity and the slider handlers by id, and each switch clears the old item first, so only
     * one item is selected at a time.
     */
    private ImageLyt currentItem;
    private ImageLyt oneTabItem;
    private BubbleSeekBar intensitySeekBar;
    private BubbleSeekBar redSeekBar;
    private RelativeLayout topLayout;
    private RelativeLayout redTopLayout;
    private LinearLayout oneTabLayout;
    private TextView zeroLabel;
    private TextView oneLabel;
    private TextView twoLabel;
    private TextView threeLabel;
    private TextView fourLabel;
    private TextView fiveLabel;
    /**
     * The highlighted level label; null before setup, and after that always one of the six level
     * labels.
     */
    private TextView selectedLabel;
    private TextView whiteLabel;
    private TextView redLabel;

    private FrameLayout seekbarContainer;
    private RelativeLayout menuLayout;
    private LinearLayout resetLayout;
    private View dividerLine;

    /**
     * Theme level last passed to setColorTheme, where 0 means the light theme and any other value
     * the dark one.
     */
    public int beautyLevel;

    private Context context;
    /**
     * Selects which effect object, and which set of parameter indices, the apply methods write to.
     */
    private boolean useNewEffect = false;

    /**
     * Text colour of unselected level labels; it starts at the light-theme colour and is replaced
     * by setColorTheme.
     */
    private int normalTextColor = DensityUtils.getColor(R.color.beauty_track_second_color);
    private LinearLayout beautyLayout;

    public EditBeautyLayout(Context context) {
        this(context, null);
    }

    public EditBeautyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBeautyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Binds every view by id and registers this layout as the click handler for the five items,
     * the six level labels and the reset row, so all of them go through onClick.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View container =  inflater.inflate(R.layout.ryt_window_edit_beauty, this);

        beautyLayout = (LinearLayout) container.findViewById(R.id.lyt_beauty);

        eyeItem = (ImageLyt)container.findViewById(R.id.ilyt_eye);
        smoothItem = (ImageLyt)container.findViewById(R.id.ilyt_derma);
        faceItem = (ImageLyt)container.findViewById(R.id.ilyt_lift_face);
        whiteItem = (ImageLyt)container.findViewById(R.id.ilyt_white);
        oneTabItem = (ImageLyt) container.findViewById(R.id.ilyt_beauty_onetab);

        intensitySeekBar = (BubbleSeekBar)container.findViewById(R.id.seekbar_beauty_intensity);
        topLayout = (RelativeLayout) container.findViewById(R.id.ryt_beauty_top);
        redTopLayout = (RelativeLayout) container.findViewById(R.id.ryt_beauty_red_top);
        redSeekBar = (BubbleSeekBar)container.findViewById(R.id.red_seekbar_beauty_intensity);
        oneTabLayout = (LinearLayout) container.findViewById(R.id.ryt_one_tab);

        zeroLabel = (TextView)container.findViewById(R.id.tv_zero);
        oneLabel = (TextView)container.findViewById(R.id.tv_one) ;
        twoLabel = (TextView)container.findViewById(R.id.tv_two);
        threeLabel = (TextView)container.findViewById(R.id.tv_three);
        fourLabel = (TextView)container.findViewById(R.id.tv_four);
        fiveLabel = (TextView)container.findViewById(R.id.tv_five);

        dividerLine = container.findViewById(R.id.v_line);

        whiteLabel = (TextView) container.findViewById(R.id.tv_white);
        redLabel = (TextView) container.findViewById(R.id.tv_red);

        seekbarContainer = (FrameLayout)container.findViewById(R.id.lyt_seekbar);
        menuLayout = (RelativeLayout)container.findViewById(R.id.lyt_menu);
        resetLayout = (LinearLayout)container.findViewById(R.id.lyt_reset);

        eyeItem.setOnClickListener(this);
        smoothItem.setOnClickListener(this);
        faceItem.setOnClickListener(this);
        whiteItem.setOnClickListener(this);
        oneTabItem.setOnClickListener(this);

        zeroLabel.setOnClickListener(this);
        oneLabel.setOnClickListener(this);
        twoLabel.setOnClickListener(this);
        threeLabel.setOnClickListener(this);
        fourLabel.setOnClickListener(this);
        fiveLabel.setOnClickListener(this);

        resetLayout.setOnClickListener(this);

    }

    /**
     * Switches to the light theme (level 0), highlights the default level label, loads the stored
     * smoothing value into the intensity slider and selects oneTabItem.
     */
    public void setup(SenseDisplay beautyEffect, boolean useNewEffect) {
        this.beautyEffect = beautyEffect;
        this.useNewEffect = useNewEffect;

        beautyLevel = 0;
        // Runs before setColorTheme so that selectedLabel is already set there and gets the white
        // selected text colour.
        selectLevelLabel();

        setColorTheme(beautyLevel);

        int value = BeautySPData.getSmoothValue();
        // No listener from this class is attached yet when this progress is set; the listeners are
        // added below.
        intensitySeekBar.setProgress(value);
        oneTabItem.setSelected(true);
        currentItem = oneTabItem;

        intensitySeekBar.setOnProgressChangedListener(progressListener);
        redSeekBar.setOnProgressChangedListener(progressListener);
    }

    private void selectLevelLabel() {
        // The level labels always start with level three highlighted.
        switch (3) {
            case 0:
                zeroLabel.setSelected(true);
                selectedLabel = zeroLabel;
                break;
            case 1:
                oneLabel.setSelected(true);
                selectedLabel = oneLabel;
                break;
            case 2:
                twoLabel.setSelected(true);
                selectedLabel = twoLabel;
                break;
            case 3:
                threeLabel.setSelected(true);
                selectedLabel = threeLabel;
                break;
            case 4:
                fourLabel.setSelected(true);
                selectedLabel = fourLabel;
                break;
            case 5:
                fiveLabel.setSelected(true);
                selectedLabel = fiveLabel ;
                break;
        }
    }

    /**
     * Writes a fixed preset using the indices applySlideValue uses on the new effect: 1 for
     * smoothItem, 3 for eyeItem, 4 for faceItem, 2 for the negative side of the tone slider and 0
     * for its positive side. Each value is a percentage divided by 100, so 60 becomes 0.6. Being
     * static, it needs no instance and does not touch the sliders or labels.
     */
    public static void applyDefaultValues(SenseDisplay effect) {
        effect.setBeautyParam(1, 60 / 100.0f);
        effect.setBeautyParam(3, 5 / 100.0f);
        effect.setBeautyParam(4, 10 / 100.0f);
        effect.setBeautyParam(2, 0 / 100.0f);
        effect.setBeautyParam(0, 50 / 100.0f);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; an id with no case is ignored.
        switch (view.getId()) {
            case R.id.lyt_reset:
                resetBeauty();
                break;
            case R.id.tv_zero:
                onLevelSelected(0, view);
                break;
            case R.id.tv_one:
                onLevelSelected(1, view);
                break;
            case R.id.tv_two:
                onLevelSelected(2, view);
                break;
            case R.id.tv_three:
                onLevelSelected(3, view);
                break;
            case R.id.tv_four:
                onLevelSelected(4, view);
                break;
            case R.id.tv_five:
                onLevelSelected(5, view);
                break;
            case R.id.ilyt_beauty_onetab:
                onOneTabSelected(view);
                break;
            case R.id.ilyt_derma:
                onSmoothSelected(view);
                break;
            case R.id.ilyt_lift_face:
                onFaceSelected(view);
                break;
            case R.id.ilyt_eye:
                onEyeSelected(view);
                break;
            case R.id.ilyt_white:
                onWhiteSelected(view);
                break;
        }
    }

    /**
     * Moves the highlight to level 0, stores level 0, applies that level's preset and zeroes
     * whichever slider belongs to the current item. With oneTabItem current, no slider is touched.
     */
    private void resetBeauty() {
        selectedLabel.setSelected(false);
        selectedLabel.setTextColor(normalTextColor);
        selectedLabel = zeroLabel;
        zeroLabel.setSelected(true);
        zeroLabel.setTextColor(DensityUtils.getColor(R.color.white));

        BeautySPData.setBeautyLev(0);

        applyLevelValues(0);

        // eyeItem, smoothItem and faceItem share intensitySeekBar, while whiteItem alone uses
        // redSeekBar.
        if (currentItem == eyeItem || currentItem == smoothItem || currentItem == faceItem) {
            intensitySeekBar.setProgress(0.0F);
        } else if (currentItem == whiteItem) {
            redSeekBar.setProgress(0.0F);
        }

        TrackerHolder.getCameraTracker().sendEvent(context, "st_edit_beau_reset");
    }

    /**
     * Returns early when the tapped label is already highlighted, so a repeated tap neither
     * reapplies the preset nor sends a tracking event. Otherwise it sets the old label back to
     * normalTextColor, highlights the label for this level, applies its preset and sends the level
     * as text, for example "4" for tv_four.
     */
    private void onLevelSelected(int level, View v) {
        if(selectedLabel==v) return;
        selectedLabel.setSelected(false);
        selectedLabel.setTextColor(normalTextColor);
        switch (level) {
            case 0:
                selectedLabel = zeroLabel;
                zeroLabel.setSelected(true);
                zeroLabel.setTextColor(DensityUtils.getColor(R.color.white));
                break;
            case 1:
                selectedLabel = oneLabel;
                oneLabel.setSelected(true);
                oneLabel.setTextColor(DensityUtils.getColor(R.color.white));
                break;
            case 2:
                selectedLabel = twoLabel;
                twoLabel.setSelected(true);
                twoLabel.setTextColor(DensityUtils.getColor(R.color.white));
                break;
            case 3:
                selectedLabel = threeLabel;
                threeLabel.setSelected(true);
                threeLabel.setTextColor(DensityUtils.getColor(R.color.white));
                break;
            case 4:
                selectedLabel = fourLabel;
                fourLabel.setSelected(true);
                fourLabel.setTextColor(DensityUtils.getColor(R.color.white));
                break;
            case 5:
                selectedLabel = fiveLabel;
                fiveLabel.setSelected(true);
                fiveLabel.setTextColor(DensityUtils.getColor(R.color.white));
                break;
        }
        applyLevelValues(level);

        String trackContent = String.valueOf(level);
        HashMap<String, String> map = new HashMap<>();
        map.put("st_beau_type", trackContent);
        TrackerHolder.getCameraTracker().sendEventWithParams(context, "st_edit_beau_auto_level", map);
    }

    /**
     * Ignores a tap on the item already selected. Otherwise it shows the intensity panel, hides
     * the tone and level panels and moves the slider to 5, the same eye value applyDefaultValues
     * writes as 5/100.
     */
    private void onEyeSelected(View v) {
        if (currentItem != v) {
            currentItem.setSelected(false);

            currentItem = eyeItem;
            eyeItem.setSelected(true);

            topLayout.setVisibility(View.VISIBLE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.GONE);
            intensitySeekBar.setProgress(5);

            TrackerHolder.getCameraTracker().sendEvent(context, "st_edit_beau_enlarge");
        }
    }

    /**
     * Same pattern as onEyeSelected, with the slider moved to 60 to match the smoothing value in
     * applyDefaultValues.
     */
    private void onSmoothSelected(View v) {
        if (currentItem != v) {
            currentItem.setSelected(false);
            currentItem = smoothItem;
            smoothItem.setSelected(true);
            topLayout.setVisibility(View.VISIBLE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.GONE);

            intensitySeekBar.setProgress(60);

            TrackerHolder.getCameraTracker().sendEvent(context, "st_edit_beau_smooth");
        }
    }

    /**
     * Same pattern again, with 10 matching the face value in applyDefaultValues.
     */
    private void onFaceSelected(View v) {
        if (currentItem != v) {
            currentItem.setSelected(false);
            currentItem = faceItem;
            faceItem.setSelected(true);

            topLayout.setVisibility(View.VISIBLE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.GONE);

            intensitySeekBar.setProgress(10);

            TrackerHolder.getCameraTracker().sendEvent(context, "st_edit_beau_slim");
        }
    }

    /**
     * Shows the two-sided tone panel instead. 50 lies on the positive side, matching the 50/100
     * that applyDefaultValues writes to index 0.
     */
    private void onWhiteSelected(View v) {
        if (currentItem != v) {
            currentItem.setSelected(false);
            currentItem = whiteItem;
            whiteItem.setSelected(true);

            topLayout.setVisibility(View.GONE);
            redTopLayout.setVisibility(View.VISIBLE);
            oneTabLayout.setVisibility(View.GONE);

            redSeekBar.setProgress(50);

            TrackerHolder.getCameraTracker().sendEvent(context, "st_edit_beau_tone");
        }
    }

    /**
     * Shows only the level-label panel; no slider value is set because this item has no slider of
     * its own.
     */
    private void onOneTabSelected(View v) {
        if (currentItem != v) {
            currentItem.setSelected(false);
            currentItem = oneTabItem;
            oneTabItem.setSelected(true);

            topLayout.setVisibility(View.GONE);
            redTopLayout.setVisibility(View.GONE);
            oneTabLayout.setVisibility(View.VISIBLE);

            TrackerHolder.getCameraTracker().sendEvent(context, "st_edit_beau_auto");
        }
    }

    /**
     * Shared by both sliders, so the handlers branch on currentItem rather than on which bar
     * fired. Drag updates reach the effect at once, while storage and tracking wait until the
     * thumb is released.
     */
    BubbleSeekBar.OnProgressChangedListener progressListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            applySlideValue(progress);
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            saveSlideValue(progress);
        }
    };

    /**
     * Stores the released value under the current item's key and sends it as st_beau_slide_type.
     * For any item without a case here, such as oneTabItem, nothing is stored.
     */
    private void saveSlideValue(int progress) {
        String action = "";
        String slideType = "";
        HashMap<String, String> nMap = new HashMap<>();
        slideType = String.valueOf(progress);
        switch (currentItem.getId()) {
            case R.id.ilyt_derma:
                BeautySPData.setSmoothValue(progress);
                action = "st_edit_beau_smooth_slide";
                break;
            case R.id.ilyt_lift_face:
                BeautySPData.setFaceValue(progress);
                action = "st_edit_beau_slim_slide";
                break;
            case R.id.ilyt_eye:
                BeautySPData.setEyeValue(progress);
                action = "st_edit_beau_enlarge_slide";
                break;
            case R.id.ilyt_white:
                // The sign picks the stored field, and only the magnitude is tracked. -30 stores
                // white 30 and ruddy 0 and sends "30", +30 stores white 0 and ruddy 30 and also
                // sends "30", and 0 clears both.
                int absProgress = Math.abs(progress);
                slideType = String.valueOf(absProgress);
                if (progress < 0) {
                    BeautySPData.setWhiteValue(absProgress);
                    BeautySPData.setRuddyValue(0);
                    action = "st_edit_beau_white_slide";
                } else if(progress > 0) {
                    BeautySPData.setWhiteValue(0);
                    BeautySPData.setRuddyValue(absProgress);
                    action = "st_edit_beau_rosy_slide";
                } else {
                    BeautySPData.setWhiteValue(0);
                    BeautySPData.setRuddyValue(0);
                }
                break;
        }
        nMap.put("st_beau_slide_type", slideType);
        TrackerHolder.getCameraTracker().sendEventWithParams(context, action, nMap);
    }

    /**
     * Turns the slider position into a fraction, so 60 becomes 0.6, and writes it to the current
     * item's parameter. The new effect and the legacy effect each use their own index set.
     */
    private void applySlideValue(int progress) {
        float percent = progress / 100.0f;
        switch (currentItem.getId()) {
            case R.id.ilyt_derma:
                if(useNewEffect){
                    beautyEffect.setBeautyParam(1, percent);
                }else{
                    legacyEffect.setBeautyParam(3, percent);
                }
                break;
            case R.id.ilyt_lift_face:
                if(useNewEffect){
                    beautyEffect.setBeautyParam(4, percent);
                }else{
                    legacyEffect.setBeautyParam(6, percent);
                }
                break;
            case R.id.ilyt_eye:
                if(useNewEffect){
                    beautyEffect.setBeautyParam(3, percent);
                }else{
                    legacyEffect.setBeautyParam(5, percent);
                }
                break;
            case R.id.ilyt_white:
                // The tone slider drives two opposing parameters. The side matching the sign gets
                // the magnitude and the other is zeroed, so at most one is non-zero. With progress
                // -40 the new effect gets 0.4 at index 2 and 0 at index 0.
                int absProgress = Math.abs(progress);
                if (progress < 0) {
                    if(useNewEffect){
                        beautyEffect.setBeautyParam(2, absProgress/100.0f);
                        beautyEffect.setBeautyParam(0, 0);
                    }else{
                        legacyEffect.setBeautyParam(4, absProgress/100.0f);
                        legacyEffect.setBeautyParam(1, 0);
                    }
                } else if(progress > 0) {
                    if(useNewEffect){
                        beautyEffect.setBeautyParam(2, 0);
                        beautyEffect.setBeautyParam(0, absProgress/100.0f);
                    }else{
                        legacyEffect.setBeautyParam(4, 0);
                        legacyEffect.setBeautyParam(1, absProgress/100.0f);
                    }
                } else {
                    if(useNewEffect){
                        beautyEffect.setBeautyParam(2, 0);
                        beautyEffect.setBeautyParam(0, 0);
                    }else{
                        legacyEffect.setBeautyParam(4, 0);
                        legacyEffect.setBeautyParam(1, 0);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the four per-level values in BeautySPData and writes each one divided by 100. The
     * single white value goes to both tone parameters, whereas the slider always keeps one of them
     * at zero.
     */
    private void applyLevelValues(int level) {
        int smooth = BeautySPData.getSmoothByLev(level);
        int eye = BeautySPData.getEyeByLev(level);
        int face = BeautySPData.getFaceByLev(level);
        int white = BeautySPData.getWhiteByLev(level);
        if(useNewEffect){
            beautyEffect.setBeautyParam(1, smooth/100.0f);
            beautyEffect.setBeautyParam(3, eye/100.0f);
            beautyEffect.setBeautyParam(4, face/100.0f);
            beautyEffect.setBeautyParam(2, white/100.0f);
            beautyEffect.setBeautyParam(0, white/100.0f);
        }else{
            legacyEffect.setBeautyParam(5, eye/100.0f);
            legacyEffect.setBeautyParam(6, face/100.0f);
            legacyEffect.setBeautyParam(4, white/100.0f);
            legacyEffect.setBeautyParam(1, white/100.0f);
        }
    }

    /**
     * Level 0 picks the light look: white backgrounds, normal label text in
     * beauty_track_second_color and coloured tracks. Any other level picks the dark look, with
     * white text and white tracks. Each item gets its own drawable and colour-state list for each
     * theme.
     */
    public void setColorTheme(int level) {
        beautyLevel = level;
        if (level == 0) {
            normalTextColor = DensityUtils.getColor(R.color.beauty_track_second_color);
            seekbarContainer.setBackgroundColor(DensityUtils.getColor(R.color.white));
            menuLayout.setBackgroundColor(DensityUtils.getColor(R.color.white));

            eyeItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_eye_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_text));
            smoothItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_smooth_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_text));
            faceItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_face_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_text));
            whiteItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_white_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_text));
            oneTabItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_onetab_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_text));
            dividerLine.setBackgroundResource(R.color.beauty_line_color);
            whiteLabel.setTextColor(DensityUtils.getColor(R.color.beauty_white_color));
            redLabel.setTextColor(DensityUtils.getColor(R.color.beauty_white_color));

            intensitySeekBar.setTrackColor(
                    ContextCompat.getColor(context, R.color.beauty_track_color));
            intensitySeekBar.setSecondTrackColor(
                    ContextCompat.getColor(context, R.color.beauty_track_second_color));
            // postInvalidate makes the slider redraw with its new track colours.
            intensitySeekBar.postInvalidate();

            redSeekBar.setTrackColor(
                    ContextCompat.getColor(context, R.color.beauty_track_color));
            redSeekBar.setSecondTrackColor(
                    ContextCompat.getColor(context, R.color.beauty_track_second_color));
            redSeekBar.postInvalidate();
        } else {
            normalTextColor = DensityUtils.getColor(R.color.white);
            seekbarContainer.setBackgroundColor(DensityUtils.getColor(R.color.beauty_win_bg));
            menuLayout.setBackgroundColor(DensityUtils.getColor(R.color.beauty_win_bg));

            eyeItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_eye_w_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_w_text));
            smoothItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_smooth_w_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_w_text));
            faceItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_face_w_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_w_text));
            whiteItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_white_w_sel),
                    context.getResources().getColorStateList(R.color.beauty_eye_w_text));
            oneTabItem.setIconAndTextColor(context.getResources().getDrawable(R.drawable.beauty_onetab_sel_w),
                    context.getResources().getColorStateList(R.color.beauty_eye_w_text));
            dividerLine.setBackgroundResource(R.color.white);
            whiteLabel.setTextColor(DensityUtils.getColor(R.color.white));
            redLabel.setTextColor(DensityUtils.getColor(R.color.white));

            intensitySeekBar.setTrackColor(
                    ContextCompat.getColor(context, R.color.white));
            intensitySeekBar.setSecondTrackColor(
                    ContextCompat.getColor(context, R.color.white));
            intensitySeekBar.postInvalidate();

            redSeekBar.setTrackColor(
                    ContextCompat.getColor(context, R.color.white));
            redSeekBar.setSecondTrackColor(
                    ContextCompat.getColor(context, R.color.white));
            redSeekBar.postInvalidate();
        }

        // Every label is reset to the new normalTextColor and only the highlighted one is turned
        // back to white, so a theme change keeps the highlight visible.
        zeroLabel.setTextColor(normalTextColor);
        oneLabel.setTextColor(normalTextColor);
        twoLabel.setTextColor(normalTextColor);
        threeLabel.setTextColor(normalTextColor);
        fourLabel.setTextColor(normalTextColor);
        fiveLabel.setTextColor(normalTextColor);
        // selectedLabel is still null if this runs before setup.
        if (selectedLabel != null) {
            selectedLabel.setTextColor(DensityUtils.getColor(R.color.white));
        }


    }
}
