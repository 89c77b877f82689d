/*
 * Plain holder of patch metadata with only public fields and no behavior: times and names are
 * strings, patchSize is a long, and mode, status, type and platform are int codes.
 */
package com.britevik.suppliers.module.andfix;

/**
 * 补丁信息model
 */
public class PatchVersion {
    // 申请时间
    public String addTime;
    // 申请人
    public String adderName;
    // appName
    public String appName;
    public String appVersion;
    public String patchDesc;
    public String patchId;
    public String patchMd5;
    // 补丁模式
    public int patchMode;
    public String patchName;
    // 补丁大小
    public long patchSize;
    // 补丁状态
    public int patchStatus;
    // 补丁类型
    public int patchType;
    // 补丁链接
    public String patchUrl;
    // 端
    public int platform;
    public String pubTime;
    public String updateTime;
    public String updaterName;
}
