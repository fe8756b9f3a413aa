/*
 * Fetches the autosave setting synchronously through the shared Retrofit adapter from
 * ApiClientFactory.getInstance. It returns the parsed body only when the server reports success. A
 * failed request or a non-success response gives null.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.SavePhotoResponseBean;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class AutoSaveMgmt {

    public static SavePhotoResponseBean fetchAutoSave() {
        retrofit2.Call<SavePhotoResponseBean> respCall = ApiClientFactory.
                getInstance(HiApplication.getContext(), AppConfig.getBaseUrl())
                .getAdapter().create(AutoSaveApi.class).fetchAutoSave();
        try {
            // execute() runs the request on the calling thread and blocks until it finishes, so
            // call fetchAutoSave off the Android main thread.
            retrofit2.Response<SavePhotoResponseBean> response = respCall.execute();
            if (response != null) {
                SavePhotoResponseBean resultBean = response.body();
                // Success is signalled by code "0". An HTTP error status leaves body() null. A
                // parsed body with any other code also falls through to null, so {"code":"1"}
                // gives null just like a dropped connection.
                if (resultBean != null && "0".equals(resultBean.code)) {
                    return resultBean;
                }
            }
        } catch (IOException e) {
            // An IOException is printed only when NLog.isDebug() is true. Callers get no cause,
            // only the null below.
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return null;
    }
}
