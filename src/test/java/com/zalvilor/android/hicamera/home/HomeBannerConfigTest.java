package com.zalvilor.android.hicamera.home;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.hicamera.bean.HomeBanner;
import com.zalvilor.android.hicamera.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerConfigTest {

    @Test
    public void theFetchedBannersReplaceTheBuiltInOnes() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/v1/homeBanner")) {
                    String img = server.url("/img/").toString();
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"list\":["
                            + "{\"url\":\"" + img + "b1.jpg\",\"pageId\":\"2001\"},"
                            + "{\"url\":\"" + img + "b2.jpg\",\"pageId\":\"7001\"},"
                            + "{\"url\":\"" + img + "b3.jpg\",\"skipUrl\":\"http://localhost/x\"}]}}");
                }
                return new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3}));
            }
        });
        AppConfig.baseUrl = server.url("/").toString();
        assertEquals(3, HomeBannerConfig.getBanners().size());
        assertTrue(HomeBannerConfig.getBanners().get(0).localResId > 0);

        HomeBannerConfig.refreshBanners();
        long end = System.currentTimeMillis() + 10000;
        // the three images download side by side
        while (!(new File(FileUtils.getDirPath("b1", "home_cache")).exists()
                && new File(FileUtils.getDirPath("b2", "home_cache")).exists()
                && new File(FileUtils.getDirPath("b3", "home_cache")).exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<HomeBanner> banners = HomeBannerConfig.getBanners();
        assertEquals(3, banners.size());
        assertEquals("2001", banners.get(0).pageId);
        assertEquals("http://localhost/x", banners.get(2).skipUrl);
        assertTrue(new File(banners.get(1).filePath).exists());
        server.shutdown();
    }
}
