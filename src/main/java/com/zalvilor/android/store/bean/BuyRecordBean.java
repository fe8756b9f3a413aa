/*
 * Serializable purchase record holding account, orderId, price, productId, gpProductId and
 * packageToken as strings.
 */
package com.zalvilor.android.store.bean;

import java.io.Serializable;

public class BuyRecordBean implements Serializable{
    public String account;

    public String orderId;

    public String price;

    public String productId;

    public String gpProductId;

    public String packageToken;
}
