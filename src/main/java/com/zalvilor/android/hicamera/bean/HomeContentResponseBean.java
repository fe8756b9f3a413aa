/*
 * BaseBean subclass whose data field holds one HomeContentData.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class HomeContentResponseBean extends BaseBean {
    public HomeContentData data;
}
