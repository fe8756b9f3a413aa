/*
 * Two PackageManager queries: whether an intent resolves to an activity, and whether a package is
 * installed.
 */
package com.ralsadex.account.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtils {

	public static boolean isIntentResolvable(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		return pm.resolveActivity(intent, 0) != null;
	}

	/**
	 * An unknown package name throws NameNotFoundException, which is caught and reported as false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			if (pi != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException exp) {
		}
		return false;
	}
}
