package com.prirator.britevik.business;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prirator.britevik.business";
  public static final String BUILD_TYPE = "release";
}
