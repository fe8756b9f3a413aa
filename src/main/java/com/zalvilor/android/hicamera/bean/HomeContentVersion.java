/*
 * BaseBean subclass whose data field is a plain string.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class HomeContentVersion extends BaseBean {
    public String data;
}
