package com.zalvilor.android.cameralib.net;

import org.robolectric.RuntimeEnvironment;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.api.SplashContentApi;
import com.zalvilor.android.hicamera.bean.SplashContentResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ApiClientFactoryTest {

    @Test
    public void theServerAtTheBaseUrlAnswersTheApi() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(
                "{\"code\":\"0\",\"data\":{\"url\":\"http://localhost/s.png\",\"endTime\":\"2030-01-02 03:04:05\"}}"));
        server.start();
        try {
            SplashContentResponseBean bean = ApiClientFactory
                    .getInstance(RuntimeEnvironment.getApplication(), server.url("/").toString())
                    .getAdapter().create(SplashContentApi.class).fetchSplashContent().execute().body();

            assertEquals("/api/v1/splashScreen", server.takeRequest().getPath());
            assertEquals("0", bean.code);
            assertEquals("2030-01-02 03:04:05", bean.data.getEndTime());
        } finally {
            server.shutdown();
        }
    }
}
