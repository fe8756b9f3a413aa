/*
 * Holds a single constant permission string inside a nested class.
 */
package com.zalvilor.android.hicamera;

public final class Permissions {
  public static final class C2dMessagePermission {
    public static final String PERMISSION_C2D_MESSAGE = "com.selfiecamera.sweet.best.camera.selfie.permission.C2D_MESSAGE";
  }
}
