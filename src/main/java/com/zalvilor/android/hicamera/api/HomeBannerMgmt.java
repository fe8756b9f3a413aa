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
        HomeBannerApi api = apiClientFactory.getAdapter().a(HomeBannerApi.class);
        try {
            a.b<HomeBannerResponseBean> results = api.fetchHomeBanner();
            a.l<HomeBannerResponseBean> response = results.a();
            if (response != null) {
                HomeBannerResponseBean resultBean = response.f();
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
