/*
 * Serializable payload carrying a list of MyOwnStikerProduct orders.
 */
package com.zalvilor.android.store.bean;

import java.io.Serializable;
import java.util.List;

public class BuyRecordOrderData implements Serializable{
    public List<MyOwnStikerProduct> orders;
}
