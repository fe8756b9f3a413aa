/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.zalvilor.android.util;

public class Marker {
}
