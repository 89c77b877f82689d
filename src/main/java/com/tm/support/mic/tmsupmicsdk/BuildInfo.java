/*
 * Holds fixed constants for the release build: application ID, build type, language, a false debug
 * flag and the config file name.
 */
package com.tm.support.mic.tmsupmicsdk;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.tm.support.mic.tmsupmicsdk";
    public static final String BUILD_TYPE = "release";
    public static final String LANGUAGE = "zh_cn";
    public static final boolean DEBUG = false;
    public static final String CONFIG_FILE_NAME = "mt-sdk-release.conf";
}
