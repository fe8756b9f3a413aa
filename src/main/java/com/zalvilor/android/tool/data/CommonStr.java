/*
 * Holds two public string constants named for toast messages.
 */
package com.zalvilor.android.tool.data;

public class CommonStr {

    public static final String TOAST_FILE_MAX_SIZE = "图片不能超出120K!";

    public static final String TOAST_FILE_BAD = "图片已损坏，请重试!";

}
