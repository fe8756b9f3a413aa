/*
 * Fetches the popup configuration synchronously and returns it only when the server reports
 * success.
 */
package com.zalvilor.android.hicamera.dialog.data;

import retrofit2.Call;
import retrofit2.Response;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class GPDialogContentMgmt {
    /**
     * Blocks on call.execute(), so it must run off the main thread. It returns the bean only when
     * the bean is non-null and its code is "0"; an unsuccessful response (null body), any other
     * code or an IOException gives null, while other exceptions propagate.
     */
    public static GPDialogContentResponseBean getGPDialogContents() {
        Call<GPDialogContentResponseBean> call = ApiClientFactory.getInstance(HiApplication.getInstance(), AppConfig.getHost()).getRetrofit().create(GPDialogContentApi.class).getHomeContent();
        try {
            Response<GPDialogContentResponseBean> response = call.execute();
            if (null != response) {
                GPDialogContentResponseBean listResponse = response.body();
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
