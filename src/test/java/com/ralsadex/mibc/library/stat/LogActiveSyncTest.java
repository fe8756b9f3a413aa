package com.ralsadex.mibc.library.stat;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.PushServer;
import com.ralsadex.mibc.library.receiver.ScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogActiveSyncTest {

    @Test
    public void theActiveLogIsSentAtMostOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = PushServer.start();
        TclPusher.init(app);

        Stats.logActive(LogActiveSync.ACTION_MANUAL);
        assertNotNull(PushServer.takeLog(server, "10", 5000));
        for (int i = 0; i < 50 && LogActiveSync.getInstance().mUploading; i++) {
            Thread.sleep(100);
        }

        // the screen comes on later the same day: nothing is sent, and nothing is kept for later
        new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(PushServer.takeLog(server, "20", 500));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("KEY_ACTION_REPORT_CONTEXT", ""));
        server.shutdown();
    }
}
