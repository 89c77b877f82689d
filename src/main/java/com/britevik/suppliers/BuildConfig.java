package com.britevik.suppliers;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.britevik.suppliers";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 170;
  public static final String VERSION_NAME = "4.08.08";
  public static final String PROPERTY_FILE_NAME = "app.properties";
  public static final int FLAVOR_VERSION = 2;
  public static final boolean IS_INTERNAL = false;
}
