package com.zalvilor.android.hicamera.dialog.data;

import a.b;
import a.l;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.api.ApiClientFactory;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class GPDialogContentMgmt {
    public static GPDialogContentResponseBean getGPDialogContents() {
        b<GPDialogContentResponseBean> call = ApiClientFactory.getInstance(HiApplication.getInstance(), AppConfig.getHost()).getRetrofit().a(GPDialogContentApi.class).getHomeContent();
        try {
            l<GPDialogContentResponseBean> response = call.a();
            if (null != response) {
                GPDialogContentResponseBean listResponse = response.f();
                if (null != listResponse && "0".equals(listResponse.code)) {
                    return listResponse;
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
