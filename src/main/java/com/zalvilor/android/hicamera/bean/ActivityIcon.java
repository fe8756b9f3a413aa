/*
 * Holds two strings, pic and gif, as public fields with no logic.
 */
package com.zalvilor.android.hicamera.bean;

public class ActivityIcon {

    public String pic;
    public String gif;
}
