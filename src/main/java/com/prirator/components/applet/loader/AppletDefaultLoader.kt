/*
 * Resolves an applet to a local index page and reports each step through one stored callback. load
 * reads the last stored applet list, then either reports the applet as off shelf and deletes it,
 * opens the installed version, or calls doLoad. doLoad downloads the package to the cache
 * directory, unzips it into a per-version applet path, records the installed version and clears
 * the cache. All work runs in one lazily created main-thread scope under exceptionHandler, and
 * onDestroy cancels its running children. The callback, id and version fields are shared by every
 * call, so a new loadApplet replaces the callback that loads still in progress will use.
 */
package com.prirator.components.applet.loader

import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.AnalyticsSdk
import app.applet.AppletDirManager
import com.prirator.components.applet.data.entity.LocalAppletInfo
import com.prirator.components.applet.data.entity.LocalAppletListInfo
import com.prirator.components.applet.data.entity.LocalOldAppletInfo
import com.prirator.frame.common.util.Logger2
import download.DownloadResult
import unnamed.downloadFile
import unzip.UnzipResult
import unzip.unzipFileToDir
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import java.io.File
import java.net.URLDecoder

object AppletDefaultLoader : LocalAppletManager(), AppletLoader2, LifecycleObserver {
    /**
     * Set by loadApplet and read at every reporting step; while it is null, notifications are
     * dropped.
     */
    private var appletLoaderCallback: AppletLoaderCallback? = null
    /**
     * Written at the start of each load and read by exceptionHandler; volatile so that writes made
     * on one thread are visible on others.
     */
    @Volatile
    private var currentAppletId: String? = null
    /**
     * Stays null until the applet's stored record is found, so the exception handler falls back to
     * getInstalledVersion.
     */
    @Volatile
    private var currentAppletVersion: String? = null

    private fun createScope(): CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * The scope is created on first use and reused afterwards, because onDestroy cancels only its
     * children and never the scope itself.
     */
    private val scopeLazy: Lazy<CoroutineScope> = lazy {
        createScope()
    }

    private val scope get() = scopeLazy.value

    /**
     * Handles any exception that escapes a coroutine launched by load, including exceptions thrown
     * inside callback methods. It reports the failure as stage "other" and error code 1000.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Logger2.debug(
            "FMF_APPLET",
            "AppletDefaultLoader error Info  ==========> $exception"
        )
        logLoadError(
            currentAppletId,
            currentAppletVersion ?: getInstalledVersion(currentAppletId),
            null,
            "other",
            exception
        )
        appletLoaderCallback?.onError(1000, exception)
    }

    @JvmStatic
    fun loadApplet(appletId: String, callback: AppletLoaderCallback? = null) {
        // Replaces any earlier callback, so loads that are still running report to this one from
        // now on.
        appletLoaderCallback = callback
        load(appletId)
    }

    /**
     * Loads the applet and hands the callback [appletPath] resolved against the directory of the loaded index.
     */
    @JvmStatic
    fun loadAppletFromPath(appletId: String, appletPath: String, callback: AppletLoaderCallback? = null) {
        // A blank path means the caller wants the index page itself, so no resolution or checks
        // are needed.
        if (appletPath.isBlank()) {
            loadApplet(appletId, callback)
            return
        }
        // Wraps the caller's callback so that onFoundIndex is rewritten to the requested file.
        // Each event overridden below is forwarded unchanged.
        loadApplet(appletId, object : AppletLoaderCallback() {
            override fun onFoundIndex(path: String) {
                // The path arrives as a file URL. toFile throws for any other scheme, and because
                // this runs inside load's coroutine, that exception reaches exceptionHandler.
                val parentFile = Uri.parse(path)!!.toFile().parentFile
                if (parentFile == null) {
                    val exception = kotlin.Exception("can not found applet package parent directory !")
                    logLoadError(
                        appletId,
                        getInstalledVersion(appletId),
                        path,
                        "foundIndex",
                        exception
                    )
                    callback?.onError(1006, exception)
                    return
                }
                // A slash is inserted only when one is missing. For example, with parent "/d/1.0",
                // both "/p/a.html" and "p/a.html" become "/d/1.0/p/a.html".
                val appletFilePath = if (appletPath.startsWith('/')) {
                    parentFile.path + appletPath
                } else {
                    parentFile.path + "/" + appletPath
                }
                // Parsing as a Uri strips any query or fragment before the existence check, so
                // "p/a.html?x=1" checks "p/a.html". The raw string is used when the parsed path is
                // null.
                if (!File(Uri.parse(appletFilePath).path ?: appletFilePath).exists()) {
                    val exception = kotlin.Exception("can not found applet package file !")
                    logLoadError(
                        appletId,
                        getInstalledVersion(appletId),
                        appletFilePath,
                        "foundIndex",
                        exception
                    )
                    callback?.onError(1006, exception)
                    return
                }
                // Both the containment check and the caller see the decoded form, so "a%20b.html"
                // becomes "a b.html". URLDecoder also turns '+' into a space.
                val decodedFilePath = URLDecoder.decode(appletFilePath, "UTF-8")
                if (!isInsideDirectory(parentFile, decodedFilePath)) {
                    val exception = kotlin.Exception("applet package file is outside of applet package directory !")
                    logLoadError(
                        appletId,
                        getInstalledVersion(appletId),
                        appletFilePath,
                        "foundIndex",
                        exception
                    )
                    callback?.onError(1006, exception)
                    return
                }
                callback?.onFoundIndex(decodedFilePath)
            }

            override fun onUpdateAvailable() {
                callback?.onUpdateAvailable()
            }

            override fun onError(errorType: Int, throwable: Throwable) {
                callback?.onError(errorType, throwable)
            }

            override fun onHotReloadEnd() {
                callback?.onHotReloadEnd()
            }

            override fun onForceUpdate() {
                callback?.onForceUpdate()
            }

            override fun onHotReloadStart() {
                callback?.onHotReloadStart()
            }
        })
    }

    /**
     * Canonical forms resolve ".." segments and symbolic links. The loop then walks up the parent
     * chain until it reaches base or the root. For example, base "/x/1.0" and file
     * "/x/1.0/../2.0/a" canonicalize to "/x/2.0/a", whose parents never equal base, so the result
     * is false. The directory itself counts as inside. Any exception yields false.
     */
    private fun isInsideDirectory(directory: File, filePath: String): Boolean {
        return runCatching {
            val base = directory.canonicalFile
            var current: File? = File(filePath).canonicalFile
            while (current != null) {
                if (current == base) return@runCatching true
                current = current.parentFile
            }
            false
        }.getOrDefault(false)
    }

    override fun load(appletId: String) {
        currentAppletId = appletId
        // Cleared so that exceptionHandler never reports the version left over from a previous
        // load.
        currentAppletVersion = null
        scope.launch(exceptionHandler) {
            // first() takes a single snapshot of the stored list instead of observing later
            // changes.
            val appletInfos = preferenceRepository.getLastAppletInfos().first()
            val localApplet = appletInfos.find { it.id == appletId }
            if (null != localApplet) {
                currentAppletVersion = localApplet.version
                Logger2.debug(
                    "FMF_APPLET",
                    "appletLoader targetApplet Info  ==========> $localApplet"
                )
                // An off-shelf applet loses both its files and its stored record, and no index is
                // reported.
                if (isOffShelf(localApplet)) {
                    appletLoaderCallback?.onOffShelf()
                    deleteLocalApplet(localApplet.id, localApplet.version)
                    preferenceRepository.deleteLocalAppletInfoById(localApplet.id)
                    return@launch
                }
                // An empty string means no package of this applet is installed.
                val localVersion = getInstalledVersion(appletId)
                if (localVersion.isNotEmpty()) {
                    // needsUpdate counts any difference from the installed version as an update,
                    // including a listed version that is older.
                    if (needsUpdate(localApplet)) {
                        if (localApplet.forceUpdate == true) {
                            //如果开启强制更新，直接下载指定版本并加载；
                            appletLoaderCallback?.onForceUpdate()
                            doLoad(localApplet, true)
                            return@launch
                        }
                        // Optional update: the installed index opens first, and the new package
                        // then downloads in the same coroutine. Because doLoad runs without the
                        // hot-reload flag, the new version is not opened now.
                        appletLoaderCallback?.onUpdateAvailable()
                        //先加载本地
                        loadLocalIndex(appletId, localVersion)
                        //后下载更新
                        if (doLoad(localApplet)) {
                            // Reached only when the download and unzip succeed; the version that
                            // was showing is recorded as the old applet.
                            preferenceRepository.updateLocalOldAppletInfo(
                                LocalOldAppletInfo(
                                    appletId, localVersion
                                )
                            )
                        }
                    } else {
                        loadLocalIndex(appletId, localVersion)
                    }
                } else {
                    // With nothing installed, the package is downloaded with the hot-reload
                    // callbacks, which also open the new index.
                    doLoad(localApplet, true)
                }
            } else {
                // With no list entry, any installed version is still opened.
                val installedVersion = getInstalledVersion(appletId)
                if (installedVersion.isNotEmpty()) {
                    loadLocalIndex(appletId, installedVersion)
                } else {
                    val exception = kotlin.Exception("can not fetch applet info from remote and local !")
                    logLoadError(
                        appletId,
                        "",
                        null,
                        "foundIndex",
                        exception
                    )
                    appletLoaderCallback?.onError(
                        1006,
                        exception
                    )
                }
            }
        }
    }

    /**
     * The zip is written into the cache directory under the applet id; a null URL or id becomes an
     * empty string.
     */
    override suspend fun downloadPackage(localAppletDetail: LocalAppletListInfo): DownloadResult {
        return downloadFile(
            localAppletDetail.downloadUrl.orEmpty(),
            File(getCacheDirectory(), localAppletDetail.id.orEmpty()).absolutePath
        )
    }

    /**
     * The target directory depends on both id and version, so each version unpacks into its own
     * path.
     */
    override fun unzipPackage(localZipPath: String, localAppletDetail: LocalAppletListInfo): UnzipResult {
        return unzipFileToDir(
            localZipPath,
            getAppletPath(
                localAppletDetail.id,
                localAppletDetail.version
            )
        )
    }

    override fun needsUpdate(appletPackageInfo: LocalAppletListInfo): Boolean {
        val installedVersion = getInstalledVersion(appletPackageInfo.id)
        return appletPackageInfo.version != installedVersion
    }

    /**
     * runBlocking holds the calling thread until the stored record emits. The result is true
     * exactly when a stored LocalAppletInfo exists for the id; checkInformation is only logged.
     */
    override fun isSafeApplet(appletPackageInfo: LocalAppletListInfo): Boolean {
        val checkInfo = runBlocking {
            preferenceRepository.getLocalAppletInfoById(appletPackageInfo.id).first()
        }
        Logger2.debug(
            "FMF_APPLET",
            "isSafeApplet====================>remote checkInfo: ${appletPackageInfo.checkInformation}" +
                    "   \nlocal checkInfo : ${checkInfo}"
        )
        return checkInfo != null
    }

    override suspend fun loadLocalIndex(id: String?, version: String?) {
        // The file lookup runs on the IO dispatcher, while the callback runs in the caller's
        // context.
        val indexPath = withContext(Dispatchers.IO) {
            findAppletIndexHtml(id, version)
        }
        // An empty path means no index was found, and the error names the package directory.
        if (indexPath.isEmpty()) {
            val exception = Exception("can not found index.html in local package !")
            logLoadError(id, version, getAppletPath(id, version), "foundIndex", exception)
            appletLoaderCallback?.onError(1006, exception)
        } else {
            appletLoaderCallback?.onFoundIndex(AppletDirManager.toFileUrl(indexPath))
            Logger2.debug(
                "FMF_APPLET",
                "appletLoader====================> loadSuccess ${AppletDirManager.toFileUrl(indexPath)}"
            )
        }
    }

    override fun isOffShelf(appletPackageInfo: LocalAppletListInfo): Boolean {
        return appletPackageInfo.offShelf ?: false
    }

    override suspend fun verifyAndDownload(appletPackageInfo: LocalAppletListInfo) {
        // A failed check is reported as code 1005 with stage "safety". Otherwise the index of the
        // listed version is looked up and reported.
        if (!isSafeApplet(appletPackageInfo)) {
            val exception = kotlin.Exception("safety verification error plase check it !")
            logLoadError(
                appletPackageInfo.id,
                appletPackageInfo.version,
                null,
                "safety",
                exception
            )
            appletLoaderCallback?.onError(
                1005, exception
            )
            return
        }
        val indexPath = withContext(Dispatchers.IO) {
            findAppletIndexHtml(appletPackageInfo.id, appletPackageInfo.version)
        }
        appletLoaderCallback?.onFoundIndex(AppletDirManager.toFileUrl(indexPath))
    }

    /**
     * requiredWebAppCallback wraps the work in onHotReloadStart and onHotReloadEnd and opens the
     * new index afterwards. The result is true only when both the download and the unzip succeed.
     * Failures report 1002 for the download and 1003 for the unzip.
     */
    private suspend fun doLoad(localAppletDetail: LocalAppletListInfo, requiredWebAppCallback: Boolean = false): Boolean {
        if (requiredWebAppCallback) {
            appletLoaderCallback?.onHotReloadStart()
        }
        val downloadResult = withContext(Dispatchers.IO) {
            downloadPackage(localAppletDetail)
        }
        if (downloadResult is DownloadResult.DownloadError) {
            logDownloadError(
                localAppletDetail.id,
                localAppletDetail.version,
                localAppletDetail.downloadUrl,
                requiredWebAppCallback,
                downloadResult.error
            )
            withContext(Dispatchers.Main) {
                appletLoaderCallback?.onError(
                    1002,
                    downloadResult.error
                )
            }
            if (requiredWebAppCallback) {
                appletLoaderCallback?.onHotReloadEnd()
            }
            Logger2.debug(
                "FMF_APPLET",
                "appletLoader downloadError: ==========> ${downloadResult.error}"
            )
            return false
        }
        // Any result other than DownloadError is treated as a success here.
        val downloadSuccess = downloadResult as DownloadResult.DownloadSuccess
        Log.d(
            "FMF_APPLET",
            "appletLoader downloadSuccess ==========> ${downloadSuccess.file}"
        )
        val unzipResult = withContext(Dispatchers.IO) {
            unzipPackage(downloadSuccess.file.path!!, localAppletDetail)
        }
        if (unzipResult is UnzipResult.Failure) {
            logLoadError(
                localAppletDetail.id,
                localAppletDetail.version,
                localAppletDetail.downloadUrl,
                "unzip",
                unzipResult.error
            )
            withContext(Dispatchers.Main) {
                appletLoaderCallback?.onError(1003, unzipResult.error)
            }
            if (requiredWebAppCallback) {
                appletLoaderCallback?.onHotReloadEnd()
            }
            Logger2.debug(
                "FMF_APPLET",
                "appletLoader unZipError: =================>${unzipResult.error}"
            )
            return false
        }
        Logger2.debug(
            "FMF_APPLET",
            "appletLoader unZipSuccess: =================>${unzipResult}"
        )
        // The version is recorded only after the unzip succeeds, so needsUpdate sees it on the
        // next load. The downloaded zip is then removed from the cache.
        withContext(Dispatchers.IO) {
            preferenceRepository.updateLocalAppletInfo(
                LocalAppletInfo(
                    localAppletDetail.id,
                    localAppletDetail.version
                )
            )
            deleteCacheFile(localAppletDetail.id)
        }
        // Only the hot-reload path opens the new index at once; the background update path leaves
        // the current page open.
        if (requiredWebAppCallback) {
            withContext(Dispatchers.Main) {
                loadLocalIndex(localAppletDetail.id, localAppletDetail.version)
            }
        }
        if (requiredWebAppCallback) {
            appletLoaderCallback?.onHotReloadEnd()
        }
        return true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancels running loads but keeps the scope alive, so later loadApplet calls still launch.
        scope.coroutineContext.cancelChildren()
    }

    private fun logDownloadError(
        appletId: String?,
        appletVersion: String?,
        downloadUrl: String?,
        hotReload: Boolean,
        throwable: Throwable?
    ) {
        // Builds one pipe-delimited record in which null values print as empty strings, collected
        // under "appletDownload".
        val exString = "appletId=${appletId ?: ""} | appletVersion=${appletVersion ?: ""} | url=${downloadUrl ?: ""} | hotReload=$hotReload | errorMsg=${throwable?.javaClass?.simpleName}:${throwable?.message}"
        AnalyticsSdk.collectCustom("appletDownload", exString, "downloadError")
    }

    private fun logLoadError(
        appletId: String?,
        appletVersion: String?,
        url: String?,
        stage: String,
        throwable: Throwable?
    ) {
        // stage is sent as the third argument. In this object its values are "other",
        // "foundIndex", "safety" and "unzip".
        val exString = "appletId=${appletId ?: ""} | appletVersion=${appletVersion ?: ""} | url=${url ?: ""} | errorMsg=${throwable?.javaClass?.simpleName}:${throwable?.message}"
        AnalyticsSdk.collectCustom("appletLoad", exString, stage)
    }
}
