/*
 * Finds which platform version a peer package supports, and locates that package's service and
 * activities. queryVersions reads a sorted set of integers from a content provider of the package
 * named by DefaultPackageVerifier. The resolveVersion and matchVersion methods walk that set from
 * the top against the requested versions. resolveActivityIntent and resolveServiceIntent keep an
 * intent only if it resolves to a component whose package passes PackageVerifier.isTrustedPackage.
 * A result of -1 equals NO_VERSION.
 */
package com.ralsadex.account.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;
import java.util.TreeSet;

public final class PlatformVersionResolver {
    public static final int NO_VERSION = -1;
    static final String PLATFORM_SERVICE_ACTION =
            "com.ralsadex.account.sdk.PLATFORM_SERVICE";
    private static final String VERSION_COLUMN = "version";
    private static final String CONTENT_SCHEME = "content://";
    private static final String VERSIONS_PATH = ".provider.PlatformProvider/versions";
    /**
     * Assigned once in the static initializer. resolvePlatformService and the one-argument
     * resolveVersion read it.
     */
    private static PackageVerifier verifier;

    /**
     * The cap applied to every version that resolveVersion returns.
     */
    private static int getMaxVersion() {
        return 71;
    }

    // Walks the available versions from the highest down; once a requested version is found,
    // returns the highest available version seen, capped at the maximum.
    private static int resolveVersion(Context context, int version) {
        // Wraps the single version in an array, so the same descending walk as the array overload
        // applies.
        int[] versionSpec = new int[] { version };
        PackageVerifier verifier = PlatformVersionResolver.verifier;
        int result = -1;
        int specIndex = versionSpec.length - 1;
        Iterator it = queryVersions(context, verifier).descendingIterator();
        int highest = -1;
        while (it.hasNext()) {
            int available = ((Integer) it.next()).intValue();
            highest = Math.max(highest, available);
            while (specIndex >= 0 && versionSpec[specIndex] > available) {
                specIndex--;
            }
            if (specIndex < 0) {
                break;
            } else if (versionSpec[specIndex] == available) {
                result = Math.min(highest, getMaxVersion());
                break;
            }
        }
        return result;
    }

    /**
     * The walk assumes requestedVersions is sorted ascending, because its index only moves down.
     * For example, with set {3,5,7}, requests {2,5} and maxVersion 6: at 7 nothing matches, and at
     * 5 the request 5 matches, giving min(7,6)=6. With requests {6}, the index drops below zero at
     * 5 and the method returns -1.
     */
    private static int matchVersion(TreeSet treeSet, int maxVersion, int[] requestedVersions) {
        int result = -1;
        int requestIndex = requestedVersions.length - 1;
        Iterator it = treeSet.descendingIterator();
        int highest = -1;
        while (it.hasNext()) {
            int available = ((Integer) it.next()).intValue();
            highest = Math.max(highest, available);
            // Skips requests above the current available value, since they cannot match any lower
            // value later in the walk.
            while (requestIndex >= 0 && requestedVersions[requestIndex] > available) {
                requestIndex--;
            }
            if (requestIndex < 0) {
                break;
            } else if (requestedVersions[requestIndex] == available) {
                // Returns the highest available version seen so far, not the matched one, capped
                // at maxVersion.
                result = Math.min(highest, maxVersion);
                break;
            }
        }
        return result;
    }

    /**
     * Runs the same walk as matchVersion over the versions read from the provider, capped by
     * getMaxVersion. An empty provider result yields -1.
     */
    private static int resolveVersion(Context context, PackageVerifier packageVerifier, int[] requestedVersions) {
        int result = -1;
        int requestIndex = requestedVersions.length - 1;
        Iterator it = queryVersions(context, packageVerifier).descendingIterator();
        int highest = -1;
        while (it.hasNext()) {
            int available = ((Integer) it.next()).intValue();
            highest = Math.max(highest, available);
            while (requestIndex >= 0 && requestedVersions[requestIndex] > available) {
                requestIndex--;
            }
            if (requestIndex < 0) {
                break;
            } else if (requestedVersions[requestIndex] == available) {
                result = Math.min(highest, getMaxVersion());
                break;
            }
        }
        return result;
    }

    private static Intent resolveActivityIntent(Context context, Intent targetIntent, PackageVerifier verifier) {
        // Returns the caller's own intent object when it resolves to an activity whose package
        // passes isTrustedPackage. A null intent, no match, or a failed check gives null.
        if (targetIntent == null) {
            targetIntent = null;
        } else {
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(targetIntent, 0);
            if (resolveInfo == null) {
                targetIntent = null;
            } else if (!PackageVerifier.isTrustedPackage(context, resolveInfo.activityInfo.packageName)) {
                targetIntent = null;
            }
        }
        return targetIntent;
    }

    private static Intent resolvePlatformService(Context context) {
        PackageVerifier verifier = PlatformVersionResolver.verifier;
        // setPackage limits resolveService to the expected package before the signature check
        // runs.
        Intent intent = new Intent(PLATFORM_SERVICE_ACTION)
                .setPackage(verifier.getExpectedPackage())
                .addCategory("android.intent.category.DEFAULT");
        return resolveServiceIntent(context, intent, verifier);
    }

    private static TreeSet queryVersions(Context context, PackageVerifier packageVerifier) {
        TreeSet versions = new TreeSet();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[] { VERSION_COLUMN };
        Uri uri = buildVersionsUri(packageVerifier);
        Cursor cursor = null;
        try {
            // A null cursor, as returned when the provider cannot be reached, leaves the set
            // empty.
            cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // TreeSet keeps the values sorted ascending and drops duplicates, which the
                    // descending walks depend on.
                    versions.add(cursor.getInt(cursor.getColumnIndex(VERSION_COLUMN)));
                }
            }
        } finally {
            // Closed in finally so that an exception while reading does not leave the cursor open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return versions;
    }

    /**
     * Applies the same rule as resolveActivityIntent, checked against the package of the matched
     * service.
     */
    private static Intent resolveServiceIntent(Context context, Intent serviceIntent, PackageVerifier verifier) {
        if (serviceIntent == null) {
            serviceIntent = null;
        } else {
            ResolveInfo resolveInfo = context.getPackageManager().resolveService(serviceIntent, 0);
            if (resolveInfo == null) {
                serviceIntent = null;
            } else if (!PackageVerifier.isTrustedPackage(context, resolveInfo.serviceInfo.packageName)) {
                serviceIntent = null;
            }
        }
        return serviceIntent;
    }

    private static Uri buildVersionsUri(PackageVerifier packageVerifier) {
        return Uri.parse(CONTENT_SCHEME + packageVerifier.getExpectedPackage() + VERSIONS_PATH);
    }

    static {
        // Runs at class initialization, before any static method can read verifier.
        verifier = new DefaultPackageVerifier();
    }
}
