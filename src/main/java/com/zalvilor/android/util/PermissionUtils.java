/*
 * Requests runtime permissions and handles their results. When permissions are refused, it opens
 * PermissionAccessActivity with the names of the permissions concerned. requestPermissions first
 * collects the ungranted permissions. The first time a given set is requested, it stores a
 * preference flag and asks the system. On later calls it asks again only if every missing
 * permission still warrants a rationale, and otherwise opens the access screen. handleResult takes
 * the arrays from a permission result callback.
 */
package com.zalvilor.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;

import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.ui.base.PermissionAccessActivity;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionUtils {
    // 权限请求操作，该方法会完成检测与处理；当权限已全部获取时，会返回true。
    public static boolean requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // denyPermissions stays null exactly when needRequest stays false, so the branch below can
        // use it without a null check.
        ArrayList<String> denyPermissions = null;
        boolean needRequest = false;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
                if (denyPermissions == null) {
                    denyPermissions = new ArrayList<String>();
                }
                denyPermissions.add(permission);
            }
        }
        if (needRequest) {
            String simpleNames = simpleNames(permissions);
            // The preference key is built by simpleNames from the whole requested set, not only
            // the denied entries. An empty stored value means this set has not been requested
            // before.
            if ("".equals(PreferenceUtils.getString(activity, simpleNames, ""))) {
                PreferenceUtils.putString(activity, simpleNames, "firstAccessed");
                // Above API 22 runtime requests apply. On older versions nothing is requested, but
                // the method still returns false.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        ActivityCompat.requestPermissions(activity, denyPermissions.toArray(new String[denyPermissions.size()]), requestCode);
                    } catch (Exception e) {
                        if (NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }
                }
            } else {
                boolean allChecked = true;
                for (String permission : denyPermissions) {
                    // allChecked stays true only if every denied permission still has a rationale
                    // to show. A false result, as happens after "don't ask again", sends the user
                    // to the access screen instead.
                    allChecked = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? allChecked : false;
                }
                if (allChecked) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        ActivityCompat.requestPermissions(activity, denyPermissions.toArray(new String[denyPermissions.size()]), requestCode);
                    }
                } else {
                    Intent intent = new Intent(activity, PermissionAccessActivity.class);
                    intent.putStringArrayListExtra("Permissions", denyPermissions);
                    activity.startActivity(intent);
                }
            }
            // false tells the caller that at least one permission is missing and the result
            // arrives later, or the access screen was opened.
            return false;
        }
        return true;
    }

    // 权限结果处理：有未授予的权限时跳转到权限页面并返回true
    public static boolean handleResult(Activity activity, String[] permissions, int[] grantResults) {
        boolean needJump = false;
        // An empty result array, as from an interrupted request, returns false without opening any
        // screen.
        if (grantResults.length < 1) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                needJump = true;
            }
        }
        if (needJump) {
            Intent intent = new Intent(activity, PermissionAccessActivity.class);
            ArrayList<String> permissionList = new ArrayList<String>();
            // The full requested array is passed on, not only the entries that were refused.
            permissionList.addAll(Arrays.asList(permissions));
            intent.putStringArrayListExtra("Permissions", permissionList);
            activity.startActivity(intent);
        }
        return needJump;
    }

    /**
     * Concatenates the names with no separator. A name is cut after the last occurrence of the
     * two-character sequence backslash-dot if that occurs past its start, and is otherwise kept
     * whole.
     */
    private static String simpleNames(String[] names) {
        StringBuilder builder = new StringBuilder();
        for (String source : names) {
            String simpleName;
            int index = source.lastIndexOf("\\.");
            if (index > 0) {
                simpleName = source.substring(index + 1);
            } else {
                simpleName = source;
            }
            builder.append(simpleName);
        }
        return builder.toString();
    }

}
