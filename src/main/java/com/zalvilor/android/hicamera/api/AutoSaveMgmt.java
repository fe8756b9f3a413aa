package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.SavePhotoResponseBean;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class AutoSaveMgmt {

    public static SavePhotoResponseBean fetchAutoSave() {
        a.b<SavePhotoResponseBean> respCall = ApiClientFactory.
                getInstance(HiApplication.getContext(), AppConfig.getBaseUrl())
                .getAdapter().a(AutoSaveApi.class).fetchAutoSave();
        try {
            a.l<SavePhotoResponseBean> response = respCall.a();
            if (response != null) {
                SavePhotoResponseBean resultBean = response.f();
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
