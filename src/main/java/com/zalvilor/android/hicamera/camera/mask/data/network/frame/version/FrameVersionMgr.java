/*
 * Asks the server for the current frame version and reports whether it is newer than the one
 * stored in preferences under frame_version. checkVersion builds the Retrofit service, runs the
 * request synchronously with call.execute and compares the two values as integers. Because execute
 * blocks, callers must run checkVersion off the main thread.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.version;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.PrefsUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class FrameVersionMgr {

    public final static String VERSION ="frame_version";
    public static boolean checkVersion() {

        FrameVersionApi frameVersionApi = ApiClientFactory.getInstance(HiApplication.getAppContext(), AppConfig.getBaseUrl())
                .getRetrofit().create(FrameVersionApi.class);

        Call<FrameVersion> call = frameVersionApi.checkVersion();

        try {
            Response<FrameVersion> response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {

                    FrameVersion frameVersion = response.body();
                    // A missing preference defaults to "0", so any positive server version counts
                    // as newer.
                    String versionLoad = PrefsUtils.loadPrefString(HiApplication.getAppContext(), VERSION, "0");
                    // A null or non-numeric data field throws NumberFormatException, which is
                    // caught below and leads to false.
                    Integer versionFrominterfaceInt = Integer.valueOf(frameVersion.data);
                    Integer versionLoadInt = Integer.valueOf(versionLoad);

                    // The comparison is strict: server 6 against stored 5 returns true, while 5
                    // against 5 returns false.
                    if(versionFrominterfaceInt>versionLoadInt){
                        return true;
                    }
            }

        } catch (IOException | NumberFormatException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }


        // Also reached on an unsuccessful response, an empty body or a network error.
        return false;
    }
}
