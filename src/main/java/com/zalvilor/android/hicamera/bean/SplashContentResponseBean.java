/*
 * BaseBean subclass whose data field holds a SplashContent.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class SplashContentResponseBean extends BaseBean {
    public SplashContent data;
}
