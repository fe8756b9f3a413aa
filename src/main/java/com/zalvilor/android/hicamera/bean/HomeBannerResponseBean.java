/*
 * BaseBean subclass whose data field holds one HomeBannerList.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class HomeBannerResponseBean extends BaseBean {

    public HomeBannerList data;
}
