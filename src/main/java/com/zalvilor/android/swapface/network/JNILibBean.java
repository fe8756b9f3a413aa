/*
 * Response body for the library list: the BaseBean fields plus a data object holding the JNILib
 * list.
 */
package com.zalvilor.android.swapface.network;

import com.zalvilor.android.base.bean.BaseBean;

import java.util.ArrayList;

public class JNILibBean extends BaseBean {
    public Data data;

    public static class Data {
        public ArrayList<JNILib> librarys;
    }
}
