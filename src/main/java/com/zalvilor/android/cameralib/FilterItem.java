package com.zalvilor.android.cameralib;

/**
 * One filter of the filter strip: its name and icon, and either a SenseTime style model
 * (modelName) or a lookup table filter (type).
 */
public class FilterItem {
    public int title;
    public int iconRes;
    public String modelName;
    public FilterType type;
    public int style;
    public int usageCount;
    public String shareContent;

    public FilterItem(int title, int iconRes, String modelName) {
        this.title = title;
        this.iconRes = iconRes;
        this.modelName = modelName;
    }

    public FilterItem(int title, int iconRes, String modelName, int style) {
        this(title, iconRes, modelName);
        this.style = style;
    }

    public FilterItem(int title, int iconRes, FilterType type) {
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }
}
