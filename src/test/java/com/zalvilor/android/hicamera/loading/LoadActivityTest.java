package com.zalvilor.android.hicamera.loading;

import android.content.Intent;
import android.os.Looper;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.splash.PrivacytermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Test
    public void waitsForTheStartTasksThenForwardsToTheAgreement() {
        HiApplication.initialized = false;
        Material frame = new Material();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class,
                new Intent().putExtra("intent_type", 1).putExtra("frame_material", frame)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(load).getNextStartedActivity());

        HiApplication.initialized = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(PrivacytermsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("intent_type", -1));
        assertNotNull(next.getParcelableExtra("frame_material"));
    }
}
