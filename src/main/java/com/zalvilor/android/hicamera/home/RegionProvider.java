/*
 * Always returns the same fixed region code; nothing is looked up.
 */
package com.zalvilor.android.hicamera.home;

public class RegionProvider {
    public static String getRegionCode() {
        return "N";
    }
}
