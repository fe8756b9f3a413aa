/*
 * Builds a language_country tag from the device locale info and picks a default filter model from
 * it: five tags get the baby pink model and every other tag gets the city model.
 */
package com.zalvilor.android.cameralib.utils;

import com.zalvilor.android.cameralib.app.BaseApplication;

import java.util.Locale;

public class LocaleUtils {

    public static String getLocaleTag() {
        String language = sanitizeAscii(DeviceLocaleInfo.getLanguage(BaseApplication.getInstance()));
        String country = DeviceLocaleInfo.getCountry(BaseApplication.getInstance());

        // A blank or missing country falls back to the JVM default locale's country; for example,
        // language hi with country IN gives hi_IN.
        if (country == null || country.trim().length() == 0) {
            country = Locale.getDefault().getCountry();
        }

        return language + "_" + country;
    }

    public static String getDefaultFilterStyle() {
        String filterStyle = FilterModelUtils.FILTER_CITY_MODEL;
        // A language rejected by sanitizeAscii becomes empty, so the tag starts with an underscore
        // and matches none of these cases.
        switch (getLocaleTag()) {
            case "hi_IN":
            case "es_PE":
            case "in_ID":
            case "th_TH":
            case "ar_IQ":
                filterStyle = FilterModelUtils.FILTER_BABYPINK_MODEL;
                break;
        }
        return filterStyle;
    }

    // 为空或含有控制字符、非ASCII字符时返回空串
    private static String sanitizeAscii(String value) {
        if (value == null) {
            return "";
        }
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            // Rejects code points 0 to 31 and 127 upward, so any accented or non-Latin character
            // empties the result.
            if (ch <= '\u001f' || ch >= '\u007f') {
                return "";
            }
        }
        return value;
    }
}
