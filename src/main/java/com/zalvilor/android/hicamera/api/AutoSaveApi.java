package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.SavePhotoResponseBean;

public interface AutoSaveApi {

    @a.a.f(a = "/api/v2/clouds/autosave")
    a.b<SavePhotoResponseBean> fetchAutoSave();

}
