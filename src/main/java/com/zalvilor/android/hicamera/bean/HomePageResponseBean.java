/*
 * BaseBean subclass whose data field holds one HomePageData.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class HomePageResponseBean extends BaseBean {
    public HomePageData data;
}
