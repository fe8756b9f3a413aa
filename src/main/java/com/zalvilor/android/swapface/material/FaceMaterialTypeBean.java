/*
 * The response body of the category list: a version string and the category entries.
 */
package com.zalvilor.android.swapface.material;

import com.zalvilor.android.base.bean.BaseBean;

import java.util.ArrayList;

public class FaceMaterialTypeBean extends BaseBean {

    public Data data;

    public static class Data {
        public String version;
        public ArrayList<FaceMaterialType> types;
    }

}
