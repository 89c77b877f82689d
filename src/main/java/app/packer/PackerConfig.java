/*
 * Fixed build values: release type, debug off, package name, version name, an empty-channel
 * default and 200 as MAX_LENGTH.
 */
package app.packer;

public final class PackerConfig {

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.mcxiaoke.packer.helper";
    public static final String VERSION_NAME = "2.0.1";

    public static final String EMPTY_CHANNEL = "";
    public static final int MAX_LENGTH = 200;

}
