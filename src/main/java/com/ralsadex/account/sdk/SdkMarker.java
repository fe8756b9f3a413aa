/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ralsadex.account.sdk;

final class SdkMarker {
}
