/*
 * Holds only fixed values for moving between screens: five string keys and thirteen codes. Each
 * code is given twice, once as a String and once as an int with the same digits. Nothing here
 * holds state or runs logic, and other code reads these values directly.
 */
package com.zalvilor.android.hicamera.constants;

/**
 * 界面跳转常量
 *
 */

public class NavigationConstants {

    /**
     * All five key strings are distinct. If two shared a value, code that put both into one bundle
     * or map could not tell them apart.
     */
    public static final String PAGE_KEY = "c_page";
    public static final String LIST_KEY = "c_list";
    public static final String TYPE_KEY = "c_type";
    public static final String ID_KEY = "c_id";
    public static final String FROM_MAIN_KEY = "from_main";

    /**
     * Each TEXT/INT pair must keep the same digits, e.g. CODE_1001_TEXT "1001" and CODE_1001_INT
     * 1001. Changing only one would make string and int checks of the same code disagree.
     */
    public static final String CODE_1001_TEXT = "1001";
    public static final int CODE_1001_INT = 1001;
    public static final String CODE_1002_TEXT = "1002";
    public static final int CODE_1002_INT = 1002;
    public static final String CODE_1003_TEXT = "1003";
    public static final int CODE_1003_INT = 1003;
    public static final String CODE_1004_TEXT = "1004";
    public static final int CODE_1004_INT = 1004;
    public static final String CODE_1010_TEXT = "1010";
    public static final int CODE_1010_INT = 1010;

    public static final String CODE_2001_TEXT = "2001";
    public static final int CODE_2001_INT = 2001;
    public static final String CODE_2002_TEXT = "2002";
    public static final int CODE_2002_INT = 2002;

    public static final String CODE_3001_TEXT = "3001";
    public static final int CODE_3001_INT = 3001;

    public static final String CODE_4001_TEXT = "4001";
    public static final int CODE_4001_INT = 4001;

    public static final String CODE_5001_TEXT = "5001";
    public static final int CODE_5001_INT = 5001;
    public static final String CODE_5002_TEXT = "5002";
    public static final int CODE_5002_INT = 5002;
    public static final String CODE_6001_TEXT = "6001";
    public static final int CODE_6001_INT = 6001;

    public static final String CODE_7001_TEXT = "7001";
    public static final int CODE_7001_INT = 7001;

}
