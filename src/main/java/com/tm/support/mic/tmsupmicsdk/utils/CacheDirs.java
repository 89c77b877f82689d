/*
 * Builds absolute directory paths for the SDK's cached data under the app cache root. getSdkDir
 * forms the shared base, and each subfolder getter appends one name and passes the path through
 * FileUtil.ensureDir; every path ends with File.separator.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;

import java.io.File;

import storage.FileUtil;

/**
 *
 * 缓存目录
 */

public class CacheDirs {

    /**
     * Only composes the string and, unlike the subfolder getters, does not call ensureDir.
     * Example: a cache root of "/c" gives "/c/tm_sdk_inner/".
     */
    public static String getSdkDir() {

        StringBuffer sb = new StringBuffer();
        sb.append(FileUtil.getCacheRootPath(MTSDKCore.getDefault().getAppContext()))
                .append(File.separator)
                .append(sdkDirName).append(File.separator);

        return sb.toString();

    }

    public static String getImageDir() {

        StringBuffer sb = new StringBuffer();
        sb.append(getSdkDir()).append(imageDirName).append(File.separator);

        return FileUtil.ensureDir(sb.toString());

    }

    public static String getFileDir() {

        StringBuffer sb = new StringBuffer();
        sb.append(getSdkDir()).append(fileDirName).append(File.separator);

        return FileUtil.ensureDir(sb.toString());

    }

    public static String getMicDir() {

        StringBuffer sb = new StringBuffer();
        sb.append(getSdkDir()).append(micDirName).append(File.separator);

        return FileUtil.ensureDir(sb.toString());

    }

    /**
     * The video and voice getters catch any exception and return "" instead, so callers must check
     * for an empty path; the other getters let exceptions propagate.
     */
    public static String getVideoDir() {
        try{
            StringBuffer sb = new StringBuffer();
            sb.append(getSdkDir()).append(videoDirName).append(File.separator);

            return FileUtil.ensureDir(sb.toString());
        }catch (Exception e){
            return "";
        }
    }

    public static String getVoiceDir() {
        try{
            StringBuffer sb = new StringBuffer();
            sb.append(getSdkDir()).append(voiceDirName).append(File.separator);

            return FileUtil.ensureDir(sb.toString());
        }catch (Exception e){
            return "";
        }
    }
    /**
     * Static initializers run when the class loads, before any static method can read these
     * fields, so placing them below the methods is harmless.
     */
    private static String sdkDirName = "tm_sdk_inner";

    private static String imageDirName = "image";

    public static String micDirName = "MIC";

    private static String voiceDirName = "voice";

    private static String fileDirName = "file";

    private static String videoDirName = "video";
}
