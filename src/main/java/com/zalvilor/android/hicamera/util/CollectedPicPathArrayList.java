package com.zalvilor.android.hicamera.util;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The collected pictures' paths; its text is the JSON array that PreferenceUtils.getStringList reads back.
 */
public class CollectedPicPathArrayList<T> extends ArrayList<T> {

    @Override
    public String toString() {
        return new JSONArray(this).toString();
    }
}
