/*
 * Decides whether an ad action applies based on installed apps. The action supplies a condition
 * type from c, package names and a URL. The check passes when "any listed package is installed"
 * equals "the type is INSTALLED". On a pass, a non-empty URL goes to the listener's b before true
 * is returned.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONArray;

public class d {

    public interface a_2 {
        c a();
        java.util.Collection<String> b();
        String c();
    }

    /**
     * Returns null, not an empty set, for a null or empty array. Duplicate entries collapse.
     */
    public static Collection<String> a(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        HashSet<String> set = new HashSet<>();
        String str;
        for (int i = 0; i < array.length(); i++) {
            str = array.optString(i);
            set.add(str);
        }
        return set;
    }

    public static boolean a(Context context, a_2 action, com.facebook.ads.internal.m.c listener) {
        c type = action.a();
        if (type == null || type == c.NONE) {
            return false;
        }

        Collection<String> packageNames = action.b();
        if (packageNames == null || packageNames.isEmpty()) {
            return false;
        }

        boolean isPackageInstalled = false;
        for (String packageName : packageNames) {
            if (a(context, packageName)) {
                isPackageInstalled = true;
                break;
            }
        }

        // Example: type INSTALLED with one listed package present gives true == true, a pass. A
        // type other than INSTALLED or NONE with no package present gives false == false, also a
        // pass.
        if (isPackageInstalled == (type == c.INSTALLED)) {
            String url = action.c();
            if (!TextUtils.isEmpty(url)) {
                listener.b(url, null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty names and lookup failures both give false.
     */
    public static boolean a(Context context, String packageName) {
        boolean is_installed = false;
        if (!TextUtils.isEmpty(packageName)) {
            final PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                is_installed = true;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                return false;
            }
        }
        return is_installed;
    }
}
