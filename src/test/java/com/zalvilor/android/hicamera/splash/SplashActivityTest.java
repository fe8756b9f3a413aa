package com.zalvilor.android.hicamera.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.EditActivity;
import com.zalvilor.android.hicamera.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/v1/userAgreement")) {
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":\"<b>Terms of use</b>\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        AppConfig.baseUrl = server.url("/").toString();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent runSplash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shadowOf(splash).getNextStartedActivity();
    }

    private SharedPreferences hawk() {
        return context.getSharedPreferences("hawk", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunAcceptsTheAgreementAndOpensTheCamera() throws Exception {
        Intent consent = runSplash(new Intent());
        assertEquals(PrivacytermsActivity.class.getName(), consent.getComponent().getClassName());

        PrivacytermsActivity terms = Robolectric.buildActivity(PrivacytermsActivity.class, consent).setup().get();
        TextView agreement = (TextView) terms.findViewById(R.id.tv_agreement);
        long end = System.currentTimeMillis() + 10000;
        while (!agreement.getText().toString().equals("Terms of use") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Terms of use", agreement.getText().toString());

        terms.findViewById(R.id.btn_agree).performClick();
        assertFalse(hawk().getBoolean("isFirstIn", true));
        Intent camera = shadowOf(terms).getNextStartedActivity();
        assertEquals("com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity", camera.getComponent().getClassName());
    }

    @Test
    public void laterRunsGoHome() {
        hawk().edit().putBoolean("isFirstIn", false).commit();
        assertEquals(MainActivity.class.getName(), runSplash(new Intent()).getComponent().getClassName());
    }

    @Test
    public void theFirstRunFlagLeadsThroughTheAgreementBackToTheGalleryPicture() {
        Intent fromEdit = new Intent().putExtra("mPathFromGallery", "/sdcard/a.jpg").putExtra("isFromGallery", true);
        Intent consent = runSplash(fromEdit);
        PrivacytermsActivity terms = Robolectric.buildActivity(PrivacytermsActivity.class, consent).setup().get();
        terms.findViewById(R.id.btn_agree).performClick();
        Intent edit = shadowOf(terms).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/sdcard/a.jpg", edit.getStringExtra("path"));

        // accepted once: the agreement lets the camera through at once, the splash sends the picture to the editor
        PrivacytermsActivity again = Robolectric.buildActivity(PrivacytermsActivity.class,
                new Intent().putExtra("intent_type", 2)).setup().get();
        Intent camera = shadowOf(again).getNextStartedActivity();
        assertEquals(2, camera.getIntExtra("intent_type", -1));
        assertEquals(EditActivity.class.getName(), runSplash(fromEdit).getComponent().getClassName());
    }

    @Test
    public void theCloudSplashShowsUntilItsCountsOrEndTime() {
        hawk().edit().putBoolean("isFirstIn", false).commit();
        FileUtils.saveBitmap(context, "splash_img", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        PreferenceUtils.putLong(context, "end_time", System.currentTimeMillis() + 60000);
        PreferenceUtils.putInt(context, "splash_internet_displays", 2);
        PreferenceUtils.putInt(context, "splash_internet_skipdisplays", 1);
        PreferenceUtils.putInt(context, "splash_show_counts", 0);
        PreferenceUtils.putInt(context, " click_counts", 0);

        for (int i = 1; i <= 3; i++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ImageView image = (ImageView) splash.findViewById(R.id.iv_splash);
            if (i <= 2) {
                assertNotNull(image.getDrawable());
                assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());
            } else {
                assertNull(image.getDrawable());
            }
        }
        assertEquals(2, PreferenceUtils.getInt(context, "splash_show_counts", 0));

        PreferenceUtils.putInt(context, "splash_internet_displays", 0);
        PreferenceUtils.putLong(context, "end_time", System.currentTimeMillis() - 1000);
        SplashActivity expired = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(((ImageView) expired.findViewById(R.id.iv_splash)).getDrawable());
    }
}
