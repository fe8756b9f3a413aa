package com.ralsadex.mibc.library;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ProviderInfo;

import com.ralsadex.mibc.library.net.PushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitProviderTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theLibraryStartsWithTheAppAndLogsTheAppComingToTheForeground() throws Exception {
        server = PushServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the host installs the declared provider into the app's process as it starts
        ProviderInfo info = app.getPackageManager().resolveContentProvider("com.zalvilor.android.hicamera.InitProvider", 0);
        new InitProvider().attachInfo(app, info);

        assertSame(app, TclPusher.getmContext());

        Robolectric.buildActivity(Activity.class).setup();

        assertNotNull(PushServer.takeLog(server, "10", 5000));
    }
}
