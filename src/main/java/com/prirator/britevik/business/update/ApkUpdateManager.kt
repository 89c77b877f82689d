package com.prirator.britevik.business.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.prirator.frame.common.util.FileOpener

/**
 * Installs a downloaded update APK (InstallApkContent). From Android O the app must be allowed to
 * install packages: without that the unknown-sources page opens first, and the install resumes
 * from handleActivityResult with the remembered file. The path survives a recreation through the
 * activity's saved state (BaseCompatActivity).
 */
class ApkUpdateManager private constructor() {

    private var currentApkFilePath: String? = null

    fun getCurrentApkFilePath(): String? = currentApkFilePath

    fun setCurrentApkFilePath(apkFilePath: String) {
        currentApkFilePath = apkFilePath
    }

    fun installApk(activity: Activity, apkFilePath: String?) {
        if (apkFilePath.isNullOrEmpty()) return
        currentApkFilePath = apkFilePath
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            activity.startActivityForResult(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)),
                REQUEST_CODE_INSTALL_PERMISSION
            )
            return
        }
        FileOpener.openFile(activity, apkFilePath, "apk")
    }

    /**
     * Back from the unknown-sources page: the install goes on once the permission is given.
     */
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        if (requestCode != REQUEST_CODE_INSTALL_PERMISSION) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.packageManager.canRequestPackageInstalls()) {
            installApk(activity, currentApkFilePath)
        }
    }

    companion object {
        private const val REQUEST_CODE_INSTALL_PERMISSION = 10086

        private val singleton by lazy { ApkUpdateManager() }

        @JvmStatic
        fun getInstance(): ApkUpdateManager = singleton
    }
}
