/*
 * BaseBean subclass that carries a string in data; its toString prints only data and does not
 * include super.toString().
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class PrivacyResponseBean extends BaseBean {
    public String data;

    @Override
    public String toString() {
        return "PrivacyResponseBean{" +
                "data=" + data +
                '}';
    }
}
