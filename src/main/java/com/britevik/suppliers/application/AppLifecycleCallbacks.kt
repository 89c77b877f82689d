/*
 * Counts visible activities to tell when the whole app leaves and re-enters the foreground, and
 * hooks into PrivacyManager the first time an activity is created. Agreement runs the SDK setup
 * chain and then unhooks this object. A return to the foreground after the threshold calls
 * AppletLoader.observeNetwork.
 */
package com.britevik.suppliers.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.App
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.components.applet.loader.AppletLoader
import com.prirator.components.applet.loader.ErrorReporterProvider
import com.prirator.frame.common.base.BaseApplication
import com.prirator.frame.core.model.PushManufacturerEnum
import com.prirator.britevik.analytics.AnalyticsManager
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.britevik.devtools.DevToolsManager
import com.britevik.suppliers.components.TMInitializeExpandImpl
import com.britevik.suppliers.components.manager.MyIpManager
import com.britevik.suppliers.components.manager.NotificationChannels
import com.britevik.suppliers.manager.ChatMessageReceiver
import com.britevik.suppliers.manager.PrivacyManager
import com.britevik.suppliers.webview.WebViewBridge
import com.britevik.suppliers.widget_common.http.CommonRequestCenter
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.appTmConnectAddr
import com.britevik.suppliers.widget_common.socket.SocketService
import com.networkbench.agent.impl.NBSAppAgent
import app.config2.CommonConfig2
import app.push.PushManager
import cn.pelmelix.tm.PELMELIXCallback
import java.util.concurrent.atomic.AtomicBoolean
import app.social.SocialSdks

/**
 * 顶层 ActivityLifecycleCallbacks。
 *
 * - 首个 Activity 创建时向 [PrivacyManager] 注册回调,用户同意隐私协议后才初始化统计、推送、
 *   Socket 与公共参数上报。
 * - 应用回到前台且距上次进入后台超过 [backgroundThresholdMs] 时,通知 [AppletLoader] 刷新。
 */
class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks, PrivacyManager.PrivacyCallback {

    /**
     * Never reset, so PrivacyManager gets this callback at most once, however many activities are
     * created.
     */
    private val initialized = AtomicBoolean(false)
    private var activeCount = 0
    /**
     * Starts at 0, so the first start after launch passes the threshold check.
     */
    private var lastStopTime: Long = 0L
    private val backgroundThresholdMs = 500L

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!initialized.getAndSet(true)) {
            PrivacyManager.addCallback(this@AppLifecycleCallbacks)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the 0 to 1 step counts as entering the foreground. Example: a last full stop at
        // 10000 ms and a start at 10300 ms give 300, which is not above 500, so nothing happens; a
        // start at 10600 ms gives 600 and calls observeNetwork.
        if (activeCount == 0 && System.currentTimeMillis() - lastStopTime > backgroundThresholdMs) {
            AppletLoader.observeNetwork()
        }
        activeCount++
    }

    override fun onActivityResumed(activity: Activity) { }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivityStopped(activity: Activity) {
        // Only the stop that brings the count back to zero stamps lastStopTime.
        activeCount--
        if (activeCount == 0) {
            lastStopTime = System.currentTimeMillis()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityDestroyed(activity: Activity) { }

    /**
     * A false value does nothing and keeps the callback registered, so a later agreement still
     * runs the setup. removeCallback at the end keeps further changes from repeating it.
     */
    override fun onAgreeChanged(isAgree: Boolean) {
        if (isAgree) {
            NBSAppAgent.triggleAgentInit()
            MyIpManager.fetchMyIp()
            initAnalytics()
            initPush()
            initSocket()
            uploadCommonParams()
            WebViewBridge.init()
            SocialSdks.init(App.getApp())
            ExpandListenerManager.register(TMInitializeExpandImpl())
            // The chat SDK: the IM core service (the login's chat login and resetMtServer need it) and its config, as a switch of account restarts them.
            PelmeLixManager.init(App.getApp())
            ChatSdkConfig.init(App.getApp())
            PELMELIXCallback.getInstance().msgCallback = ChatMessageReceiver()
            // Run directly on the calling thread, not posted, though it is a Runnable.
            PlayerInitTask().run()
            PrivacyManager.removeCallback(this@AppLifecycleCallbacks)
        }
    }

    private fun initAnalytics() {
        if (CommonConfig2.isUploadAnalyticsData()) {
            AnalyticsManager.getInstance().upload()
        }
    }

    private fun uploadCommonParams() {
        val commonParams = CommonRequestCenter().createCommonParams()
        // Dev-tools headers overwrite common params that have the same key before
        // ErrorReporterProvider is initialized with them.
        commonParams.putAll(DevToolsManager.getDevToolsHeaders(BaseApplication.getAppContext()))
        ErrorReporterProvider.initialize(ErrorReporterProvider.Builder().putParams(commonParams))
    }

    private fun initPush() {
        // Push is enabled before init, and notification channels are created after it with the
        // same Application.
        PushManager.setEnabled(true)
        App.getApp().let { app ->
            PushManager.init(app, PushManufacturerEnum.TYPE_HONOR.pushManufacturerNumber, PushManufacturerEnum.TYPE_HW_NOTIFICATION.pushManufacturerNumber, PushManufacturerEnum.TYPE_OPPO.pushManufacturerNumber, PushManufacturerEnum.TYPE_MI.pushManufacturerNumber, PushManufacturerEnum.TYPE_VIVO.pushManufacturerNumber, PushManufacturerEnum.TYPE_XG_NEW.pushManufacturerNumber)
            NotificationChannels.createChannels(app)
        }
    }

    private fun initSocket() {
        // resetMtServer runs only when requestWsVersion invokes this lambda.
        SocketService.requestWsVersion(true){
            resetMtServer()
        }
    }

    private fun resetMtServer() {
        // Config is applied first, then the server is reset to the connect address from the
        // current login info.
        PelmeLixManager.applyConfig(App.getApp())
        MTSDKCore.getDefault().resetMtServer(LoginUserInfoManager.getInstance().appTmConnectAddr)
    }
}
