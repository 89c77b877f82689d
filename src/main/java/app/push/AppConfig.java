package app.push;

public final class AppConfig {
  public AppConfig() {}

  /** Whether this build is debuggable. */
  public static final boolean debug = false;

  public static final String applicationId = "com.prirator.frame.core";

  /** The build type. */
  public static final String buildType = "release";
}
