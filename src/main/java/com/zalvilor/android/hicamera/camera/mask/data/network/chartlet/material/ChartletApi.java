package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.material;

import a.a.f;
import a.a.s;
import a.b;

import android.support.annotation.Keep;

@Keep
public interface ChartletApi {

    /** query material by type */
    @f(a = "/api/v2/playMaterial/type/{type}")
    b<ChartletBean> getMaterial(
            @s(a = "type") int type
    );
    @f(a = "/api/v2/playMaterial/new")
    b<ChartletBean> getMaterialNew();

    @f(a = "/api/v2/playMaterial/hot")
    b<ChartletBean> getMaterialHot();

    @f(a = "/api/v2/playMaterial/default")
    b<ChartletBean> getMaterialDefault();
}
