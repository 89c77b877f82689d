package com.prirator.britevik.business.module

/**
 * 安装apk内容数据
 * @param apkFilePath apk文件地址
 */
data class InstallApkContent(var apkFilePath: String? = null)
