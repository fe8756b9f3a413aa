/*
 * Takes the last path segment of a URL or path and returns either the whole name, the part after
 * its last dot, or the part before that dot. All three methods strip a trailing fragment and query
 * and keep only what follows the last slash. They return "" unless that segment is non-empty and
 * made only of ASCII letters, digits, underscore, dot, hyphen, parentheses and percent.
 */
package com.zalvilor.android.hicamera.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class FileNameUtils {

    public static String getFileExtension(String url) {
        if (!TextUtils.isEmpty(url)) {
            String result = url;
            // A mark is cut only when it is past index 0. For example, img/photo.v2.jpg?w=100#top
            // becomes img/photo.v2.jpg, then photo.v2.jpg, which gives the extension jpg.
            int i = url.lastIndexOf('#');
            if (i > 0) {
                result = result.substring(0, i);
            }

            i = result.lastIndexOf('?');
            if (i > 0) {
                result = result.substring(0, i);
            }

            i = result.lastIndexOf('/');
            if (i >= 0) {
                result = result.substring(i + 1);
            }

            if (!result.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", result)) {
                i = result.lastIndexOf('.');
                // A name with no dot yields "", as does empty or rejected input.
                if (i >= 0) {
                    return result.substring(i + 1);
                }
            }
        }

        return "";
    }

    public static String getFileNameWithoutExtension(String url) {
        if (!TextUtils.isEmpty(url)) {
            String result = url;
            int i = url.lastIndexOf('#');
            if (i > 0) {
                result = result.substring(0, i);
            }

            i = result.lastIndexOf('?');
            if (i > 0) {
                result = result.substring(0, i);
            }

            i = result.lastIndexOf('/');
            if (i >= 0) {
                result = result.substring(i + 1);
            }

            if (!result.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", result)) {
                i = result.lastIndexOf('.');
                if (i >= 0) {
                    // Only the last dot splits the name, so photo.v2.jpg gives photo.v2.
                    return result.substring(0, i);
                }
            }
        }

        return "";
    }

    public static String getFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            String result = url;
            int i = url.lastIndexOf('#');
            if (i > 0) {
                result = result.substring(0, i);
            }

            i = result.lastIndexOf('?');
            if (i > 0) {
                result = result.substring(0, i);
            }

            i = result.lastIndexOf('/');
            if (i >= 0) {
                result = result.substring(i + 1);
            }

            if (!result.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", result)) {
                // Unlike the other two methods, this one still returns a name that has no dot.
                return result;
            }
        }

        return "";
    }
}
