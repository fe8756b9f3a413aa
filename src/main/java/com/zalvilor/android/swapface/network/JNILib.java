/*
 * Fields of one library entry from the library list response: id, md5, name, size and url.
 */
package com.zalvilor.android.swapface.network;

public class JNILib {
    public int id;
    public String md5;
    public String name;
    public long size;
    public String url;
}
