/*
 * Fetches recommended-play content and its version string synchronously through the shared
 * Retrofit adapter. Each fetch returns the parsed body only when the server code is "0", and the
 * version fetch also needs a non-empty data field. Any other outcome, including an IOException
 * from execute, is returned as null. Both block on execute, so they must run off the main thread.
 */
package com.zalvilor.android.hicamera.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.HomeContentResponseBean;
import com.zalvilor.android.hicamera.bean.HomeContentVersion;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class HomeContentMgmt {

    private static final String TAG = "=== HomeContentMgmt ===";
    private static final Object LOCK = new Object();

    public static HomeContentResponseBean getContent() {
        ApiClientFactory apiClientFactory = ApiClientFactory.getInstance(HiApplication.getContext(), AppConfig.getBaseUrl());
        HomeContentApi api = apiClientFactory.getAdapter().create(HomeContentApi.class);
        // The call is built outside the try, so an error while creating the factory, adapter or
        // call propagates to the caller. Only an IOException from execute is turned into null.
        retrofit2.Call<HomeContentResponseBean> results = api.fetchContent();
        try {
            retrofit2.Response<HomeContentResponseBean> response = results.execute();
            if (response != null) {
                HomeContentResponseBean resultBean = response.body();
                if (resultBean != null && "0".equals(resultBean.code)) {
                    // The whole body is serialized to JSON for the log only when NLog.isDebug() is
                    // true, so the serialization cost is paid only then.
                    if (NLog.isDebug()) {
                        Gson gson = new GsonBuilder().create();
                        NLog.v(TAG, "返回的内容数据:" + gson.toJson(resultBean));
                    }
                    return resultBean;
                }
            }
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }

    public static void warmUp() {
    }

    /**
     * A failed request and an empty version both return null, so callers cannot tell them apart.
     */
    public static HomeContentVersion getVersion() {
        ApiClientFactory apiClientFactory = ApiClientFactory.getInstance(HiApplication.getContext(), AppConfig.getBaseUrl());
        HomeContentApi api = apiClientFactory.getAdapter().create(HomeContentApi.class);
        retrofit2.Call<HomeContentVersion> results = api.fetchVersion();
        try {
            retrofit2.Response<HomeContentVersion> response = results.execute();
            if (response != null) {
                HomeContentVersion resultBean = response.body();
                if (resultBean != null && "0".equals(resultBean.code)) {
                    // Code "0" alone is not enough; data must be non-null and non-empty. For
                    // example, {"code":"0","data":""} returns null.
                    if (!TextUtils.isEmpty(resultBean.data)) {
                        if (NLog.isDebug()) {
                            NLog.v(TAG, "返回的内容数据版本号:" + resultBean.data);
                        }
                        return resultBean;
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here, unlike HomeBannerMgmt and HomePageMgmt, which catch
            // every Exception.
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }

}
