/*
 * Supplies the package name that PlatformVersionResolver uses to target its service intent and to
 * build the versions content URI.
 */
package com.ralsadex.account.sdk;

final class DefaultPackageVerifier extends PackageVerifier {
    static final String PACKAGE_NAME =
            "com.ralsadex.account";
    @Override
    protected final String getExpectedPackage() {
        return PACKAGE_NAME;
    }
}
