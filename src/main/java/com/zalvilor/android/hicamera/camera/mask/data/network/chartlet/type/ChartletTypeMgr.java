/*
 * Blocking network helpers for chartlet types. getTypes fetches the type list, records the server
 * version under ChartletVersionMgr.VERSION and tags every type with category 0. getTypeRedDots
 * posts a caller-built JSON string and returns the red-dot response only when its code is "0".
 * Both build a fresh Retrofit client on each call and run call.execute(), which blocks the calling
 * thread. Failures are logged in debug builds and reported as null rather than thrown.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.version.ChartletVersionMgr;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChartletTypeMgr {

    private static final String TAG = "=== ChartletTypeMgr ===";

    public static ArrayList<Type> getTypes() {
        Context context = HiApplication.getAppContext();

        Retrofit retrofit = ApiClientFactory.newInstance(HiApplication.getAppContext(), AppConfig.get()).getRetrofit();
        ChartletTypeApi typeApi = retrofit.create(ChartletTypeApi.class);
        Call<ChartletTypeBean> call = typeApi.getMaterialType();

        try {
            Response<ChartletTypeBean> response = call.execute();
            if (response != null && response.body() != null && response.body().data != null) {
                // The saved version is what ChartletVersionMgr.checkVersion later compares
                // against; a higher server number makes that check return true.
                PrefsUtils.savePrefString(context, ChartletVersionMgr.VERSION, response.body().data.version);
                ArrayList<Type> typeList = response.body().data.types;
                for (Type type : typeList) {
                    // Category 0 marks chartlet types; FrameTypeMgr uses 1 for frame types.
                    type.category = 0;
                }
                return typeList;
            }
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        // Reached on an IOException or when the response, its body or its data is null.
        return null;
    }

    /**
     * Orders types by ascending id, e.g. ids 4, 1, 3 become 1, 3, 4.
     */
    static Comparator<Type> sort = new Comparator<Type>() {
        @Override
        public int compare(Type lhs, Type rhs) {
            return lhs.id - rhs.id;
        }
    };

    public static ChartletRedDotResponseBean getTypeRedDots(String postJson) {
        Context context = HiApplication.getAppContext();
        if (NLog.isDebug()){
            NLog.v(TAG, "postJson="+postJson);
        }
        Retrofit retrofit = ApiClientFactory.newInstance(HiApplication.getAppContext(), AppConfig.get()).getRetrofit();
        ChartletRedDotApi typeApi = retrofit.create(ChartletRedDotApi.class);

        // The JSON string is sent as-is with a UTF-8 JSON media type; it is not checked here.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), postJson);

        try {
            Call<ChartletRedDotResponseBean> call = typeApi.submitMaterial(body);
            Response<ChartletRedDotResponseBean> response = call.execute();
            if (response != null) {
                ChartletRedDotResponseBean responseBean = response.body();
                // Only code "0" counts as success; any other code, a null body or any exception
                // yields null.
                if (responseBean != null && "0".equals(responseBean.code)) {
                    if (NLog.isDebug()) {
                        NLog.v(TAG, "返回的内容数据:" + new GsonBuilder().create().toJson(responseBean));
                    }
                    return responseBean;
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }
}
