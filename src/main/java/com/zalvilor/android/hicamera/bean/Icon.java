/*
 * Holds a single zip string as a public field.
 */
package com.zalvilor.android.hicamera.bean;

public class Icon {

    public String zip;
}
