package com.zalvilor.android.swapface;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.swapface.download.DownloadStates;
import com.zalvilor.android.swapface.download.FileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadServiceTest {
    private final MockWebServer server = new MockWebServer();
    private final List<SwapFaceEvent> events = new ArrayList<>();
    private final Subscriber<SwapFaceEvent> subscriber = new Subscriber<SwapFaceEvent>() {
        @Override
        public void onEvent(SwapFaceEvent event) {
            events.add(event);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        NetworkHelper.sharedHelper().registerNetworkSensor(app);
        SwapFaceUtil.setUrl(app, server.url("/lib/alice.so").toString());
        NotificationCenter.defaultCenter().subscriber(SwapFaceEvent.class, subscriber);
    }

    @After
    public void tearDown() throws Exception {
        NotificationCenter.defaultCenter().unsubscribe(SwapFaceEvent.class, subscriber);
        server.shutdown();
    }

    private SwapFaceEvent startAndAwait(int state) throws Exception {
        Intent intent = new Intent(app, DownloadService.class).putExtra(DownloadService.ACTION, DownloadService.DOWNLOAD_START);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (SwapFaceEvent event : events) {
                if (event.state == state) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        fail("no event in state " + state);
        return null;
    }

    @Test
    public void theLibraryDownloadsFromTheSetUrlIntoTheCacheFolder() throws Exception {
        byte[] body = new byte[30 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(body)));

        SwapFaceEvent done = startAndAwait(DownloadStates.COMPLETE);

        assertEquals(100, done.progress);
        assertEquals(DownloadStates.DOWNLOAD, events.get(0).state);
        assertEquals("/lib/alice.so", server.takeRequest().getPath());
        File lib = new File(FileManager.getFileDir(app), SwapFaceUtil.LIB_NAME);
        RandomAccessFile file = new RandomAccessFile(lib, "r");
        byte[] saved = new byte[(int) file.length()];
        file.readFully(saved);
        file.close();
        assertArrayEquals(body, saved);
    }

    @Test
    public void withoutANetworkTheDownloadIsReportedAsAnError() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        startAndAwait(DownloadStates.ERROR);

        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aMissingLibraryIsTriedThreeTimesAndReportedAsAnError() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }

        SwapFaceEvent error = startAndAwait(DownloadStates.ERROR);

        assertEquals(0, error.progress);
        assertEquals(3, server.getRequestCount());
        assertEquals(false, new File(FileManager.getFileDir(app), SwapFaceUtil.LIB_NAME).exists());
    }
}
