/*
 * Loads the splash screen content synchronously through the shared Retrofit adapter. It returns
 * the body only when the server code is "0" and null otherwise. Because execute blocks, callers
 * must stay off the main thread.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.SplashContentResponseBean;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class SplashContentMgmt {

    public static SplashContentResponseBean getSplashContent() {
        ApiClientFactory apiClientFactory = ApiClientFactory.getInstance(HiApplication.getContext(), AppConfig.getBaseUrl());
        SplashContentApi api = apiClientFactory.getAdapter().create(SplashContentApi.class);
        // The call is built outside the try, so errors while creating it propagate. Only an
        // IOException from execute becomes null.
        retrofit2.Call<SplashContentResponseBean> results = api.fetchSplashContent();
        try {
            retrofit2.Response<SplashContentResponseBean> response = results.execute();
            if (response != null) {
                SplashContentResponseBean resultBean = response.body();
                // An HTTP error status gives a null body, and any code other than "0" also leads
                // to the null return.
                if (resultBean != null && "0".equals(resultBean.code)) {
                    return resultBean;
                }
            }
        } catch (IOException e) {
            // The stack trace is printed only when NLog.isDebug() is true, and the caller just
            // sees null.
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }
}
