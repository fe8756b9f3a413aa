/*
 * Result type of the material submit call, adding a msg field to BaseBean and printing it in
 * toString.
 */
package com.zalvilor.android.tool.network;

import androidx.annotation.Keep;

import com.zalvilor.android.base.bean.BaseBean;

@Keep
public class MaterialResponseBean extends BaseBean {

    public String msg;

    @Override
    public String toString() {
        return "MaterialResponseBean{} " + super.toString() + ",msg=" + msg;
    }
}
