/*
 * Body of the chartlet types response; getTypes stores data.version in preferences and returns
 * data.types after setting each category to 0.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type;

import androidx.annotation.Keep;

import com.zalvilor.android.base.bean.BaseBean;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;

import java.util.ArrayList;

@Keep
public class ChartletTypeBean extends BaseBean {
    public Data data;

    public static class Data {
        public ArrayList<Type> types;
        public String version;
    }
}
