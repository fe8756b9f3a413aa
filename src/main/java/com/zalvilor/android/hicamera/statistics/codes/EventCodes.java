/*
 * Holds fixed string codes for events: plain numeric codes, camera codes with a "c" prefix, ad
 * codes, and one ad slot name. Each constant's name repeats its value, so the value can be read
 * straight from the name.
 */
package com.zalvilor.android.hicamera.statistics.codes;

public class EventCodes {
    /**
     * Numeric codes grouped by shared prefix; a sub-code adds digits to its parent, as "00011" and
     * "00012" extend "0001".
     */
    public static final String code0000 = "0000";
    public static final String code0001 = "0001";
    public static final String code00011 = "00011";
    public static final String code00012 = "00012";

    public static final String code0002 = "0002";

    public static final String code0003 = "0003";
    public static final String code00031 = "00031";
    public static final String code00032 = "00032";

    public static final String code00001 = "00001";


    public static final String code0005 = "0005";
    public static final String code0008 = "0008";

    /**
     * The only code that is a word rather than digits.
     */
    public static final String cameraAdSlot = "camera_ad";

    /**
     * Each suffix is its number with no padding beyond the leading zeros shown, so cameraCode0010
     * holds "c0010" and not "c010".
     */
    public static final String cameraCode001 = "c001";
    public static final String cameraCode002 = "c002";
    public static final String cameraCode003 = "c003";
    public static final String cameraCode004 = "c004";
    public static final String cameraCode005 = "c005";
    public static final String cameraCode006 = "c006";
    public static final String cameraCode007 = "c007";
    public static final String cameraCode008 = "c008";
    public static final String cameraCode009 = "c009";
    public static final String cameraCode0010 = "c0010";
    public static final String cameraCode0011 = "c0011";


    /**
     * Ad codes share the prefix "1011" and then append the sequence number as written; the tenth
     * is "10110010", eight characters against seven for the first nine.
     */
    public static final String adCode1011001 = "1011001";
    public static final String adCode1011002 = "1011002";
    public static final String adCode1011003 = "1011003";
    public static final String adCode1011004 = "1011004";
    public static final String adCode1011005 = "1011005";
    public static final String adCode1011006 = "1011006";
    public static final String adCode1011007 = "1011007";
    public static final String adCode1011008 = "1011008";
    public static final String adCode1011009 = "1011009";
    public static final String adCode10110010 = "10110010";
    public static final String adCode10110011 = "10110011";
    public static final String adCode10110012 = "10110012";

}
