/*
 * Response body for the material endpoints: a page of materials with a haveNext flag, and image
 * and zip prefixes that ChartletMgr puts in front of each material's icon and archive URLs.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.material;

import androidx.annotation.Keep;

import com.zalvilor.android.base.bean.BaseBean;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;

import java.util.ArrayList;

@Keep
public class ChartletBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean haveNext;
        public String imagePrefix;
        public String zipPrefix;
        public ArrayList<Material> materials;
    }
}
