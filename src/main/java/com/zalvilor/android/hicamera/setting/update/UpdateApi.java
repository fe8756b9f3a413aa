package com.zalvilor.android.hicamera.setting.update;

import a.a.f;
import a.b;

public interface UpdateApi {
    @f(a = "/api/v1/versions")
    b<UpdateResponseBean> getUpdateContent();
}
