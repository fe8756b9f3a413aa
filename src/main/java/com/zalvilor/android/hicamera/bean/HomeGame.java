/*
 * Holds only a url string, read and written as a public field.
 */
package com.zalvilor.android.hicamera.bean;

public class HomeGame {
    public String url;
}
