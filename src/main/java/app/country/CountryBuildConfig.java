package app.country;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class CountryBuildConfig {
  /**
   * DEBUG is a compile-time false, so branches guarded by it are compiled out.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.britevik.future.country";
  public static final String BUILD_TYPE = "release";
}
