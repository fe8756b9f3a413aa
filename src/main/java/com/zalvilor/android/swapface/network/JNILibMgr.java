package com.zalvilor.android.swapface.network;

import a.b;
import a.l;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;

public class JNILibMgr {
    public static ArrayList<JNILib> getLibs() {
        b<JNILibBean> callJNILibBean = ApiClientFactory.create(HiApplication.getContext(), AppConfig.getConfig())
                .getRetrofit().a(JNILibApi.class)
                .getLibs();
        try {
            l<JNILibBean> response = callJNILibBean.a();
            if (response != null) {
                JNILibBean jniLibBean = response.f();
                return jniLibBean.data.librarys;
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }
}
