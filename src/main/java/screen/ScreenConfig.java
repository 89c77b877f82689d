package screen;

public final class ScreenConfig {
  public ScreenConfig() {}

  /** Whether this build is debuggable. */
  public static final boolean debug = false;

  public static final String applicationId = "com.britevik.future.screen";

  /** The build type. */
  public static final String buildType = "release";
}
