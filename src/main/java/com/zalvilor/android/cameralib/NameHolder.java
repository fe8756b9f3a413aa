/*
 * Wraps a single String value in a mutable, package-visible field.
 */
package com.zalvilor.android.cameralib;

public class NameHolder {

    String value;

    public NameHolder(String value) {
        this.value = value;
    }
}
