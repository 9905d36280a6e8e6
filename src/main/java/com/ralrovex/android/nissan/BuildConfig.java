package com.ralrovex.android.nissan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrovex.android.nissan";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.9.4";
  public static final int VERSION_CODE = 118;
}
