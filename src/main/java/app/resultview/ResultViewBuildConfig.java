package app.resultview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class ResultViewBuildConfig {
  /**
   * DEBUG is a compile-time false, so branches guarded by it are compiled out.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.britevik.future.resultview";
  public static final String BUILD_TYPE = "release";
}
