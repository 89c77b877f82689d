package com.prirator.components.applet.loader

import com.prirator.components.applet.data.entity.LocalAppletListInfo
import download.DownloadResult
import unzip.UnzipResult

interface AppletLoader2 {

    /**
     * 本地是否有安装包且版本最新
     */
    @Throws(InterruptedException::class)
    fun isLoadable(appletPackageInfo: LocalAppletListInfo): Boolean

    /**
     * 本地是否存在比指定更老版本的安装包
     */
    fun needsUpdate(appletPackageInfo: LocalAppletListInfo): Boolean

    fun isSoldOut(appletPackageInfo: LocalAppletListInfo): Boolean

    /**
     * 下载小程序安装包
     */
    suspend fun downloadApplet(localAppletDetail: LocalAppletListInfo): DownloadResult

    fun createUnzipTask(localZipPath: String, localAppletDetail: LocalAppletListInfo): UnzipResult

    /**
     * 下载 && 解压安装包
     */
    @Throws(InterruptedException::class)
    suspend fun unzipApplet(appletPackageInfo: LocalAppletListInfo)

    /**
     * 下载安装包
     */
    suspend fun updateApplet(id: String?, version: String?)

    fun load(appletId: String)
}
