package com.zalvilor.android.hicamera.splash;

import android.app.Activity;
import android.content.Intent;

import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.edit.EditActivity;
import com.zalvilor.android.hicamera.gallery.GalleryActivity;
import com.zalvilor.android.hicamera.gallery.album.AlbumPicActivity;
import com.zalvilor.android.hicamera.setting.SettingActivity;
import com.zalvilor.android.hicamera.setting.feedback.FeedbackActivity;
import com.zalvilor.android.hicamera.web.WebActivity;
import com.zalvilor.android.store.sticker.StickerStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashNavigatorTest {

    private Intent open(String skipUrl, String pageId) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SplashNavigator.handleSplashAction(activity, skipUrl, pageId, true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        Intent camera = open(null, "1001,1001#01,1001#01#-2,100116");
        assertEquals(MaskCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("1001", camera.getStringExtra("c_page"));
        assertEquals("01", camera.getStringExtra("c_list"));
        assertEquals("-2", camera.getStringExtra("c_type"));
        assertEquals("100116", camera.getStringExtra("c_id"));
        assertEquals(true, camera.getBooleanExtra("from_main", false));

        Object[][] pages = {{"1004", MaskCameraActivity.class}, {"1010", MainActivity.class},
                {"2001", GalleryActivity.class}, {"2002", AlbumPicActivity.class}, {"3001", EditActivity.class},
                {"4001", WebActivity.class}, {"5001", SettingActivity.class}, {"5002", FeedbackActivity.class},
                {"7001", StickerStoreActivity.class}};
        for (Object[] page : pages) {
            Intent intent = open("", (String) page[0]);
            assertEquals(((Class) page[1]).getName(), intent.getComponent().getClassName());
        }
        assertEquals("camera_mode_swap", open(null, "6001").getStringExtra("set_camera_mode"));

        Intent web = open("http://localhost/event", "1001");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost/event", web.getDataString());
    }
}
