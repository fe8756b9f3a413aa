package com.zalvilor.android.hicamera.web;

import android.content.Intent;
import android.os.Looper;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.WebCameraActivity;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.web.webview.HawkWebView;
import com.zalvilor.android.tool.ToolSelectActivity;
import com.briteria.wink.DownloadManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppConfig.baseUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        if (DownloadManager2.getInstance() != null) {
            DownloadManager2.getInstance().release();
        }
        server.shutdown();
    }

    private HawkWebView open(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return (HawkWebView) activity.findViewById(R.id.web_view);
    }

    @Test
    public void thePageLoadsItsUrlAndItsToastToolAndApplyCallsDoTheirWork() {
        String url = server.url("/material.html?activityId=7").toString();
        HawkWebView webView = open(new Intent().putExtra("url", url));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        HawkWebView bridge = (HawkWebView) shadowOf(webView).getJavascriptInterface(HawkWebView.BRIDGE_NAME);

        bridge.invoke("doToast", "{\"content\":\"Saved\"}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        bridge.invoke("doMateria", "{}", 2);
        Intent tool = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ToolSelectActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("7", tool.getStringExtra("activityId"));

        bridge.invoke("applyMateria", "{\"typeid\":3,\"materialid\":42}", 3);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(0, camera.getIntExtra("intent_type", -1));
        Material material = camera.getParcelableExtra("material");
        assertEquals(3, material.typeId);
        assertEquals(42, material.id);
        assertEquals(DownloadStatus.DOWNLOADED, material.status);
    }

    @Test
    public void aPageOfAnotherHostDoesNotReachTheBridge() {
        HawkWebView webView = open(new Intent().putExtra("url", server.url("/material.html?activityId=7").toString()));
        HawkWebView bridge = (HawkWebView) shadowOf(webView).getJavascriptInterface(HawkWebView.BRIDGE_NAME);
        // a link on the page leads to a page of another host
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example/page.html?activityId=7", null);

        bridge.invoke("doMateria", "{}", 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDownloadCallReportsProgressToThePageAndInstallsTheMaterial() throws Exception {
        server.enqueue(new MockResponse().setBody("mask"));
        HawkWebView webView = open(new Intent().putExtra("url", server.url("/material.html").toString()));
        HawkWebView bridge = (HawkWebView) shadowOf(webView).getJavascriptInterface(HawkWebView.BRIDGE_NAME);

        bridge.invoke("downMaterial", "{\"typeid\":3,\"materialid\":42,\"materialurl\":\""
                + server.url("/masks/42.zip") + "\"}", 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:HawkJSBridge.fireEvent(\"downloading\",\"{\\\"progress\\\":"));

        Material material = new Material();
        material.typeId = 3;
        material.id = 42;
        long end = System.currentTimeMillis() + 10000;
        while (MaterialDao.queryStatus(webView.getContext(), material) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("/masks/42.zip", server.takeRequest().getPath());
        assertTrue(new File(HiApplication.externalFilesPath, "mask_new/42").exists());
        assertEquals(DownloadStatus.DOWNLOADED, MaterialDao.queryStatus(webView.getContext(), material));
    }

    @Test
    public void withoutAUrlThePageIsTheMaterialPage() {
        HawkWebView webView = open(new Intent().putExtra("c_page", "4001").putExtra("from_main", true));
        assertEquals(AppConfig.getUrl(webView.getContext()), shadowOf(webView).getLastLoadedUrl());
    }
}
