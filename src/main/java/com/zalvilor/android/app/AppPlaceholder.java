/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.zalvilor.android.app;

public class AppPlaceholder {}
