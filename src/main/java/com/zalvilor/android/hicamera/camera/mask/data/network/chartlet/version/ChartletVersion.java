/*
 * Version response; ChartletVersionMgr.checkVersion parses data as an integer version number.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.version;

import androidx.annotation.Keep;

@Keep
public class ChartletVersion {

    public String code;
    public String msg;
    public String data;
}
