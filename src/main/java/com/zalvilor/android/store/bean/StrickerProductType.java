/*
 * Serializable product category with an id, name, description, a style number and its
 * StrickerProduct list.
 */
package com.zalvilor.android.store.bean;

import java.io.Serializable;
import java.util.List;

public class StrickerProductType implements Serializable{

    public int id;

    public String name;

    public String description;

    public int style;

    public List<StrickerProduct> products;
}
