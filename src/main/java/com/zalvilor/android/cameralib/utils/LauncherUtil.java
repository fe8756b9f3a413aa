/*
 * Checks whether the home launcher's favorites table holds a shortcut by querying its content
 * provider. The provider authority is found by scanning installed packages for a provider whose
 * read or write permission matches a launcher settings permission. The generic permission is tried
 * first, then one built from the default home package name. If neither matches, an authority is
 * chosen by SDK level. hasShortcut matches both title and intent, while hasAppShortcut matches
 * only the app label against a fixed authority. Failures yield false or empty strings instead of
 * exceptions.
 */
package com.zalvilor.android.cameralib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class LauncherUtil {
    /**
     * 检查是否已添加指定标题和Intent的快捷方式
     */
    public static boolean hasShortcut(Context ctx, String title, Intent actionIntent) {
        boolean result = false;
        try {
            ContentResolver contentResolver = ctx.getContentResolver();
            // The intent is compared in its toUri(0) string form, so a stored row matches only if
            // its intent serialises to the identical string.
            Cursor c = contentResolver.query(LauncherUtil.getFavoritesUri(ctx), new String[]{
                            "title", "intent"}, "title=?  and intent=?",
                    new String[]{title, actionIntent.toUri(0)}, null);
            if (c != null && c.getCount() > 0) {
                result = true;
            }

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            // Any exception from resolving the URI or running the query is reported as "no
            // shortcut".
            result = false;
        }
        return result;
    }

    /**
     * 获取Launcher快捷方式的uri
     */
    private static Uri getFavoritesUri(Context ctx) {
        Uri uri = null;
        StringBuilder AUTHORITY = new StringBuilder();
        String authority = LauncherUtil.getLauncherAuthority(ctx);

        // Falls back to the default launcher's own permission. For example, package "x.y" gives
        // "x.y.permission.READ_SETTINGS".
        if (authority == null || authority.trim().equals("")) {
            authority = findAuthority(ctx, getDefaultLauncherPackage(ctx)
                    + ".permission.READ_SETTINGS");
        }

        AUTHORITY.append("content://");

        // Authority by SDK level when no provider matched: below 8, from 8 through 18, and 19 or
        // above.
        if (TextUtils.isEmpty(authority)) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < 8) {
                AUTHORITY.append("com.android.launcher.settings");
            } else if (sdkInt < 19) {
                AUTHORITY.append("com.android.launcher2.settings");
            } else {
                AUTHORITY.append("com.android.launcher3.settings");
            }
        } else {
            AUTHORITY.append(authority);
        }
        uri = Uri.parse(AUTHORITY.append("/favorites?notify=true")
                .toString());

        return uri;
    }

    public static String getLauncherAuthority(Context ctx) {
        final String sPermission1 = "com.android.launcher.permission.READ_SETTINGS";
        return findAuthority(ctx, sPermission1);
    }

    /**
     * Returns the authority of the first provider, in the package manager's order, whose
     * readPermission or writePermission equals sPermission, checking read before write. Returns ""
     * for an empty permission, for no match, or on any exception.
     */
    public static String findAuthority(Context ctx, String sPermission) {
        if (TextUtils.isEmpty(sPermission)) {
            return "";
        }

        try {
            PackageManager pm = ctx.getPackageManager();
            // GET_PROVIDERS is what fills info.providers; without it every package would be
            // skipped as having no providers.
            List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (installedPackages == null) {
                return "";
            }

            for (PackageInfo info : installedPackages) {
                ProviderInfo[] providers = info.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo provider : providers) {
                    String readPermission = provider.readPermission;

                    if (sPermission.equals(readPermission)) {
                        return provider.authority;
                    }

                    String writePermission = provider.writePermission;
                    if (sPermission.equals(writePermission)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 返回系统默认的启动器包名
     */
    public static String getDefaultLauncherPackage(Context ctx) {
        String packageName = "";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Flags 0 return the single preferred home activity. A result in package "android" is
        // treated as no default launcher and turned into "".
        ResolveInfo resolveInfo = ctx.getPackageManager().resolveActivity(intent, 0);

        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals("android")) {
                return "";
            }
        }

        return packageName;
    }

    /**
     * 检查当前应用是否有已添加快捷方式
     */
    public static boolean hasAppShortcut(Context ctx) {
        boolean ifAddShortcut = false;
        // Stays null if the label lookup throws.
        String title = null;

        try {
            PackageManager manager = ctx.getPackageManager();
            title = manager.getApplicationLabel(
                    manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }

        // Uses this fixed authority directly instead of the one getFavoritesUri discovers.
        Uri uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
        ContentResolver cr = ctx.getContentResolver();
        if (cr != null) {
            Cursor cursor = null;
            try {
                // A failing query is swallowed and leaves cursor null, so the result stays false.
                cursor = cr.query(uri, null, "title=?", new String[]{title}, null);
            } catch (Exception e) {
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ifAddShortcut = true;
                }
                cursor.close();
            }
        }
        return ifAddShortcut;
    }
}
