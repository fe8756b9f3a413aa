/*
 * Response envelope for the versions endpoint: BaseBean supplies fields such as code, and data
 * holds the update details.
 */
package com.zalvilor.android.hicamera.setting.update;

import com.zalvilor.android.base.bean.BaseBean;
import com.zalvilor.android.hicamera.setting.feedback.bean.UpdateBean;

public class UpdateResponseBean extends BaseBean {

    public UpdateBean data;

    @Override
    public String toString() {
        return "UpdateResponseBean{" +
                "data=" + data +
                "} " + super.toString();
    }
}
