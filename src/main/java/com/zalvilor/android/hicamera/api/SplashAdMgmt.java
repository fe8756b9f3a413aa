package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.SplashScreenAdResponseBean;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class SplashAdMgmt {

    public static SplashScreenAdResponseBean fetchSplashAd() {
        a.b<SplashScreenAdResponseBean> respCall = ApiClientFactory.getInstance(
                HiApplication.getContext(), AppConfig.getBaseUrl())
                .getAdapter().a(SplashAdApi.class).fetchSplashScreen();
        try {
            a.l<SplashScreenAdResponseBean> response = respCall.a();
            if (response != null) {
                SplashScreenAdResponseBean resultBean = response.f();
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

    public static SplashScreenAdResponseBean fetchMaskPicAd() {
        a.b<SplashScreenAdResponseBean> respCall = ApiClientFactory
                .getInstance(HiApplication.getContext(), AppConfig.getBaseUrl()).getAdapter()
                .a(SplashAdApi.class).fetchMaskPicView();
        try {
            a.l<SplashScreenAdResponseBean> response = respCall.a();
            if (response != null) {
                SplashScreenAdResponseBean resultBean = response.f();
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

    public static SplashScreenAdResponseBean fetchAdvertise() {
        a.b<SplashScreenAdResponseBean> respCall = ApiClientFactory
                .getInstance(HiApplication.getContext(), AppConfig.getBaseUrl()).getAdapter()
                .a(SplashAdApi.class).fetchAdvertise();
        try {
            a.l<SplashScreenAdResponseBean> response = respCall.a();
            if (response != null) {
                SplashScreenAdResponseBean resultBean = response.f();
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
