package com.prirator.components.applet.loader

import com.prirator.components.applet.data.entity.LocalAppletListInfo
import download.DownloadResult
import unzip.UnzipResult

/**
 * The steps of loading one applet on demand (AppletDefaultLoader): look up the server's record,
 * drop an off-shelf applet, download and unzip a newer package, and hand the index page of the
 * installed version to the caller.
 */
interface AppletLoader2 {

    /**
     * 下载小程序安装包
     */
    suspend fun downloadPackage(localAppletDetail: LocalAppletListInfo): DownloadResult

    /**
     * 解压安装包到该版本的目录
     */
    fun unzipPackage(localZipPath: String, localAppletDetail: LocalAppletListInfo): UnzipResult

    /**
     * 本地安装的版本与服务端记录的版本不同
     */
    fun needsUpdate(appletPackageInfo: LocalAppletListInfo): Boolean

    /**
     * 小程序安检
     */
    fun isSafeApplet(appletPackageInfo: LocalAppletListInfo): Boolean

    /**
     * 加载本地已安装版本的入口文件
     */
    suspend fun loadLocalIndex(id: String?, version: String?)

    /**
     * 小程序是否下架
     */
    fun isOffShelf(appletPackageInfo: LocalAppletListInfo): Boolean

    /**
     * 安检通过后交出入口文件
     */
    suspend fun verifyAndDownload(appletPackageInfo: LocalAppletListInfo)

    fun load(appletId: String)
}
