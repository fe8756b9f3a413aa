/*
 * Response that adds a ShopMaterialProduct payload to BaseBean.
 */
package com.zalvilor.android.store.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class ShopMaterialProductResponseBean extends BaseBean {
    public ShopMaterialProduct data;
}
