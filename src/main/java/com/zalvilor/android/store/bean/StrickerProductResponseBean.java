/*
 * Response that adds a StrickerProductData payload to BaseBean.
 */
package com.zalvilor.android.store.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class StrickerProductResponseBean extends BaseBean {
    public StrickerProductData data;
}
