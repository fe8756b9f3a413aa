/*
 * Frame types response; FrameTypeMgr saves data.version under "frame_version" and returns
 * data.types sorted by ascending id.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.type;

import androidx.annotation.Keep;

import com.zalvilor.android.base.bean.BaseBean;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;

import java.util.ArrayList;

@Keep
public class FrameTypeBean extends BaseBean {
    public Data data;

    public static class Data {
        public String version;
        public ArrayList<Type> types;
    }
}
