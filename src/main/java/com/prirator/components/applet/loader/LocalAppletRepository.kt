package com.prirator.components.applet.loader

import com.prirator.components.applet.data.entity.LocalOldAppletInfo
import java.io.File

interface LocalAppletRepository {

    /**
     * 获取小程序缓存文件目录
     */
    fun getCacheDirectory(): File?

    /**
     * 获取小程序根目录
     */
    fun getAppletRootDirectory(): String

    /**
     * 获取指定小程序指定版本的目录路径
     * @param appletId 小程序ID
     * @param appletVersion 小程序版本号
     * @return 小程序目录路径
     */
    fun getAppletPath(appletId: String?, appletVersion: String?): String

    /**
     * 检查小程序指定版本是否已安装
     * @param appletId 小程序ID
     * @param appletVersion 小程序版本号
     * @return 是否已安装
     */
    fun isAppletInstalled(appletId: String, appletVersion: String): Boolean

    /**
     * 验证小程序版本是否有效
     * @param appletId 小程序ID
     * @param appletVersion 小程序版本号
     * @return 版本是否有效
     */
    fun isVersionValid(appletId: String, appletVersion: String): Boolean

    /**
     * 获取小程序已安装版本号
     * @return 小程序已安装版本号
     */
    fun getInstalledVersion(appletId: String?): String

    /**
     * 获取本地旧版本小程序信息
     * @return 历史版本信息列表
     */
    fun getOldLocalAppletInfos(): MutableList<LocalOldAppletInfo>

    fun deleteLocalApplet(appletId: String?, appletVersion: String?): Boolean

    fun deleteCacheFile(appletId: String?)

    /**
     * 查找小程序index文件路径
     * @param appletId 小程序ID
     * @param appletVersion 小程序版本号
     * @return index文件路径
     */
    fun findAppletIndexHtml(appletId: String?, appletVersion: String?): String

    /**
     * 生成小程序版本key
     * @param version 小程序版本号
     * @param appletId 小程序ID
     * @return key
     */
    fun getAppletKey(appletId: String?, version: String?): String


    suspend fun deleteOldAppletInfos()

}
