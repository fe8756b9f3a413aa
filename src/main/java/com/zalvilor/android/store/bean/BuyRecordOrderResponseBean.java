/*
 * Response that adds a BuyRecordOrderData payload to BaseBean.
 */
package com.zalvilor.android.store.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class BuyRecordOrderResponseBean extends BaseBean{
    public BuyRecordOrderData data;
}
