package com.britevik.suppliers.components;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.britevik.suppliers.components";
  public static final String BUILD_TYPE = "release";
}
