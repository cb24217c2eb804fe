package com.wm.getngo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wm.getngo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "home_GETnGO";
  public static final int VERSION_CODE = 20190000;
  public static final String VERSION_NAME = "2.19.00.00";
  public static final boolean DEBUG_MODE = false;
}
