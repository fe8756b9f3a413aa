/*
 * BaseBean subclass whose data field holds an AdPageContent.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class SplashScreenAdResponseBean extends BaseBean {
    public AdPageContent data;
}
