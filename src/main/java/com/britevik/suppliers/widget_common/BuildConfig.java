package com.britevik.suppliers.widget_common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.britevik.suppliers.widget_common";
  public static final String BUILD_TYPE = "release";
  public static final String CONFIG_FILE = "app.properties";
}
