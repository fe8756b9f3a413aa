/*
 * Response that adds one StrickerProduct as data to BaseBean.
 */
package com.zalvilor.android.store.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class ProductDetailResponseBean extends BaseBean{
    public StrickerProduct data;
}
