/*
 * Checks whether an installed package is signed with a known certificate. isTrustedPackage hashes
 * each signing certificate with SHA-1 through DeviceUtils.digest and succeeds on the first digest
 * found in a set. The static initializer builds that set once from a single constant. Subclasses
 * only supply the expected package name through getExpectedPackage.
 */
package com.ralsadex.account.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.ralsadex.account.sdk.util.DeviceUtils;

import java.util.HashSet;

abstract class PackageVerifier {
    private static final String SIGNATURE_SHA1 = "CC0C38B2629033EFE9C79C5FE559DB8F108E0A7C";
    private static final HashSet trustedSignatures;

    protected abstract String getExpectedPackage();
    public static boolean isTrustedPackage(Context context, String packageName) {
        boolean retValue = true;
        String buildBrand = Build.BRAND;
        int iFlags = context.getApplicationInfo().flags;

        // Emulator builds of a debuggable app skip the signature check.
        if (buildBrand.startsWith("generic") && (iFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return retValue;
        }
        PackageInfo retPkgInfo = null;

        try {
            PackageManager pkgManager = context.getPackageManager();
            retPkgInfo = pkgManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed fails the check.
            return false;
        }
        Signature[] signatures = retPkgInfo.signatures;
        // A package with several signatures passes if any one of them matches; with no signatures
        // the loop is skipped and the method returns false.
        for (Signature signature : signatures) {
            String digest = DeviceUtils.digest("SHA-1", signature.toByteArray());

            if (trustedSignatures.contains(digest)) {
                return retValue;
            }
        }
        return false;

    }

    static {
        trustedSignatures = defaultSignatures();
    }

    private static HashSet defaultSignatures() {
        HashSet hashSet = new HashSet();
        hashSet.add(SIGNATURE_SHA1);
        return hashSet;
    }
}
