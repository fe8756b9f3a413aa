/*
 * Serializable list of StrickerProduct items, together with networkError and haveNext flags.
 */
package com.zalvilor.android.store.bean;

import java.io.Serializable;
import java.util.List;

public class ShopMaterialProduct implements Serializable{
    public List<StrickerProduct> products;

    public boolean networkError;

    public boolean haveNext;
}
