/*
 * Blocking fetch of frame types: saves the server version under the "frame_version" preference,
 * tags every type with category 1 and returns the list sorted by ascending id. An IOException or a
 * null response body or data gives null.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.type;

import android.content.Context;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FrameTypeMgr {

    public static ArrayList<Type> getTypes() {
        Context context = HiApplication.getAppContext();

        Retrofit retrofit = ApiClientFactory.newInstance(HiApplication.getAppContext(), AppConfig.get()).getRetrofit();
        FrameTypeApi typeApi = retrofit.create(FrameTypeApi.class);
        Call<FrameTypeBean> call = typeApi.getMaterialType();
        try {
            Response<FrameTypeBean> response = call.execute();
            if (response != null && response.body() != null && response.body().data != null) {
                PrefsUtils.savePrefString(context, "frame_version", response.body().data.version);
                ArrayList<Type> typeList = response.body().data.types;
                for (Type type : typeList) {
                    type.category = 1;
                }
                // Sorts the response list in place with the comparator below, e.g. ids 7, 2, 5
                // come back as 2, 5, 7.
                Collections.sort(typeList, sort);
                return typeList;
            }
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * The subtraction gives a negative, zero or positive result when lhs has a lower, equal or
     * higher id than rhs.
     */
    static Comparator<Type> sort = new Comparator<Type>() {
        @Override
        public int compare(Type lhs, Type rhs) {
            return lhs.id - rhs.id;
        }
    };
}
