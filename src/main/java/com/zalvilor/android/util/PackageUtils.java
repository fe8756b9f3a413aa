/*
 * Reports whether a package is installed by asking PackageManager for its PackageInfo. A null name
 * or a NameNotFoundException both give false.
 */
package com.zalvilor.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;

        if (packageName != null) {
            PackageInfo packageInfo = null;
            try {
                // Flags of 0 request only basic info, which is enough to test whether the package
                // exists.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {

            }
            if (packageInfo != null) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }
}
