/*
 * Response that adds a single integer data field to BaseBean.
 */
package com.zalvilor.android.store.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class BuyRecordReponseBean extends BaseBean{
    public int data;
}
