/*
 * Turns an implicit service Intent into an explicit one by asking the PackageManager which
 * services match it, returning null unless exactly one matches.
 */
package com.ralsadex.account.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class ExplicitIntents {
    private static Intent resolveExplicitIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolvedIntentActivities = pm.queryIntentServices(intent, 0);
        // Zero or several matches both give null, so the caller never gets a component picked by
        // guess; the copy below keeps the caller's own intent unchanged.
        if (resolvedIntentActivities != null && resolvedIntentActivities.size() == 1) {
            ResolveInfo resolveInfo = resolvedIntentActivities.get(0);

            String packageName = resolveInfo.serviceInfo.packageName;
            String className = resolveInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        } else {
            return null;
        }
    }

}
