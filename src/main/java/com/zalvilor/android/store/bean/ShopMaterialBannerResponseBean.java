/*
 * Response that adds one ShopMaterialBanner as data to BaseBean.
 */
package com.zalvilor.android.store.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class ShopMaterialBannerResponseBean extends BaseBean{
    public ShopMaterialBanner data;
}
