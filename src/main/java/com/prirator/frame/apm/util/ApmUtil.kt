/*
 * Groups small APM helpers: three loggers that do nothing while ApmConfig.enabled is false and
 * prefix the tag with a fixed category, a lookup of the current process name, and a generator of
 * hashed ids for info records.
 */
package com.prirator.frame.apm.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.model.FMFApmInfoTypeEnum
import com.prirator.frame.common.util.CryptoUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.Logger2

internal object ApmUtil {
    private val apmTag = "FMF_APM"
    private val netTag = "FMF_APM_NET"
    private val picTag = "FMF_APM_PIC"

    @JvmStatic
    fun logApm(tag: String?, msg: String?) {
        if (!ApmConfig.enabled) return
        // A null or empty tag logs under the bare category, otherwise the tag is appended after an
        // underscore, so tag "main" becomes "FMF_APM_main".
        Logger2.info(if (tag.isNullOrEmpty()) apmTag else "${apmTag}_$tag", msg)
    }

    @JvmStatic
    fun logNet(tag: String?, msg: String?) {
        if (!ApmConfig.enabled) return
        Logger2.info(if (tag.isNullOrEmpty()) netTag else "${netTag}_$tag", msg)
    }

    @JvmStatic
    fun logPic(tag: String?, msg: String?) {
        if (!ApmConfig.enabled) return
        Logger2.info(if (tag.isNullOrEmpty()) picTag else "${picTag}_$tag", msg)
    }

    @JvmStatic
    fun getProcessName(context: Context): String? {
        // Matches this process's pid against the running app processes; returns null when the
        // service or list is unavailable or no entry matches.
        val pid = Process.myPid()
        val mActivityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val lst: List<ActivityManager.RunningAppProcessInfo>? = mActivityManager?.runningAppProcesses
        if(!lst.isNullOrEmpty()) {
            lst?.forEach {
                if (it != null && it.pid == pid) {
                    return it.processName
                }
            }
        }
        return null
    }

    @JvmStatic
    fun createInfoId(infoTypeEnum: FMFApmInfoTypeEnum): String {
        // The hashed input joins device id, enum name and current millis with underscores, so two
        // calls for one type within the same millisecond hash identical strings.
        return CryptoUtils.hash("${DeviceIdHelper.getDeviceId()}_${infoTypeEnum.name}_${System.currentTimeMillis()}")
    }

}
