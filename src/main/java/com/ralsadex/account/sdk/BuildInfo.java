/*
 * Holds compile-time build constants. Static final primitives and string constants are inlined
 * into the classes that use them, so those classes must be recompiled when these values change.
 */
package com.ralsadex.account.sdk;

public final class BuildInfo {
    public final static String VERSION_NAME = "V2.1.0";
    public static final String APPLICATION_ID = "com.ralsadex.account.sdk";
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_LOGGING = false;
    public static final boolean ENABLE_DEBUG_TOOLS = false;
    public static final int VERSION_CODE = 42;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
}
