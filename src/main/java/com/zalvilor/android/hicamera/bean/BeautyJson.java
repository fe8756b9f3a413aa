/*
 * Serializable record of beauty and filter settings, all ints except the string filterId; with no
 * methods, each value is a public field that defaults to zero or null.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class BeautyJson implements Serializable{

    public int beautyStatus;
    public int eye;
    public String filterId;
    public int filterRealValue;
    public int filterStatus;
    public int filterType;
    public int filterValue;
    public int liftFace;
    public int materialId;
    public int ruddy;
    public int smallFace;
    public int smooth;
    public int smoothValue;
    public int white;
}
