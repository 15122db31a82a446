package com.kk.cacheta;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.kk.cacheta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AppStore";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "1.5.5.100100";
  public static final Boolean isCatchAndroidCrash = false;
  public static final String downloadChannel = "AppStore";
}
