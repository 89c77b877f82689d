/*
 * Keeps the locally installed applets in step with a remotely fetched applet list. A run starts
 * through observeNetwork and is serialized by loadMutex. It first extracts bundled asset applets
 * once, clears old applet records on the first run in the process, then fetches the list. For each
 * valid entry it removes the applet if off shelf, installs it if absent, or reinstalls it on a
 * forced version change. Installing means download, MD5 check against the entry, unzip into the
 * versioned applet path and recording the version in preferenceRepository, while network-type
 * failures make the run retry when connectivity changes.
 */
package com.prirator.components.applet.loader

import com.prirator.components.applet.data.entity.LocalAppletInfo
import com.prirator.components.applet.data.entity.LocalAppletListInfo
import com.prirator.components.applet.data.entity.LocalOldAppletInfo
import com.prirator.components.applet.data.remote.AppletResult
import com.prirator.components.applet.data.repository.AppletListInfoRepository
import com.prirator.components.applet.net.monitor.NetworkMonitorManager
import com.prirator.components.applet.net.monitor.NetworkState
import com.prirator.components.applet.net.monitor.NetworkStatesListener
import com.prirator.frame.common.util.FileUtils
import com.prirator.frame.common.util.Logger2
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.first
import retrofit2.HttpException
import download.DownloadResult
import unnamed.downloadFile
import unzip.UnzipResult
import unzip.unzipFileToDir
import unzip.unzipStreamToDir

object AppletLoader : LocalAppletManager() {
    /**
     * Set by the first loadAppletList in the process, so deleteOldAppletInfos runs only on that
     * first run even though retries call loadAppletList again.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Serializes whole runs of loadAppletList, since each network change may start another
     * observeNetwork and two runs could otherwise download and unzip the same applet at once.
     */
    private val loadMutex = Mutex()


    /**
     * Returns true only when the archive was downloaded, matched the entry's checkInformation and
     * was unzipped; a download error is reported and rethrown, which ends the current run in
     * observeNetwork.
     */
    private suspend fun loadApplet(info: LocalAppletListInfo): Boolean {
        val result = downloadApplet(info)
        if (result is DownloadResult.DownloadError) {
            withContext(Dispatchers.Main) {
                ErrorReporterProvider.appletManageCallback?.onError(
                    1002,
                    result.error
                )
                Logger2.debug("FMF_APPLET", "loadApplet downloadError  ==========>  ${result.error}")
            }
            throw result.error
        }
        // Past the error branch the result is taken as a success, whose file path is used for
        // hashing and unzipping.
        result as DownloadResult.DownloadSuccess
        //校验文件安全性
        Logger2.debug(
            "FMF_APPLET",
            "loadApplet downloadSuccess ==========> ${result.file.toString()}:       ${
                FileUtils.getFileMd5(
                    File(result.file.path!!)
                )
            }"
        )
        val filesMD5 = FileUtils.getFileMd5(File(result.file.path!!))
        Logger2.debug("FMF_APPLET", "loadApplet AppletMD5 ==========> RemoteMd5:${info.checkInformation}:       FilesMD5:${filesMD5}")
        // A mismatch, including a null checkInformation, reports 1005 and returns false before
        // anything is unzipped, so the installed version stays as it was.
        if (info.checkInformation != filesMD5) {
            ErrorReporterProvider.appletManageCallback?.onError(1005,
                Exception("appletId:${info.id} safety verification error plase check it !,remote checkInformation : ${info.checkInformation}  local checkInformation : ${filesMD5}"))
            return false
        }
        // Unzips into getAppletPath(id, version) on the IO dispatcher rather than the caller's
        // thread.
        val unzipResult: UnzipResult = withContext(Dispatchers.IO) {
            createUnzipTask(result.file.path!!, info)
        }

        when (unzipResult) {
            is UnzipResult.Failure -> {
                withContext(Dispatchers.Main) {
                    ErrorReporterProvider.appletManageCallback?.onError(
                        1003,
                        unzipResult.error
                    )
                }
            }

            else -> {
                // The version is recorded only after a successful unzip, so getInstalledVersion
                // reports the new version from here on.
                preferenceRepository.updateLocalAppletInfo(
                    LocalAppletInfo(
                        appletId = info.id, appletVersion = info.version
                    )
                )
                Logger2.debug(
                    "FMF_APPLET",
                    "loadApplet updateAppletInfoCache: ==========>  ${
                        LocalAppletInfo(
                            appletId = info.id,
                            appletVersion = info.version
                        )
                    }"
                )
                // The downloaded archive in the cache is removed only on this success path.
                deleteCacheFile(info.id)
                return true
            }
        }
        return false
    }

    /**
     * Failure of the list fetch is reported as 1001 and rethrown so observeNetwork can decide
     * whether to wait for the network.
     */
    private suspend fun loadAppletList() {
        loadAssetsApplets()
        if (initialized.compareAndSet(false, true)) {
            withContext(Dispatchers.IO) {
                deleteOldAppletInfos()
            }
        }
        when (val result = AppletListInfoRepository().fetchAppListInfo(appContext)) {
            is AppletResult.Failure -> {
                ErrorReporterProvider.appletManageCallback?.onError(
                    1001,
                    result.throwable
                )
                Logger2.debug("FMF_APPLET", "loadApplet fetchNetWorkError ==========> ${result.throwable}")
                throw result.throwable
            }

            is AppletResult.Success -> {
                Logger2.debug("FMF_APPLET", "loadApplet  fetchNetWorkSuccess ==========>  ${result.value}")
                //update data
                preferenceRepository.updateLastAppletInfos(result.value.toMutableList())
                result.value.forEach {
                    // Skips ids or versions that could leave the applet directory when used as
                    // path parts.
                    if (!isSinglePathSegment(it.id) || !isSinglePathSegment(it.version)) {
                        Logger2.debug("FMF_APPLET", "loadApplet invalid applet id or version ==========>  id:  ${it.id}  version:  ${it.version}")
                        return@forEach
                    }
                    // Off-shelf applets are notified as closed, their installed files deleted and
                    // their record dropped, so a later run treats them as not installed.
                    if (isSoldOut(it)) {
                        ErrorReporterProvider.appletManageCallback?.onAppletClosed(it.id)
                        Logger2.debug("FMF_APPLET", "loadApplet applet soldOut ==========>  id:  ${it.id}")
                        deleteLocalApplet(
                            it.id,
                            getInstalledVersion(it.id)
                        )
                        preferenceRepository.deleteLocalAppletInfoById(it.id)
                        return@forEach
                    }
                    val localAppletVersion = getInstalledVersion(it.id)
                    Logger2.info("FMF_APPLET", "loadApplet localAppletVersion ==========>  $localAppletVersion")
                    // An empty installed version means the applet is absent and it is installed
                    // unconditionally; an installed one is replaced only when needsUpdate holds.
                    if (localAppletVersion.isNotEmpty()) {
                        if (needsUpdate(it)) {
                            ErrorReporterProvider.appletManageCallback?.onAppletUpdated(it.id, it.version)
                            // On success the version that was installed before is kept as an old
                            // applet record.
                            val loadApplet = loadApplet(it)
                            if (loadApplet) {
                                //记录老版本
                                preferenceRepository.updateLocalOldAppletInfo(LocalOldAppletInfo(appletId = it.id, version = localAppletVersion))
                            }
                        }
                    } else {
                        loadApplet(it)
                    }
                }

            }
        }
    }

    /**
     * Extracts applets bundled under assets/applet once; the flag is set in finally, so even a
     * failing extraction is not attempted again.
     */
    private suspend fun loadAssetsApplets() {
        val hadLoadAssetsApplet = preferenceRepository.hadLoadAssetsApplet()
        Logger2.debug("FMF_APPLET", "hadLoadAssetsApplet: ===========>$hadLoadAssetsApplet")
        if (hadLoadAssetsApplet) {
            return
        }
        try {
            val applets = appContext.assets.list("applet")
            val localAppletInfos = preferenceRepository.getLocalAppletInfos().first()
            applets?.forEach {
                // Asset names must be id_version with exactly one underscore: "home_1.2.0" gives
                // id "home" and version "1.2.0", while "my_app_1.0" splits into three parts and is
                // skipped.
                val listInfo = it.split("_")
                if (listInfo.size != 2) {
                    return@forEach
                }
                val id = listInfo[0]
                val version = listInfo[1]
                // Extracts only when the stored version for that id differs, which includes ids
                // with no record at all.
                if (localAppletInfos.firstOrNull { appletInfo -> appletInfo.appletId == id }?.appletVersion != version) {
                    val unZipStatus =
                        unzipStreamToDir(
                            appContext.assets?.open("applet${File.separator}$it"),
                            getAppletPathByName(it)
                        )
                    Logger2.debug("FMF_APPLET", "unZipAssetsApplet: =============>applet${File.separator}$it     unZipStatus$unZipStatus")
                    if (unZipStatus is UnzipResult.Success) {
                        preferenceRepository.updateLocalAppletInfo(LocalAppletInfo(id, version))
                        Logger2.debug("FMF_APPLET", "updateAppletInfoCache: ================>${LocalAppletInfo(id, version)}")
                    }
                }

            }
        } catch (e: Exception) {
            Logger2.debug("FMF_APPLET", "unZipAssetsApplet: ===========${e}")
        } finally {
            preferenceRepository.updateHadLoadAssetsApplet()
        }
    }

    /**
     * 小程序是否下架
     */
    private fun isSoldOut(info: LocalAppletListInfo): Boolean {
        // A null offShelf counts as still on shelf.
        return info.offShelf ?: false
    }

    private fun isSinglePathSegment(value: String?): Boolean {
        // A null value passes this check.
        if (value == null) return true
        // For example "1.0.2" passes, while "..", "a/b" and "a\b" fail.
        return value != "." && value != ".." && !value.contains('/') && !value.contains('\\')
    }

    private suspend fun downloadApplet(
        info: LocalAppletListInfo
    ): DownloadResult {
        // A null download URL becomes an empty string; the archive goes to a file named by the id
        // inside the cache directory.
        return downloadFile(
            info.downloadUrl.orEmpty(),
            File(getCacheDirectory(), info.id.orEmpty()).absolutePath
        )
    }

    private fun createUnzipTask(path: String, info: LocalAppletListInfo): UnzipResult {
        return unzipFileToDir(
            inputPath = path,
            outputPath = getAppletPath(info.id, info.version)
        )
    }

    /**
     * Both conditions are needed: version 2 against installed 1 updates only if forceUpdate is
     * true, and a null forceUpdate means no update.
     */
    private fun needsUpdate(info: LocalAppletListInfo): Boolean {
        return (info.version !=
                getInstalledVersion(info.id)) && info.forceUpdate ?: false
    }

    /**
     * 网络监听
     */
    private val networkListener = NetworkStateListener()

    /**
     * Starts a new load run whenever the reported state is anything other than NONE.
     */
    class NetworkStateListener : NetworkStatesListener {
        override fun onNetworkStateChanged(networkState: NetworkState) {
            Logger2.debug("FMF_APPLET", "networkStatChange ==========>  $networkState")
            if (networkState != NetworkState.NONE) {
                CoroutineScope(Dispatchers.IO).launch {
                    observeNetwork()
                }
            }
        }

    }

    /**
     * Entry point for a load run on the IO dispatcher; the flow body runs the whole load under
     * loadMutex and stops network monitoring once it finishes without throwing.
     */
    fun observeNetwork() {
        CoroutineScope(Dispatchers.IO).launch {
            flow<Any> {
                loadMutex.withLock { loadAppletList() }
                NetworkMonitorManager.getInstance().unregister()
            }.catch {
                // HTTP and unknown-host errors register networkListener so a later connectivity
                // change retries the run; any other failure is reported as 1000 and no retry is
                // set up.
                if (it is HttpException || it is UnknownHostException) {
                    NetworkMonitorManager.getInstance().setNetworkStatesListener(networkListener)
                } else {
                    ErrorReporterProvider.appletManageCallback?.onError(1000, it)
                }
                Logger2.debug("FMF_APPLET", "initApplet catch ==========>  ${it.message} ")

            }.collect()
        }
    }
}
