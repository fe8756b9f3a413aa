/*
 * Loads the home banner synchronously through the shared Retrofit adapter. It returns the body
 * only when the server code is "0" and null otherwise. Because execute blocks, callers must stay
 * off the main thread.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.HomeBannerResponseBean;
import com.ralsadex.framework.log.NLog;

public class HomeBannerMgmt {

    private static final String TAG = "=== HomeBannerMgmt ===";

    public static HomeBannerResponseBean getHomeBanner() {
        ApiClientFactory apiClientFactory = ApiClientFactory.getInstance(HiApplication.getContext(), AppConfig.getBaseUrl());
        HomeBannerApi api = apiClientFactory.getAdapter().create(HomeBannerApi.class);
        try {
            // Both building and executing the call sit inside the try, and the catch takes any
            // Exception. So errors while creating the call, runtime conversion errors and I/O
            // failures all become null instead of reaching the caller.
            retrofit2.Call<HomeBannerResponseBean> results = api.fetchHomeBanner();
            retrofit2.Response<HomeBannerResponseBean> response = results.execute();
            if (response != null) {
                HomeBannerResponseBean resultBean = response.body();
                // An HTTP error status gives a null body. A parsed body whose code is not "0" is
                // treated as a failure as well.
                if (resultBean != null && "0".equals(resultBean.code)) {
                    return resultBean;
                }
            }
        } catch (Exception e) {
            // The stack trace is printed only when NLog.isDebug() is true; otherwise the failure
            // leaves no trace.
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }
}
