package com.zalvilor.android.cameralib.utils;

/**
 * An app offered in the share list: its package, label, icon and sort rank.
 */
public class PackeInfoBean {
    public String packageName;
    public String label;
    public int iconRes;
    public int sortValue;
}
