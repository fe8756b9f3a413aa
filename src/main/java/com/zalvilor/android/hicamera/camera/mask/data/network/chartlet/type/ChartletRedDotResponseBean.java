/*
 * Response shape for the red-dot request: a display flag plus per-type display entries, read by
 * ChartletTypeMgr.getTypeRedDots.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type;

import com.zalvilor.android.base.bean.BaseBean;

import java.util.List;

public class ChartletRedDotResponseBean extends BaseBean {
    public RedDotData data;

    public static class RedDotData {

        public boolean display;

        public List<ChartletTypeDisplayBean> types;

    }

}
