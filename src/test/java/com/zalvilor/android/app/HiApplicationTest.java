package com.zalvilor.android.app;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.ralsadex.mibc.library.TclPusher;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.splash.PrivacytermsActivity;
import com.zalvilor.android.hicamera.splash.SplashActivity;
import com.zalvilor.android.service.StartScheduledService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiApplicationTest {

    @Test
    public void startRunsTheStartTasksAndWalksHome() throws Exception {
        MockWebServer server = new MockWebServer();
        QueueDispatcher nothing = new QueueDispatcher();
        nothing.setFailFast(true);
        server.setDispatcher(nothing);
        AppConfig.baseUrl = server.url("/").toString();
        HiApplication.initialized = false;

        // as on a device, the manifest's content providers are created as the app starts
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        assertNotNull(TclPusher.getmContext());

        // the manifest's application started its start service with the default schedule
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StartScheduledService.class.getName(), started.getComponent().getClassName());
        assertEquals(StartScheduledService.DEFAULT_SCHEDULE, started.getAction());

        Robolectric.buildService(StartScheduledService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (!HiApplication.initialized && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(HiApplication.initialized);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.iv_splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // first run: the user agreement; accepting it opens the camera
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacytermsActivity.class.getName(), terms.getComponent().getClassName());
        PrivacytermsActivity agreement = Robolectric.buildActivity(PrivacytermsActivity.class, terms).setup().get();
        agreement.findViewById(R.id.btn_agree).performClick();
        Intent camera = shadowOf(agreement).getNextStartedActivity();

        // the next start goes home
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        System.out.println("HiCamera started: " + splash.getClass().getName() + ", then "
                + terms.getComponent().getClassName() + ", then " + camera.getComponent().getClassName()
                + "; next start: " + main.getClass().getName() + "; push library started");
        server.shutdown();
    }
}
