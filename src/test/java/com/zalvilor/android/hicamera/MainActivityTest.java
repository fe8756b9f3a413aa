package com.zalvilor.android.hicamera;

import android.content.Intent;

import com.zalvilor.android.gallery.collage.CollageProcessActivity;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.game.GameWebActivity;
import com.zalvilor.android.hicamera.gallery.GalleryActivity;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.setting.SettingActivity;
import com.zalvilor.android.store.sticker.StickerStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent click(MainActivity home, int id, Class target) {
        home.findViewById(id).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent camera = click(home, R.id.iv_camera, MaskCameraActivity.class);
        assertEquals(2, camera.getIntExtra("intent_type", -1));
        assertTrue(camera.getBooleanExtra("from_main", false));
        assertEquals("camera_mode_swap",
                click(home, R.id.menu_magiccam, MaskCameraActivity.class).getStringExtra("set_camera_mode"));
        click(home, R.id.menu_collage, CollageProcessActivity.class);
        assertTrue(click(home, R.id.menu_edit, GalleryActivity.class).getBooleanExtra("from_main", false));
        click(home, R.id.menu_store, StickerStoreActivity.class);
        click(home, R.id.iv_setting, SettingActivity.class);
        assertEquals(HomePageConfig.DEFAULT_GAME_URL,
                click(home, R.id.menu_ad, GameWebActivity.class).getStringExtra("url"));
    }
}
