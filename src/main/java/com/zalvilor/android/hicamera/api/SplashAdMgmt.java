/*
 * Runs one of three ad requests synchronously through the shared Retrofit adapter. The three
 * methods differ only in which SplashAdApi call they execute, and they share one rule. A body with
 * code "0" is returned. An HTTP error, a null body, another code or an IOException gives null.
 * Exceptions thrown while building the call are not caught and reach the caller. Each blocks on
 * execute, so it must be called off the main thread.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.SplashScreenAdResponseBean;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class SplashAdMgmt {

    /**
     * Success needs both a non-null body and code "0". For example, a body with code "1" returns
     * null, just like a dropped connection.
     */
    public static SplashScreenAdResponseBean fetchSplashAd() {
        retrofit2.Call<SplashScreenAdResponseBean> respCall = ApiClientFactory.getInstance(
                HiApplication.getContext(), AppConfig.getBaseUrl())
                .getAdapter().create(SplashAdApi.class).fetchSplashScreen();
        try {
            // Only execute() is inside the try, because the call was already built above. A
            // runtime error there is not caught here.
            retrofit2.Response<SplashScreenAdResponseBean> response = respCall.execute();
            if (response != null) {
                SplashScreenAdResponseBean resultBean = response.body();
                if (resultBean != null && "0".equals(resultBean.code)) {
                    return resultBean;
                }
            }
        } catch (IOException e) {
            // The IOException is printed only when NLog.isDebug() is true, and the caller receives
            // no cause.
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Uses the same flow as fetchSplashAd, but for the mask picture view endpoint. Keep the
     * success rule the same in all three methods when changing it.
     */
    public static SplashScreenAdResponseBean fetchMaskPicAd() {
        retrofit2.Call<SplashScreenAdResponseBean> respCall = ApiClientFactory
                .getInstance(HiApplication.getContext(), AppConfig.getBaseUrl()).getAdapter()
                .create(SplashAdApi.class).fetchMaskPicView();
        try {
            retrofit2.Response<SplashScreenAdResponseBean> response = respCall.execute();
            if (response != null) {
                SplashScreenAdResponseBean resultBean = response.body();
                if (resultBean != null && "0".equals(resultBean.code)) {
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

    /**
     * Uses the same flow for the bare advertise endpoint, with the same null results for HTTP
     * errors, other codes and I/O failures.
     */
    public static SplashScreenAdResponseBean fetchAdvertise() {
        retrofit2.Call<SplashScreenAdResponseBean> respCall = ApiClientFactory
                .getInstance(HiApplication.getContext(), AppConfig.getBaseUrl()).getAdapter()
                .create(SplashAdApi.class).fetchAdvertise();
        try {
            retrofit2.Response<SplashScreenAdResponseBean> response = respCall.execute();
            if (response != null) {
                SplashScreenAdResponseBean resultBean = response.body();
                if (resultBean != null && "0".equals(resultBean.code)) {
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

}
