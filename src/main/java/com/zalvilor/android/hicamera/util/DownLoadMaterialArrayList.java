package com.zalvilor.android.hicamera.util;

import java.util.ArrayList;

/**
 * The downloaded materials; its text, "[item, item]" of the items' JSON, is what PreferenceUtils.getMaterialItemList reads back.
 */
public class DownLoadMaterialArrayList<T> extends ArrayList<T> {
}
