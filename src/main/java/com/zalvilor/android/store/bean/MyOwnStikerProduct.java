/*
 * Serializable owned-sticker order that links orderId, gpProductId, packageToken and purchaseTime
 * to its full StrickerProduct.
 */
package com.zalvilor.android.store.bean;

import java.io.Serializable;

public class MyOwnStikerProduct implements Serializable {
    public int id;

    public int productId;

    public String orderId;

    public String gpProductId;

    public String packageToken;

    public String purchaseTime;

    public StrickerProduct product;
}
