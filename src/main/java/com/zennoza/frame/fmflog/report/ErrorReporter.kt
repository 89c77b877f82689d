/*
 * Sends error reports in the background to two sinks. reportError launches a coroutine on a
 * Default-dispatcher scope, so the caller returns at once. Inside the coroutine, nothing happens
 * unless AnalyticsSdk allows error reporting. Otherwise a JSON packet is built from timestamp,
 * platform, product name, device info, the device ID and the caller's event fields. The serialized
 * packet goes to NBSAppAgent, and a shorter ERROR custom event goes to EventCollector. Device info
 * is cached after its first full load, while the device ID is fetched on every report.
 */
package com.zennoza.frame.fmflog.report

import android.os.Build
import app.analytics.AnalyticsSdk
import app.config2.CommonConfig2
import app.log.LogLevel2
import com.zennoza.frame.fmflog.log.EventCollector
import com.prirator.frame.common.util.DeviceIdHelper
import com.networkbench.agent.impl.NBSAppAgent
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.prirator.frame.common.util.Logger2

object ErrorReporter {


    /**
     * 自定义异常处理器
     */
    private class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Receives uncaught exceptions from coroutines launched in scope and only logs the
         * message, so a failing report does not crash the app.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error("FMFErrorReport coroutine exception: ${exception.message}")
        }
    }

    private val exceptionHandler: CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    /**
     * SupervisorJob keeps one failed report from cancelling the scope, so later reportError calls
     * still run.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob() + exceptionHandler)

    /**
     * Stays null until device info has been read from a non-null application.
     */
    private var cachedDeviceInfo: DeviceInfo? = null


    // ========== JSON键名常量定义 ==========
    private object JsonKeys {
        const val timestampKey = "timestamp"
        const val platformKey = "platform"
        const val appNameKey = "appName"
        const val deviceKey = "device"
        const val userKey = "user"
        const val eventKey = "event"

        // 子对象keys
        const val osKey = "os"
        const val osVersionKey = "osVersion"
        const val modelKey = "model"
        const val brandKey = "brand"
        const val screenWidthKey = "screenWidth"
        const val screenHeightKey = "screenHeight"
        const val appVersionKey = "appVersion"

        const val deviceIdKey = "deviceId"

        const val nameKey = "name"
        const val describeKey = "describe"
        const val extraKey = "extra"

        /**
         * Used only as the key of the map handed to NBSAppAgent, not inside the packet itself.
         */
        const val dataKey = "data"
    }

    private const val platformName = "android"
    private const val unknownValue = "unknown"


    /**
     * 加载设备信息
     */
    private fun loadDeviceInfo(): DeviceInfo {
        // Returns the cached value when present. The `return` inside run exits loadDeviceInfo
        // directly, so the fallback skips the also block that caches.
        return cachedDeviceInfo ?: run {
            val application = AnalyticsSdk.getApplication()
            if (application == null) {
                Logger2.warn("getApplication() is null, cannot get device info")
                // The zero/unknown fallback is not cached. Later reports load real values
                // once the application becomes available.
                return DeviceInfo(
                    screenWidth = 0,
                    screenHeight = 0,
                    appVersion = unknownValue
                )
            }

            val displayMetrics = application.resources.displayMetrics
            val packageName = application.packageName
            val versionName = application.packageManager.getPackageInfo(packageName, 0).versionName

            // A null versionName becomes "unknown". Only this path stores its result in
            // cachedDeviceInfo.
            DeviceInfo(
                screenWidth = displayMetrics.widthPixels,
                screenHeight = displayMetrics.heightPixels,
                appVersion = versionName ?: unknownValue
            ).also {
                cachedDeviceInfo = it
            }
        }
    }


    /**
     * 加载用户信息
     */
    private fun loadUserInfo(): UserInfo {

        val deviceId = DeviceIdHelper.getDeviceId() // 获取设备 ID

        return UserInfo(
            deviceId = deviceId
        )
    }


    /**
     * 设备信息
     */
    data class DeviceInfo(
        val os: String = "Android",
        val osVersion: String = Build.VERSION.RELEASE,
        val model: String = Build.MODEL,
        val brand: String = Build.BRAND,
        val screenWidth: Int,
        val screenHeight: Int,
        val appVersion: String
    )

    /**
     * 用户信息
     */
    data class UserInfo(
        val deviceId: String // 设备ID
    )


    /**
     * 上报异常
     * @param eventName       事件名称
     * @param describe     描述
     * @param extra       扩展值
     */
    fun reportError(
        eventName: String,
        describe: String,
        extra: String = ""
    ) {
        /**
         * Reports are asynchronous. The caller cannot see whether a report was sent, and reports
         * from separate calls may finish in any order.
         */
        scope.launch {

            // The enabled flag is read when the coroutine runs, not when reportError is called.
            if (AnalyticsSdk.isErrorReportEnabled().not()) {
                return@launch
            }

            val deviceInfo = loadDeviceInfo()
            val userInfo = loadUserInfo()
            val packet = JSONObject().apply {
                // The timestamp is taken when the coroutine runs, which may be slightly later than
                // the call.
                put(JsonKeys.timestampKey, System.currentTimeMillis())
                put(JsonKeys.platformKey, platformName)
                put(JsonKeys.appNameKey, CommonConfig2.productName)

                // device
                put(JsonKeys.deviceKey, JSONObject().apply {
                    put(JsonKeys.osKey, deviceInfo.os)
                    put(JsonKeys.osVersionKey, deviceInfo.osVersion)
                    put(JsonKeys.modelKey, deviceInfo.model)
                    put(JsonKeys.brandKey, deviceInfo.brand)
                    put(JsonKeys.screenWidthKey, deviceInfo.screenWidth)
                    put(JsonKeys.screenHeightKey, deviceInfo.screenHeight)
                    put(JsonKeys.appVersionKey, deviceInfo.appVersion)
                })

                // user
                put(JsonKeys.userKey, JSONObject().apply {
                    put(JsonKeys.deviceIdKey, userInfo.deviceId)
                })

                // event
                put(JsonKeys.eventKey, JSONObject().apply {
                    put(JsonKeys.nameKey, eventName)
                    put(JsonKeys.describeKey, describe)
                    put(JsonKeys.extraKey, extra)
                })
            }

            Logger2.debug("reportError: $packet")

            // The whole packet travels as one JSON string under "data", with the event name passed
            // separately.
            NBSAppAgent.reportError(eventName, mapOf(JsonKeys.dataKey to packet.toString()));

            // The extra text is appended with no separator. For example, describe "timeout" and
            // extra "id=3" give "timeoutextra:id=3", while an empty extra leaves just "timeout".
            EventCollector.collectCustomEvent(
                logLevel = LogLevel2.ERROR,
                tag = eventName,
                content = describe + if (extra.isNotEmpty()) "extra:$extra" else ""
            )
        }

    }

}
