/*
 * Sets up the Sensors Analytics SDK and wraps its tracking calls for the app. init starts the SDK
 * with a server URL, auto-tracked event types and a device-id limit key, queues an install event
 * on a coroutine, and hooks login into LoginUserInfoManager. initSensors then registers dynamic
 * super properties, rebuilt by buildDynamicProperties when events are tracked, and sets the pid
 * profile. The property-carrying helpers pass their JSONObjects through removeEmptyProperties
 * first, and addCommonProperties supplies the login, device and operator fields that
 * AnalyticsEvents also uses.
 */
package com.britevik.suppliers.components.analytics.sensors

import android.content.Context
import app.config2.CommonConfig2
import app.web.WebStringStore
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.Logger2
import com.britevik.devtools.util.DevToolsUtil
import com.britevik.suppliers.widget_common.InitTaskManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.setEnvCallback
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties
import com.sensorsdata.analytics.android.sdk.internal.beans.LimitKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Sensors 埋点工具类
 * 1. 初始化 Sensors SDK。
 * 2. 追踪事件
 */
object SensorsTracker {

    /**
     * A JVM system property; when it reads "true", init uses the default server URL and the
     * install channel gets a _test suffix.
     */
    private const val TEST_MODE_PROPERTY = "isTestMode"
    private const val BRITEVIK_SERVER_URL = "https://sa.example/sc/sa?project=main"
    private const val DEFAULT_SERVER_URL = "http://sa.example/sc/sa?project=default"

    private fun initInstallTracking(context: Context) {
        CoroutineScope(InitTaskManager.defaultContext).launch {
            // A failing lookup falls back to an empty string instead of cancelling the install
            // event.
            var downloadChannel = try {
                WidgetUtils.getLanguage()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            // The lookup runs on InitTaskManager.defaultContext and the SDK call on
            // dispatchContext; an exception there is printed and no install event is sent.
            withContext(InitTaskManager.dispatchContext) {
                try {
                    val properties = JSONObject()
                    properties.put(
                        "DownloadChannel",
                        if (System.getProperty(TEST_MODE_PROPERTY)?.toBoolean() == true) "${downloadChannel}_test" else downloadChannel
                    )
                    SensorsDataAPI.sharedInstance()
                        .trackInstallation("AppInstall", properties)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Invoked through the callback registered in registerDynamicProperties; returning null after
     * an exception means that event gets no dynamic properties.
     */
    private fun buildDynamicProperties(): JSONObject? {
        return try {
            JSONObject().apply {
                addCommonProperties(this)
                // push_msg_id is added only while WebStringStore holds a non-empty value.
                if (WebStringStore.value.isNotEmpty()) {
                    put("push_msg_id", WebStringStore.value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Writes the device id to the user profile as pid; failures are printed and ignored.
     */
    private fun setProfilePid() {
        try {
            val properties = JSONObject()
            properties.put("pid", DeviceIdHelper.getDeviceId())
            SensorsDataAPI.sharedInstance().profileSet(properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Keys are collected first and removed after the loop, which leaves the key iterator
     * unmodified while it runs; for example {a:"", b:" ", c:0} ends as {c:0}.
     */
    private fun removeEmptyProperties(jsonObject: JSONObject) {
        val keys = jsonObject.keys()
        val keysToRemove = mutableListOf<String>()
        Logger2.debug("removeEmptyProperties", jsonObject.toString())
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.get(key)
            if ((value is String && value.isBlank()) || value == null) {
                keysToRemove.add(key)
                Logger2.debug("removeEmptyProperties", "remove key: $key")
            }
        }
        keysToRemove.forEach {
            jsonObject.remove(it)
        }
        Logger2.debug("removeEmptyProperties", jsonObject.toString())
    }

    /**
     * Each put overwrites a same-named key already present, so these values replace any the caller
     * set earlier; login_source becomes "0" when the user or its source is null or blank, language
     * is always "0", and a missing company gives an empty login_id.
     */
    @Throws(JSONException::class)
    fun addCommonProperties(properties: JSONObject) {
        properties.put("platform_type", "7")
        // 登录方式
        properties.put(
            "login_source",
            if (LoginUserInfoManager.getInstance()
                    .user?.loginSource.isNullOrBlank()
            ) {
                "0"
            } else {
                LoginUserInfoManager.getInstance().user?.loginSource
            }
        )

        /// 登录状态：0-未登录；1-已登录
        properties.put(
            "login_state",
            if (LoginUserInfoManager.getInstance().isUserMissing()) {
                "0"
            } else {
                "1"
            }
        )

        // 设备id（pid）
        properties.put("pid", DeviceIdHelper.getDeviceId())

        // 语言
        properties.put(
            "language",
            "0"
        )

        // 公司id
        properties.put(
            "login_id",
            LoginUserInfoManager.getInstance().user?.content?.companyInfo?.companyIdEnc ?: ""
        )

        // 操作人
        properties.put(
            "operator_no",
            LoginUserInfoManager.getInstance().operatorId
        )
    }

    /**
     * Both steps use sharedInstance, so this belongs after init has started the SDK.
     */
    fun initSensors() {
        registerDynamicProperties()
        setProfilePid()
    }

    /**
     * Returns an empty string both when the SDK has no distinct id and when the call throws.
     */
    fun getDistinctId(): String {
        return try {
            SensorsDataAPI.sharedInstance().distinctId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Picks the default URL when test mode, a debuggable build or dev tools is on; init decides by
     * the isTestMode system property rather than by this method.
     */
    fun getServerUrl(): String {
        return if (CommonConfig2.isTestMode() || WidgetUtils.isDebuggable() || DevToolsUtil.isDevtoolsEnabled()) {
            DEFAULT_SERVER_URL
        } else {
            BRITEVIK_SERVER_URL
        }
    }

    fun init(context: Context) {
        val sensorsDataAPI = SAConfigOptions(
            if (System.getProperty(TEST_MODE_PROPERTY)?.toBoolean() == true) {
                DEFAULT_SERVER_URL
            } else {
                BRITEVIK_SERVER_URL
            }
        ).setAutoTrackEventType(
            SensorsAnalyticsAutoTrackEventType.APP_START or
                    SensorsAnalyticsAutoTrackEventType.APP_END or
                    SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN or
                    SensorsAnalyticsAutoTrackEventType.APP_CLICK
        )
            .enableLog(false)
            .enableTrackAppCrash()
            .enableVisualizedAutoTrack(true)
            .enableJavaScriptBridge(false)

        // The limit key is registered on the options before the SDK is started with them.
        val limitKeys = HashMap<String, String>();
        limitKeys[LimitKey.ANDROID_ID] = DeviceIdHelper.getDeviceId()
        sensorsDataAPI.registerLimitKeys(limitKeys);
        SensorsDataAPI.startWithConfigOptions(context, sensorsDataAPI)

        // Install tracking and the login callback come after startWithConfigOptions because both
        // reach the SDK through sharedInstance.
        initInstallTracking(context)

        LoginUserInfoManager.getInstance().setEnvCallback(SensorsTracker::login)
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
    }

    /**
     * The callback is evaluated again for each event, so login state and push_msg_id reflect that
     * moment rather than the time of registration.
     */
    fun registerDynamicProperties() {
        SensorsDataAPI.sharedInstance()
            .registerDynamicSuperProperties(SensorsDataDynamicSuperProperties {
                buildDynamicProperties()
            })
    }


    /**
     * Null or empty ids return early, and SDK exceptions are swallowed without any log.
     */
    fun login(loginId: String?) {
        if (loginId.isNullOrEmpty()) {
            return
        }

        try {
            SensorsDataAPI.sharedInstance().login(loginId)
        } catch (e: Exception) {

        }
    }

    /**
     * No filtering happens here, unlike trackWithProperties.
     */
    fun track(eventName: String?) {
        SensorsDataAPI.sharedInstance().track(eventName)
    }

    /**
     * removeEmptyProperties changes the caller's object in place before it is sent.
     */
    fun trackWithProperties(eventName: String?, properties: JSONObject) {
        removeEmptyProperties(properties)
        SensorsDataAPI.sharedInstance().track(eventName, properties)
    }

    /**
     * Properties are filtered the same way as in trackWithProperties before the timer for this
     * name is ended.
     */
    fun trackTimerEnd(eventName: String?, properties: JSONObject) {
        removeEmptyProperties(properties)
        SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, properties)
    }

    /**
     * Pause, resume and start pass only the event name, which ties them to the matching
     * trackTimerEnd call.
     */
    fun trackTimerPause(eventName: String?) {
        SensorsDataAPI.sharedInstance().trackTimerPause(eventName)
    }

    fun trackTimerResume(eventName: String?) {
        SensorsDataAPI.sharedInstance().trackTimerResume(eventName)
    }

    fun trackTimerStart(eventName: String?) {
        SensorsDataAPI.sharedInstance().trackTimerStart(eventName)
    }

}
