package com.zalvilor.android.hicamera.setting.update;

import a.b;
import a.l;

import android.content.Context;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class UpdateMgmt {

    public static UpdateResponseBean getUpdateContents() {
        Context context = HiApplication.getAppContext();

        b<UpdateResponseBean> response_call = ApiClientFactory.createClient(context, AppConfig.getPortalBaseUrl())
                .a().a(UpdateApi.class).getUpdateContent();

        UpdateResponseBean response;

        try {
            l<UpdateResponseBean> res = response_call.a();
            if (res != null) {
                response = res.f();

                if ((response != null) && "0".equals(response.code)) {
                    return response;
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
