/*
 * Manages applets stored on disk under the app's files directory, one folder per applet named from
 * its id and version, and reads installed and old applet records from a preference repository.
 * Folder paths come from getAppletKey joined to getAppletRootDirectory. Index lookup first moves
 * old folder layouts into the flat one through AppletDirManager, then looks for index.html.
 * Cleanup walks the old records, deletes their folders and clears the records. Preference reads
 * block the calling thread with runBlocking.
 */
package com.prirator.components.applet.loader

import android.content.Context
import android.util.Log
import app.applet.AppletDirManager
import app.config2.CommonConfig2
import com.prirator.components.applet.data.entity.LocalAppletInfo
import com.prirator.components.applet.data.entity.LocalOldAppletInfo
import com.prirator.components.applet.data.repository.AppletPreferenceRepository
import com.prirator.frame.common.util.Logger2
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.File

abstract class LocalAppletManager : LocalAppletRepository {
    /**
     * Lazy, so the context is read on first use; if CommonConfig2 returns null, the !! throws at
     * that point.
     */
    protected val appContext: Context by lazy { CommonConfig2.getContext()!! }
    val preferenceRepository: AppletPreferenceRepository by lazy { AppletPreferenceRepository(appContext) }
    /**
     * Filled once, on first access, from the first value the flow emits; the list is never
     * reloaded, so later changes to the stored infos do not show up here.
     */
    private val cachedLocalAppletInfos: List<LocalAppletInfo>? by lazy {
        runBlocking { preferenceRepository.getLocalAppletInfos().first() }
    }

    fun getLocalAppletInfos(): List<LocalAppletInfo>? {
        return cachedLocalAppletInfos
    }

    override fun getCacheDirectory(): File? {
        return appContext.cacheDir
    }

    /**
     * Null parts become the text "null": ("demo", "1.0") gives "demo_1.0", and ("demo", null)
     * gives "demo_null".
     */
    override fun getAppletKey(appletId: String?, version: String?): String {
        return "${appletId}_$version"
    }

    override fun getInstalledVersion(appletId: String?): String {
        // Builds its own repository instead of using preferenceRepository; catch {} stops flow
        // errors from propagating. A missing record or a null version yields "".
        val localAppletInfo = runBlocking {
            AppletPreferenceRepository(appContext).getLocalAppletInfoById(appletId).catch { }.first()
        }
        return localAppletInfo?.appletVersion ?: ""
    }

    override fun getAppletPath(appletId: String?, appletVersion: String?): String {
        val key = getAppletKey(appletId, appletVersion)
        val file = File(getAppletRootDirectory(), key)
        return file.absolutePath
    }

    fun getAppletPathByName(appletName: String): String {
        return File(getAppletRootDirectory(), appletName).absolutePath
    }

    /**
     * Creates the folder on demand so callers always get a path to a directory that exists; the
     * result of mkdirs is ignored.
     */
    override fun getAppletRootDirectory(): String {
        val file = File(appContext.filesDir, "applet")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

    override fun getOldLocalAppletInfos(): MutableList<LocalOldAppletInfo> {
        val oldLocalAppletInfos = runBlocking {
            return@runBlocking preferenceRepository.getLocalOldAppletInfos().first()
        }
        return oldLocalAppletInfos
    }

    /**
     * Returns an absolute path, or "" when the folder is missing or not a directory, when it has
     * no index.html, or when an exception is thrown.
     */
    override fun findAppletIndexHtml(appletId: String?, appletVersion: String?): String {
        try {
            var appletPath = getAppletPath(appletId, appletVersion)
            var appletDir = File(appletPath)
            if (!appletDir.exists() || !appletDir.isDirectory) {
                return ""
            }
            
            // 检查是否需要迁移
            if (AppletDirManager.needsMigration(appletDir)) {
                // Runs only when the layout still needs moving; getAppletPath is not recomputed
                // afterwards, so the same folder is searched again after migration.
                val migrated = AppletDirManager.migrateApplet(appletDir)
                if (!migrated) {
                    // 迁移失败，使用旧逻辑作为后备
                    return findLegacyIndexHtml(appletDir)
                }
            }
            
            // 新目录结构：从平铺目录获取 index.html
            val indexPath = File(appletDir, "index.html")
            if (indexPath.exists()) {
                return indexPath.absolutePath
            }
        } catch (e: Exception) {
            Logger2.debug("FMF_APPLET", "applet find index.html not found  ==========> $e")
        }
        return ""
    }
    
    /**
     * 旧版目录结构的 index.html 查找逻辑（作为后备）
     */
    private fun findLegacyIndexHtml(appletParentFile: File): String {
        var indexHtmlPath = ""
        try {
            val appDirs = appletParentFile.listFiles { dir, name ->
                File(dir, name).isDirectory
            }
            
            if (appDirs != null && appDirs.isNotEmpty()) {
                val appDir = appDirs[0]
                val htmlFiles = appDir.listFiles { _, name ->
                    name == "index.html"
                }
                if (htmlFiles != null && htmlFiles.isNotEmpty()) {
                    indexHtmlPath = htmlFiles[0].absolutePath
                }
            }
            
            if (indexHtmlPath.isEmpty()) {
                val tempList = arrayListOf<File>()
                AppletDirManager.collectFiles(appletParentFile, tempList)
                indexHtmlPath = tempList.find { it.name == "index.html" }?.absolutePath ?: ""
            }
        } catch (e: Exception) {
            Logger2.debug("FMF_APPLET", "applet legacy find index.html error ==========> $e")
        }
        return indexHtmlPath
    }

    /**
     * Returns true when the folder does not exist, so callers treat a missing folder the same as a
     * successful delete.
     */
    override fun deleteLocalApplet(appletId: String?, appletVersion: String?): Boolean {
        var path = getAppletPath(appletId, appletVersion)
        val file = File(path)
        Log.i("FMF_APPLET", "deleteLocalApplet: ${file.absolutePath}")
        if (file.exists()) {
            val deleteRecursively = file.deleteRecursively()
            Log.i("FMF_APPLET", "deleteLocalApplet: $deleteRecursively")
            return deleteRecursively
        }
        return true
    }

    override fun deleteCacheFile(appletId: String?) {
        if (appletId.isNullOrEmpty()) {
            return
        }
        val file = File(getCacheDirectory(), appletId)
        if (file.exists()) {
            // File.delete removes only a plain file or an empty directory, and its result is
            // ignored.
            file.delete()
        }
    }

    /**
     * Accepts every id and version pair.
     */
    override fun isVersionValid(appletId: String, appletVersion: String): Boolean {
        return true
    }

    /**
     * Only checks that the folder exists, not what it contains, and unlike getAppletRootDirectory
     * it does not create the root folder.
     */
    override fun isAppletInstalled(appletId: String, appletVersion: String): Boolean {
        val file = File(appContext.filesDir, "applet")
        val key = getAppletKey(appletId, appletVersion)
        val appDir = File(file, key)
        return appDir.exists()
    }

    /**
     * Records that lack an id or a version are skipped and stay stored. A record that matches the
     * installed version keeps its folder and only has the record cleared. For any other record the
     * record is cleared only if the delete succeeds, so a failed delete remains listed for the
     * next run.
     */
    override suspend fun deleteOldAppletInfos() {
        val oldLocalAppletInfos = getOldLocalAppletInfos()
        Logger2.debug("FMF_APPLET", "oldLocalAppletInfo: ========>$oldLocalAppletInfos")
        for (oldLocalAppletInfo in oldLocalAppletInfos) {
            if (oldLocalAppletInfo.appletId.isNullOrEmpty() || oldLocalAppletInfo.version.isNullOrEmpty()) {
                continue
            }
            val injectedVersion = getInstalledVersion(oldLocalAppletInfo.appletId)
            if (oldLocalAppletInfo.version == injectedVersion) {
                // skip delete for current applet
                preferenceRepository.cleanOldAppletInfo(
                    oldLocalAppletInfo.appletId,
                    oldLocalAppletInfo.version
                )
                Logger2.debug("FMF_APPLET", "skipDeleteCurrentApplet: ========>${oldLocalAppletInfo.appletId}_${oldLocalAppletInfo.version}")
                continue
            }
            if (
                deleteLocalApplet(
                    oldLocalAppletInfo.appletId,
                    oldLocalAppletInfo.version
                )
            ) {
                preferenceRepository.cleanOldAppletInfo(
                    oldLocalAppletInfo.appletId,
                    oldLocalAppletInfo.version
                )
            }
            // Logs the whole list on every pass of the loop, not just the current record.
            Logger2.debug("FMF_APPLET", "deleteOldAppletInfo: ========>$oldLocalAppletInfos")
        }
    }
}
