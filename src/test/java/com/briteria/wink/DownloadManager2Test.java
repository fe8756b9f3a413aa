package com.briteria.wink;

import android.app.Application;
import android.os.Looper;

import com.briteria.wink.DownloadCodes.ErrorCode;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.zalvilor.android.download.support.WinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManager2Test {
    private static final String KEY = "0|3|7";

    private final MockWebServer server = new MockWebServer();
    private final List<WinkEvent> events = new ArrayList<>();
    private final Subscriber<WinkEvent> subscriber = new Subscriber<WinkEvent>() {
        @Override
        public void onEvent(WinkEvent event) {
            events.add(event);
        }
    };
    private final byte[] body = new byte[20 * 1024];
    private String url;
    private DownloadManager2 manager;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server.start();
        url = server.url("/masks/cat.zip").toString();
        NotificationCenter.defaultCenter().subscriber(WinkEvent.class, subscriber);
        manager = DownloadManager2.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        NotificationCenter.defaultCenter().unsubscribe(WinkEvent.class, subscriber);
        if (DownloadManager2.getInstance() != null) {
            DownloadManager2.getInstance().release();
        }
        server.shutdown();
    }

    private DownloadInfo await(DownloadState state) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (DownloadInfo info : manager.getDownloadList()) {
                if (KEY.equals(info.getKey()) && info.getState() == state.getValue()) {
                    return info;
                }
            }
            Thread.sleep(10);
        }
        fail("no task in state " + state);
        return null;
    }

    private static byte[] read(String path) throws Exception {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        byte[] bytes = new byte[(int) file.length()];
        file.readFully(bytes);
        file.close();
        return bytes;
    }

    private DownloadInfo downloadWhole() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        assertEquals(0, manager.download(url, KEY));
        return await(DownloadState.completed);
    }

    @Test
    public void downloadsTheFileReportingProgressAndStoresTheTaskAsCompleted() throws Exception {
        DownloadInfo info = downloadWhole();

        assertArrayEquals(body, read(info.getFilePath()));
        assertEquals(url, info.getUrl());
        assertEquals(100, info.getProgress());
        assertEquals(WinkEvent.EVENT_PROGRESS, events.get(2).event);
        WinkEvent last = events.get(events.size() - 1);
        assertEquals(WinkEvent.EVENT_STATUS_CHANGE, last.event);
        assertEquals(DownloadState.completed.getValue(), last.entity.getState());
        assertEquals(info, manager.getCompletedTasks().get(0));
    }

    @Test
    public void aPausedDownloadResumesFromTheBytesItHas() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                if (range == null) {
                    return new MockResponse().setBody(new Buffer().write(body)).throttleBody(1024, 100, TimeUnit.MILLISECONDS);
                }
                int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length)
                        .setBody(new Buffer().write(body, from, body.length - from));
            }
        });
        manager.download(url, KEY);
        DownloadInfo info = await(DownloadState.active);
        for (int i = 0; i < 500 && info.getDownloadedSize() < 2048; i++) {
            Thread.sleep(10);
        }

        manager.pause(KEY);
        await(DownloadState.paused);
        long have = new File(info.getFilePath()).length();
        assertTrue(have > 0 && have < body.length);

        assertEquals(0, manager.download(url, KEY));
        await(DownloadState.completed);
        assertArrayEquals(body, read(info.getFilePath()));
        server.takeRequest();
        assertEquals("bytes=" + have + "-", server.takeRequest().getHeader("Range"));
    }

    @Test
    public void downloadingTheSameUrlAgainAnswersAlreadyDownloaded() throws Exception {
        downloadWhole();

        assertEquals(4096, manager.download(url, KEY));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aFailedDownloadReportsItsErrorCodeAndOnlyServerErrorsAreRetried() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(404));

        manager.download(url, KEY);
        DownloadInfo info = await(DownloadState.stopped);

        assertEquals(ErrorCode.NOT_FOUND, info.getErrorCode());
        assertEquals(2, server.getRequestCount());
        assertEquals(DownloadState.stopped.getValue(), events.get(events.size() - 1).entity.getState());
    }

    @Test
    public void theTaskStoreSurvivesARestartOfTheManager() throws Exception {
        DownloadInfo info = downloadWhole();
        manager.release();

        manager = DownloadManager2.init(RuntimeEnvironment.getApplication());
        DownloadInfo stored = manager.getCompletedTasks().get(0);
        assertEquals(KEY, stored.getKey());
        assertEquals(url, stored.getUrl());
        assertEquals(info.getFilePath(), stored.getFilePath());
        assertEquals(body.length, stored.getTotalSize());
    }

    @Test
    public void removalDeletesTheRecordAndTheFile() throws Exception {
        DownloadInfo info = downloadWhole();

        manager.removeTask(KEY, true);
        assertFalse(new File(info.getFilePath()).exists());
        assertTrue(manager.getDownloadList().isEmpty());

        manager.release();
        manager = DownloadManager2.init(RuntimeEnvironment.getApplication());
        assertTrue(manager.getDownloadList().isEmpty());
    }
}
