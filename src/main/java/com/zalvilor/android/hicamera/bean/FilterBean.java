package com.zalvilor.android.hicamera.bean;

/**
 * A filter's stored intensity (table of db.camera.FilterDao).
 */
public class FilterBean {
    public int id;
    public String type;
    public int progress;
}
