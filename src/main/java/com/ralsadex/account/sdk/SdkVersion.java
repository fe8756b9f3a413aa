package com.ralsadex.account.sdk;

/**
 * @Description provicde sdk version info.
 */

public final class SdkVersion {
    /**
     * public static final let sdk in one version and it doesn't change
     */
    public static final String VERSION_NAME = "V1.2.0";
    /**
     * These are compile-time constants, so classes built against them inline these values.
     */
    public static final int VERSION_CODE = 71;
    public static final String BUILD_CODE = "0026";
}
