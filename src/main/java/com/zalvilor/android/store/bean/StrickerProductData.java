/*
 * Serializable list of StrickerProductType groups, plus a networkError flag.
 */
package com.zalvilor.android.store.bean;

import java.io.Serializable;
import java.util.List;

public class StrickerProductData implements Serializable{
    public List<StrickerProductType> types;

    public boolean networkError;
}
