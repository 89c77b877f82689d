/*
 * Collects app-level helpers for version info, the clipboard, locale contexts, opening files,
 * manifest meta-data, the process name and a double-tap filter. Most helpers take their context
 * from CommonConfig2.getContext() and fall back to a fixed default when it is null or a lookup
 * throws. The version helpers return "1" and "1.0.0", and the file-intent helper returns an empty
 * Intent. openFile relies on getOpenFileIntent returning an Intent with a null action as its
 * signal that there is nothing to open. The only mutable state is lastClickTime and lastCallTimes,
 * and only isRapidRepeat reads or writes them.
 */
package com.prirator.frame.common.util

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.Process
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.config2.CommonConfig2
import java.io.File
import java.util.HashMap
import java.util.Locale

/**
 * 应用相关工具类
 *
 */
object AppUtils {

    /**
     * 最近一次点击的时间
     */
    private var lastClickTime: Long = 0

    /**
     * Reads the code from PackageInfo. On API 28 and above it uses longVersionCode, which also
     * carries the major version in its high bits; older devices use the int versionCode. The
     * result is returned as a string.
     */
    @JvmStatic
    fun getVersionCode(): String {
            var versionCode = "1"
            val context = CommonConfig2.getContext()
            if (context != null) {
                try {
                    // 获取packagemanager的实例
                    val packageManager = context.packageManager
                    val packInfo = packageManager.getPackageInfo(context.packageName, 0)
                    versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packInfo.longVersionCode.toString()
                    } else {
                        packInfo.versionCode.toString()
                    }
                } catch (e: Exception) {
                    // The default "1" is kept when the package lookup throws, so callers always
                    // get a non-empty string.
                    Logger2.errorWithThrowable("VersionInfo", "Exception", e)
                }
            }
            return versionCode
        }

    @JvmStatic
    val versionName: String
        @JvmName("versionName") get() = getVersionName()

    @JvmStatic
    fun getVersionName(): String {
            // Stays "1.0.0" when the context is null, when the lookup throws, or when the manifest
            // versionName is empty.
            var versionCode = "1.0.0"
            val context = CommonConfig2.getContext()
            if (context != null) {
                try {
                    // 获取packagemanager的实例
                    val packageManager = context.packageManager
                    val packInfo = packageManager.getPackageInfo(context.packageName, 0)
                    versionCode = if (!TextUtils.isEmpty(packInfo.versionName)) {
                        packInfo.versionName
                    } else {
                        "1.0.0"
                    }
                } catch (e: Exception) {
                    Logger2.errorWithThrowable("VersionInfo", "Exception", e)
                }
            }
            return versionCode
        }


    /**
     * 复制内容到粘贴板
     *
     * @param context 上下文
     * @param content 需要复制的内容
     */
    @JvmStatic
    fun copyToClipboard(context: Context?, content: String?): Boolean {
        // Returns false without touching the clipboard if either argument is null. An empty string
        // is still copied and returns true.
        if (context != null && content != null) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Creates a new text clip to put on the clipboard
            val clip = ClipData.newPlainText("Label", content)
            clipboard.setPrimaryClip(clip)
            return true
        }
        return false
    }

    /**
     * 包装上下文，使其使用指定的语言环境
     */
    @JvmStatic
    fun wrapWithLocale(context: Context, newLocale: Locale): Context =
        createLocalizedContext(context, newLocale)

    private fun updateLocale(context: Context, newLocale: Locale) {
        context.resources.configuration.setLocale(newLocale)
    }

    /**
     * Besides configuring the returned context, this also sets the process-wide default
     * LocaleList. Later locale-sensitive code elsewhere in the process therefore sees the new
     * locale as well.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private fun createLocalizedContext(context: Context, newLocale: Locale): Context {
        val config = context.resources.configuration
        config.setLocale(newLocale)

        // 通过 createConfigurationContext 切换应用内语言环境
        val locales = LocaleList(newLocale)
        LocaleList.setDefault(locales)
        config.setLocales(locales)
        return context.createConfigurationContext(config)
    }

    /**
     * Returns an empty Intent, whose action is null, when the path is empty, the context is null,
     * fileProviderAuthName is empty, or the file does not exist.
     */
    @JvmStatic
    fun getOpenFileIntent(filePath: String?): Intent {
        if (!TextUtils.isEmpty(filePath)) {
            val context = CommonConfig2.getContext()
            if (context != null && !TextUtils.isEmpty(CommonConfig2.fileProviderAuthName)) {
                val file = File(filePath!!)
                if (!file.exists()) return Intent()
                val openFile = Intent("android.intent.action.VIEW")
                // NEW_TASK is needed because openFile starts the activity from the context
                // supplied by CommonConfig2, which need not be an Activity.
                openFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                var uri: Uri?
                if (CommonConfig2.hasFileProviderAuthName) {
                    openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    uri = FileProvider.getUriForFile(CommonConfig2.getContext()!!, CommonConfig2.fileProviderAuthName!!, file)
                } else {
                    uri = Uri.fromFile(file)
                }
                openFile.setDataAndType(uri, StringCipher.decode("hpgB4VX4y19jUK9CYAQ/iGI8ODRgtIoHIrbV5AZlakdG2EQWh8loIkSqmKiYfl9v"))
                return openFile
            } else {
                return Intent()
            }
        } else {
            return Intent()
        }
    }

    @JvmStatic
    fun openFile(filePath: String?) {
        val context = CommonConfig2.getContext()
        if (context != null) {
            val intent = getOpenFileIntent(filePath)
            // A null action means getOpenFileIntent bailed out. startActivity is not wrapped here,
            // so a failure to resolve a handler propagates to the caller.
            if (intent.action != null) {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Returns null when the context is null, when the package is not found, or when the manifest
     * declares no meta-data.
     */
    @JvmStatic
    fun getMetaData(context: Context?): Bundle? {
        var metaData: Bundle? = null
        if (context != null) {
            try {
                metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return metaData
    }


    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    @JvmStatic
    fun getCurrentProcessName(): String {
        // On API 28 and above the name comes directly from Application. Older devices match this
        // pid against the running processes and return "" if there is no context or no match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val pid = Process.myPid()
        var processName: String? = ""
        val am = CommonConfig2.getContext()?.getSystemService(Context.ACTIVITY_SERVICE)
        for (process in (if (am is ActivityManager) {
            am.runningAppProcesses
        } else {
            null
        }) ?: emptyList()) {
            if (process.pid == pid) {
                processName = process.processName
                break
            }
        }
        return processName ?: ""
    }

    /**
     * The key is the caller's file name joined with its line number, for example "Foo.kt42"; the
     * value is the last call time in milliseconds.
     */
    private val lastCallTimes = HashMap<String, Long>()

    /**
     * 连点过滤函数，同一行代码 800 毫秒内不能调用两次
     * 通过异常堆栈获取精确的调用点信息（文件名+行号），确保同一文件同一行代码的连续调用被正确识别。
     * 当同一行代码在 800 毫秒内被调用两次时返回 true，否则返回 false。
     * @return true 表示同一行代码在 800 毫秒内被调用了两次，false 表示正常
     */
    @JvmStatic
    fun isRapidRepeat(): Boolean {
        // Once more than 100 call sites are tracked, all history is dropped. A repeat immediately
        // after the clear is therefore not detected.
        if (lastCallTimes.size > 100) {
            lastCallTimes.clear()
        }

        try {
            // 获取调用栈信息，[0] 是当前方法，[1] 是调用点
            val stackTrace = Throwable().stackTrace
            // Index 1 is the direct caller of isRapidRepeat, so two different lines in the same
            // file get separate timers.
            val callerInfo = stackTrace[1]
            val key = "${callerInfo.fileName}${callerInfo.lineNumber}"

            val lastTime: Long = lastCallTimes[key] ?: 0
            val now = System.currentTimeMillis()
            // The time is stored even when the call counts as a repeat. Taps every 500 ms keep
            // returning true, because the window slides with each tap.
            lastCallTimes[key] = now

            val timeDifference = now - lastTime
            // 如果距离上次调用少于800毫秒，返回 true
            if (timeDifference in 1..799) {
                return true
            }
        } catch (e: Exception) {
            // 如果获取调用栈信息失败，使用简单的时间差判断
            val now = System.currentTimeMillis()
            val timeDiff = now - lastClickTime
            lastClickTime = now
            return timeDiff in 1..799
        }

        return false
    }
}
