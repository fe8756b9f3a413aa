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
        HomePageApi api = apiClientFactory.getAdapter().a(HomePageApi.class);
        try {
            a.b<HomePageResponseBean> results = api.fetchHomePage();
            a.l<HomePageResponseBean> response = results.a();
            if (response != null) {
                HomePageResponseBean resultBean = response.f();
                if (resultBean != null && "0".equals(resultBean.code)) {
                    return resultBean;
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }
}
