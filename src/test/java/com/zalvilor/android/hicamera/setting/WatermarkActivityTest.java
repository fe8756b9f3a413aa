package com.zalvilor.android.hicamera.setting;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatermarkActivityTest {

    @Test
    public void aChosenWatermarkIsStoredAndShownAsChosen() {
        WatermarkActivity activity = Robolectric.buildActivity(WatermarkActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_watermark);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_choosed).getVisibility());

        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", PreferenceUtils.getString(activity, "watermark", ""));
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.iv_choosed).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_choosed).getVisibility());

        // the switch hides the watermark and stores it
        activity.findViewById(R.id.switch_watermark).performClick();
        assertEquals("N", PreferenceUtils.getString(activity, "show_Watermark", ""));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_watermark).getVisibility());
    }
}
