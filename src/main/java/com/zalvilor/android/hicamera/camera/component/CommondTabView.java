/*
 * Mode picker for the camera screen: it inflates a WheelView and maps wheel positions to
 * CameraModes ids, position 0 to MODE_TRANSFACE, 1 to MODE_PHOTO and 2 to MODE_VIDEO. The video
 * item is added only from KitKat on. Both a final wheel selection and setSelected report the
 * mapped mode to the OnModeChangedListener. updateColors has to be called again after
 * CameraUtils.defaultAspectRatio changes.
 */
package com.zalvilor.android.hicamera.camera.component;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mode.CameraModes;

import java.util.ArrayList;
import java.util.List;

public class CommondTabView extends LinearLayout
{
    private final String TAG = "CommondTabView";
    /**
     * Position 1 is the photo item.
     */
    private final static int DEFAULT_INDEX = 1;

    private LayoutInflater inflater;
    private Context context;

    private int selectedIndex = DEFAULT_INDEX;
    /**
     * ARGB values: half-transparent and opaque dark gray for the 1/1 and 4/3 ratios,
     * half-transparent and opaque white for the others.
     */
    private int ratioMarketColor = 0x80333333;
    private int ratioHighlightColor = 0xff333333;
    private int marketColor = 0x80FFFFFF;
    private int highlightColor = 0xFFFFFFFF;

    private WheelView wheelView;

    private OnModeChangedListener modeListener;

    public interface OnModeChangedListener {
        public void onModeChanged(int mode);
    }

    public CommondTabView(Context context)
    {
        super(context);
        initView(context);
    }

    public CommondTabView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public CommondTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        inflater = LayoutInflater.from(context);
        // Inflates into this layout, so the findViewById below finds the wheel among its children.
        inflater.inflate(R.layout.mask_camera_tab_commond, this);
        wheelView = (WheelView) findViewById(R.id.wheelview);

        // Set before the item list is built because the video item depends on it; field
        // initializers run before the constructor body calls initView, so the later "= true"
        // declaration does not overwrite this value.
        supportsVideo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        List<String> items = new ArrayList<String>();
        items.add(context.getString(R.string.main_transface_noun));
        items.add(context.getString(R.string.main_takephoto_noun));
        if(supportsVideo) {
            items.add(context.getString(R.string.main_video_noun));
        }
        wheelView.setItems(items);

        if(!supportsVideo) {
            selectedIndex = 1;
        }
        // No mode is reported at construction: the wheel listener is attached only afterwards, and
        // modeListener is still null.
        wheelView.selectIndex(selectedIndex);
        wheelView.setOnWheelItemSelectedListener(wheelListener);
    }

    /**
     * mode is a wheel position, not a CameraModes id; setSelected(1) moves the wheel to photo and
     * reports MODE_PHOTO, while a position outside the cases leaves selectedMode at 0, which
     * matches no CameraModes id, so nothing is reported.
     */
    public void setSelected(int mode)
    {
        int selectedMode = 0;
        selectedIndex = mode;

        wheelView.selectIndex(selectedIndex);
        switch (mode) {
            case 0:
                selectedMode = CameraModes.MODE_TRANSFACE;
                break;
            case 1:
                selectedMode = CameraModes.MODE_PHOTO;
                break;
            case 2:
                selectedMode = CameraModes.MODE_VIDEO;
                break;
            case 3:
                selectedMode = CameraModes.MODE_VIDEO;
                break;
        }
        if (selectedMode != 0 && modeListener != null) {
            modeListener.onModeChanged(selectedMode);
        }
    }


    public void updateColors() {
        // contentEquals compares the ratio text, giving dark text for the 1/1 and 4/3 ratios and
        // light text otherwise; invalidate redraws with the new colors.
        if("1/1".contentEquals(CameraUtils.defaultAspectRatio) ||
                "4/3".contentEquals(CameraUtils.defaultAspectRatio) ) {
            wheelView.setMarketColor(ratioMarketColor);
            wheelView.setHighlightColor(ratioHighlightColor);
        } else {
            wheelView.setMarketColor(marketColor);
            wheelView.setHighlightColor(highlightColor);
        }
        wheelView.invalidate();
    }

    public void setModeChangedListener(OnModeChangedListener l)
    {
        modeListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Touches that reach this container are forwarded to the wheel and always consumed, so they
     * never pass to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        wheelView.onTouchEvent(event);
        return true;
    }
    boolean supportsVideo = true;
    /**
     * Only final selections change the mode; onWheelItemChanged ignores positions passed while
     * scrolling, and position 2 reports video only when supportsVideo is set.
     */
    WheelView.OnWheelItemSelectedListener wheelListener = new WheelView.OnWheelItemSelectedListener() {
        @Override
        public void onWheelItemChanged(WheelView wheel, int position) {

        }

        @Override
        public void onWheelItemSelected(WheelView wheel, int position) {

            int selectedMode = 0;
            switch (position) {
                case 0:
                    selectedMode = CameraModes.MODE_TRANSFACE;
                    break;
                case 1:
                    selectedMode = CameraModes.MODE_PHOTO;
                    break;
                case 2:
                    if(supportsVideo) {
                        selectedMode = CameraModes.MODE_VIDEO;
                    }
                    break;
                case 3:
                    selectedMode = CameraModes.MODE_VIDEO;
                    break;
            }

            if (selectedMode != 0 && modeListener != null) {
                modeListener.onModeChanged(selectedMode);
            }
        }
    };



}
