/*
 * Fetches update information synchronously from the portal's versions endpoint; it returns the
 * parsed body only when its code is "0" and null otherwise.
 */
package com.zalvilor.android.hicamera.setting.update;

import retrofit2.Call;
import retrofit2.Response;

import android.content.Context;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;

public class UpdateMgmt {

    public static UpdateResponseBean getUpdateContents() {
        Context context = HiApplication.getAppContext();

        Call<UpdateResponseBean> response_call = ApiClientFactory.createClient(context, AppConfig.getPortalBaseUrl())
                .build().create(UpdateApi.class).getUpdateContent();

        UpdateResponseBean response;

        try {
            // execute() blocks the calling thread until the response arrives.
            Response<UpdateResponseBean> res = response_call.execute();
            if (res != null) {
                // body() is null for responses outside 2xx, which reach the null return, as do
                // IOExceptions and any code other than "0".
                response = res.body();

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
