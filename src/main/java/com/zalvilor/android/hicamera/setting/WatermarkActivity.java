/*
 * Lets the user pick one of six watermarks and turn watermark display on or off, saving both
 * choices as strings in preferences under "watermark" and "show_Watermark". initView looks up the
 * preview image, the grid and the switch. initData then reads the saved choices, sets up the
 * preview and switch, and wires listeners that write each change straight back to preferences and
 * log an event. initData uses the views found in initView, so initView has to run first.
 */
package com.zalvilor.android.hicamera.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.WatermarkAdapter;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.view.SlideSwitch;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 水印选择界面
 */
public class WatermarkActivity extends BaseActivity {

    private RecyclerView recyclerView = null;
    private WatermarkAdapter adapter = null;
    /**
     * Holds the watermark numbers 1 to 6, indexed by grid position, so position 0 is watermark 1.
     */
    private int[] watermarkValues = null;
    private Context context = null;
    private ImageView watermarkView = null;
    /**
     * One-based watermark number, matching the stored preference and the suffix of the asset name.
     */
    private int watermarkIndex = 0;
    private String showWatermark = "Y";
    private SlideSwitch slideSwitch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the listeners, which read it when a tap or switch change arrives.
        context = this;
    }

    @Override
    protected void setContent() {
        super.setContent();
        TAG = "WatermarkActivity";
        setContentView(R.layout.activity_watermark);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initView() {
        super.initView();

        watermarkView = (ImageView) findViewById(R.id.iv_watermark);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_watermark);
        slideSwitch = (SlideSwitch) findViewById(R.id.switch_watermark);
    }

    @Override
    protected void initData() {
        super.initData();

        //载入当前选中的水印
        watermarkIndex = Integer.parseInt(PreferenceUtils.getString(this, "watermark", "1"));
        //载入是否显示水印
        showWatermark = PreferenceUtils.getString(this, "show_Watermark", "Y");
        // The asset name is "watermark" plus the number, so a stored "3" loads "watermark3" from
        // "watermarkwidthoutshadow/". A stored value that is not an integer makes the parseInt
        // above throw NumberFormatException.
        CameraUtils.loadAssetIntoView(this, "watermarkwidthoutshadow/", "watermark" + watermarkIndex, watermarkView, "");
        //根据设置显示或隐藏水印
        if("Y".equals(showWatermark)){
            slideSwitch.setState(true);
            watermarkView.setVisibility(View.VISIBLE);
        }else{
            // Any stored value other than exactly "Y" hides the preview, not only "N".
            slideSwitch.setState(false);
            watermarkView.setVisibility(View.GONE);
        }
        //显示水印开关监听
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                // Updates the field, the preview and the stored flag together, so the screen and
                // the preference stay in step.
                showWatermark = "Y";
                watermarkView.setVisibility(View.VISIBLE);
                PreferenceUtils.putString(context, "show_Watermark", showWatermark);
                EventTracker.getInstance().logEvent(WatermarkActivity.this, "st_watermark_open");
            }

            @Override
            public void onClose() {
                showWatermark = "N";
                watermarkView.setVisibility(View.GONE);
                PreferenceUtils.putString(context, "show_Watermark", showWatermark);
                EventTracker.getInstance().logEvent(WatermarkActivity.this, "st_watermark_close");
            }
        });

        // Fills in 1..6, so watermarkValues[position] is the one-based number for each grid cell.
        watermarkValues = new int[6];
        for (int i = 0; i < watermarkValues.length; i++) {
            watermarkValues[i] = i + 1;
        }
        adapter = new WatermarkAdapter(this, watermarkValues);
        // Turns the one-based stored number into a zero-based grid position, so 1 selects position
        // 0.
        adapter.setSelectedIndex(watermarkIndex - 1);
        // Three columns, so the six watermarks fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnWatermarkClickListener(new WatermarkAdapter.OnWatermarkClickListener() {
            @Override
            public void onWatermarkClick(int position) {
                // Stores the number for the tapped cell, so position 2 stores "3". It then redraws
                // the whole grid to clear the old highlight and reloads the preview.
                PreferenceUtils.putString(context, "watermark", "" + watermarkValues[position]);
                watermarkIndex = watermarkValues[position];
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                CameraUtils.loadAssetIntoView(context, "watermarkwidthoutshadow/", "watermark" + watermarkIndex, watermarkView, "");

                // Logs the zero-based position, not the watermark number.
                HashMap<String, String> map = new HashMap<>();
                Bundle mBundle = new Bundle();
                map.put("position", "" + position);
                mBundle.putString("position", "" + position);
                EventTracker.getInstance().logEvent(WatermarkActivity.this, "st_watermark_click", map);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
    }

    private void closeSelf() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as handled. Other keys get the default
        // handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeSelf();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
