package com.zalvilor.android.hicamera.camera.component;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.camera.mode.CameraModes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommondTabViewTest {

    @Test
    public void theTabsAreSwapPhotoAndVideo() {
        CommondTabView tabView = new CommondTabView(RuntimeEnvironment.getApplication());
        final List<Integer> modes = new ArrayList<>();
        tabView.setModeChangedListener(new CommondTabView.OnModeChangedListener() {
            @Override
            public void onModeChanged(int mode) {
                modes.add(mode);
            }
        });
        tabView.setSelected(0);
        tabView.setSelected(1);
        tabView.setSelected(2);

        assertEquals(CameraModes.MODE_TRANSFACE, (int) modes.get(0));
        assertEquals(CameraModes.MODE_PHOTO, (int) modes.get(1));
        assertEquals(CameraModes.MODE_VIDEO, (int) modes.get(2));
    }
}
