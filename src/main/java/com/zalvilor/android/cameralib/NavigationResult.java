/*
 * Result of advanceSelection: target position (-1 or -2 when out of range) and item.
 */
package com.zalvilor.android.cameralib;

public class NavigationResult {
    	public int position;
    	public FilterItem item;
    }
