/*
 * Fetches the library list once with a Retrofit client built from the application context and
 * config, and returns the JNILib list or null.
 */
package com.zalvilor.android.swapface.network;

import retrofit2.Call;
import retrofit2.Response;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;

public class JNILibMgr {
    public static ArrayList<JNILib> getLibs() {
        Call<JNILibBean> callJNILibBean = ApiClientFactory.create(HiApplication.getContext(), AppConfig.getConfig())
                .getRetrofit().create(JNILibApi.class)
                .getLibs();
        try {
            // execute() runs the request synchronously, so this method blocks its calling thread
            // until a response or an error arrives.
            Response<JNILibBean> response = callJNILibBean.execute();
            if (response != null) {
                JNILibBean jniLibBean = response.body();
                return jniLibBean.data.librarys;
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        // Any exception ends here, including one thrown while reading a null body or null data; it
        // is printed in debug builds only.
        return null;
    }
}
