/*
 * Tells whether the server's chartlet material version is newer than the one last saved by
 * ChartletTypeMgr.getTypes. The request blocks the calling thread. An IOException, an unsuccessful
 * HTTP status, a null body or an unparsable number yields false.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.version;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.PrefsUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChartletVersionMgr {

    /**
     * Preference key shared with ChartletTypeMgr, which writes the version this class reads.
     */
    public static final String VERSION = "mask_version";

    public static boolean checkVersion() {
        Retrofit retrofit = ApiClientFactory.newInstance(HiApplication.getAppContext(), AppConfig.get()).getRetrofit();
        ChartletVersionApi versionApi = retrofit.create(ChartletVersionApi.class);
        Call<ChartletVersion> call = versionApi.checkVersion();

        try {
            Response<ChartletVersion> response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                ChartletVersion version = response.body();
                String savedVersion = PrefsUtils.loadPrefString(HiApplication.getAppContext(), VERSION, "0");
                // Both sides are parsed as integers: server "5" against saved "3" gives true. With
                // nothing saved, the default "0" makes any positive server version count as newer.
                // A null or non-numeric value throws NumberFormatException, which is caught below.
                if (Integer.valueOf(version.data) > Integer.valueOf(savedVersion)) {
                    return true;
                }
            }
        } catch (IOException | NumberFormatException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return false;
    }
}
