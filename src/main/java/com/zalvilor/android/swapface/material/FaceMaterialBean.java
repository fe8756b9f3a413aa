/*
 * The response body of a material list: shared URL prefixes, a paging flag and the material
 * entries.
 */
package com.zalvilor.android.swapface.material;

import com.zalvilor.android.base.bean.BaseBean;

import java.util.ArrayList;

public class FaceMaterialBean extends BaseBean{

    public Data data;

    public static class Data {
        public String imagePrefix;//图标前缀
        public String zipPrefix;//zip前缀
        public boolean haveNext;//是否有下一页
        public ArrayList<FaceMaterial> infos;
    }


}
