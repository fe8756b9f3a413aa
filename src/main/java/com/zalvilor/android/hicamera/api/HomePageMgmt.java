/*
 * Loads the cloud home page synchronously through the shared Retrofit adapter. It returns the body
 * only when the server code is "0" and null otherwise. It follows the same pattern as
 * HomeBannerMgmt and blocks the calling thread.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.HomePageResponseBean;
import com.ralsadex.framework.log.NLog;

public class HomePageMgmt {

    private static final String TAG = "=== HomePageMgmt ===";

    public static HomePageResponseBean getHomePage() {
        ApiClientFactory apiClientFactory = ApiClientFactory.getInstance(HiApplication.getContext(), AppConfig.getBaseUrl());
        HomePageApi api = apiClientFactory.getAdapter().create(HomePageApi.class);
        try {
            // Call creation and execution are both inside the try, and the catch takes any
            // Exception. So conversion errors and thread-policy errors also end as null instead of
            // propagating.
            retrofit2.Call<HomePageResponseBean> results = api.fetchHomePage();
            retrofit2.Response<HomePageResponseBean> response = results.execute();
            if (response != null) {
                HomePageResponseBean resultBean = response.body();
                // A null body from an HTTP error, or any code other than "0", falls through to the
                // null return.
                if (resultBean != null && "0".equals(resultBean.code)) {
                    return resultBean;
                }
            }
        } catch (Exception e) {
            // The stack trace is printed only when NLog.isDebug() is true.
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }
}
