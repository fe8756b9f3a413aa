package com.zalvilor.android.hicamera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selfiecamera.sweet.best.camera.selfie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selfieGP";
  public static final int VERSION_CODE = 573;
  public static final String VERSION_NAME = "2.9.4";
  public static final boolean BUILD_FLAG = false;
  public static final boolean CONFIG_FLAG = false;
  public static final boolean FLAVOR_FLAG = false;
}
