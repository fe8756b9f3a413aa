/*
 * One entry of the red-dot response: a type id and its display flag.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type;

public class ChartletTypeDisplayBean {
    public int id;
    public boolean display;
}
