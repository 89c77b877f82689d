/*
 * Holds the dev-tools state and the callbacks the host app supplies. init stores the host lambdas,
 * and most public methods just forward to them, doing nothing while a lambda is unset. The touch
 * path runs bindTouchTrigger, then handleTouch, then requestTestDataHeader, and on success
 * enableAndRun, which persists "auto_enable_devtools" before running the caller's afterAction.
 * Persistent flags go through SharedPrefsUtil, while autoFlag, localFlag and debugUrl live only in
 * memory.
 */
package com.britevik.devtools

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import app.config2.CommonConfig2
import com.dalvidex.fasacceptance.ActivityLifecycleTracker
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.constant.MicHttpConstants
import com.britevik.devtools.abconfig.AbConfigWindow
import devtools.analytics.AnalyticsModeStore
import devtools.http.OpenTestDataRequestCenter
import com.britevik.devtools.model.ABTestConfig
import com.britevik.devtools.model.OpenTestDataRsp
import com.britevik.devtools.model.WebConfigInfo
import com.britevik.devtools.model.WebConfigType
import com.britevik.devtools.testmode.TestModeStore
import com.britevik.devtools.util.DevToolsUtil
import com.britevik.devtools.util.HoldActionTouchListener
import com.britevik.devtools.util.SharedPrefsUtil
import com.britevik.devtools.webview.WebviewFloatWindow
import com.britevik.future.toast.ToastUtils
import com.squareup.moshi.Types
import app.preview.PreviewModeState
import java.lang.reflect.ParameterizedType

object DevToolsManager {

    /**
     * Cached by getIconTypeface after the first successful load.
     */
    private var iconTypeface: Typeface? = null

    /**
     * Evaluated once, when the object is first used: the saved URL is read only if the "save
     * local" preference is true, otherwise it starts empty.
     */
    private var debugUrl = if (SharedPrefsUtil.get(
            null,
            "sp_applet_debug_url_save_local",
            false
        )
    ) {
        SharedPrefsUtil.get(null, "sp_applet_debug_url", "")
    } else ""

    /**
     * autoFlag and localFlag are in memory only, so every process start resets them to true.
     */
    private var autoFlag = true

    private var localFlag = true

    var webConfigCallback: ((WebConfigInfo) -> Unit)? = null

    var appletAction: (() -> Unit)? = null

    var updateApplets: (() -> Unit)? = null

    var appletCaptureHttpsCallback: ((Boolean) -> Unit)? = null
    var localAppletInfosProvider: (suspend () -> List<WebConfigInfo>?)? = null

    private var tmMiraRenCallback: ((Boolean) -> Unit)? = null

    private var tmConnectSiteProvider: (() -> String)? = null

    private var abDataUseLocal: (() -> Boolean?)? = null
    private var setAbDataUseLocalCallback: ((Boolean) -> Unit)? = null
    private var abUpdateConfigCallback: ((String) -> Unit)? = null
    private var abGetConfigListProvider: (() -> String?)? = null
    /**
     * Receives a listener and registers it with the host; addAbUpdateCallback passes listeners
     * straight through.
     */
    private var abAddUpdateCallbackRegistrar: ((abUpdate: (configList: String) -> Unit) -> Unit)? = null
    private var abGetABTestConfigCallback: ((comId: String?, afterAction: (() -> Unit)?) -> Unit)? = null

    private var updateAppletInfoCallback: (suspend () -> List<WebConfigInfo>?)? = null

    /**
     * Reads the persisted flag written by setAutoEnableDevTools and defaults to false when it was
     * never written.
     */
    fun isAutoEnabled(context: Context?): Boolean {
        return SharedPrefsUtil.get(context, "auto_enable_devtools", false)
    }

    fun getAutoFlag(): Boolean {
        return autoFlag
    }

    fun setLocalFlag(flag: Boolean) {
        localFlag = flag
    }

    fun getLocalFlag(): Boolean {
        return localFlag
    }

    fun canCaptureWebView(context: Context?): Boolean {
        return WebviewFloatWindow.isConfigEnabled(context)
    }

    fun setTmMiraRen(isChecked: Boolean) {
        tmMiraRenCallback?.invoke(isChecked)
    }

    /**
     * Each query parameter is applied only if present: "1" turns the mode on, any other value
     * turns it off, and an absent parameter leaves the stored value alone, so "?isShowABTest=0"
     * disables just the AB window.
     */
    fun applyUrlParams(context: Context?, url: Uri?) {
        val isShowBITool = url?.getQueryParameter("isShowBITool")
        val isShowABTest = url?.getQueryParameter("isShowABTest")
        val isShowPreview = url?.getQueryParameter("isShowPreview")
        isShowPreview?.let {
            PreviewModeState.savePreviewMode(context, it == "1")
        }
        isShowBITool?.let {
            AnalyticsModeStore.setAnalyticsMode(context, it == "1")
        }
        isShowABTest?.let { AbConfigWindow.saveEnabled(context, it == "1") }
        // With a null view, the trigger runs at once, so the enabled check and the later flag
        // write both get a null context.
        bindTouchTrigger(null)
    }

    /**
     * With a view, it installs a HoldActionTouchListener whose onActionDown fires the trigger,
     * replacing any touch listener already on that view; without a view, it fires immediately.
     * afterAction runs only after a successful test-data request.
     */
    fun bindTouchTrigger(view: View?, afterAction: (() -> Unit)? = null) {
        val onActionTriggered: () -> Unit = { handleTouch(view, afterAction) }
        if (view != null) {
            view.setOnTouchListener(
                HoldActionTouchListener(
                    onActionDown = { invokeAction(onActionTriggered) }
                )
            )
        } else {
            onActionTriggered.invoke()
        }
    }

    /**
     * If DevTools mode is already on, it only shows a toast saying so and never runs afterAction;
     * otherwise it requests the test-data headers and enables the mode when the request succeeds.
     */
    private fun handleTouch(view: View?, afterAction: (() -> Unit)?) {
        if (isAutoEnabled(view?.context)) {//判断DevTools模式是否已开启
            ToastUtils.showLong(ActivityStackManager.getTopActivity(), "当前已处于DevTools模式")
        } else {
            requestTestDataHeader {
                enableAndRun(
                    view,
                    afterAction
                )
            }//请求header开关
        }
    }

    /**
     * The flag is persisted before afterAction runs, so afterAction already sees isAutoEnabled
     * return true.
     */
    private fun enableAndRun(view: View?, afterAction: (() -> Unit)?) {
        setAutoEnableDevTools(view?.context, true)
        afterAction?.invoke()
    }

    private fun invokeAction(action: () -> Unit) {
        action()
    }

    /**
     * A null context returns without touching the flag; otherwise the flag is persisted before
     * DevToolsActivity starts.
     */
    fun openDevToolsActivity(context: Context?) {
        context ?: return
        setAutoEnableDevTools(context, true)
        context.startActivity(Intent(context, DevToolsActivity::class.java))
    }

    fun getDebugUrl(): String {
        return debugUrl
    }

    /**
     * Changes only the in-memory value; the preferences read at startup are not updated.
     */
    fun setDebugUrl(url: String) {
        debugUrl = url
    }

    fun setAutoFlag(state: Boolean) {
        autoFlag = state
    }

    /**
     * Builds a new map on every call: it holds "bizVersion" only in test mode, taking the saved
     * biz version or the default passed to SharedPrefsUtil, and is empty otherwise.
     */
    @JvmStatic
    fun getDevToolsHeaders(context: Context?): HashMap<String, String> {
        val headers = hashMapOf<String, String>()

        if (CommonConfig2.isTestMode()) {
            headers["bizVersion"] =
                SharedPrefsUtil.get(context, "sp_applet_biz_version", "")
        }
        return headers
    }

    /**
     * Returns an empty list both when no callback was set in init and when the callback returns
     * null.
     */
    suspend fun fetchAppletInfos(): List<WebConfigInfo> {
        return updateAppletInfoCallback?.let { it() } ?: emptyList()
    }

    fun setAbDataUseLocal(isUseLocal: Boolean) {
        setAbDataUseLocalCallback?.invoke(isUseLocal)
    }

    fun setAutoEnableDevTools(context: Context?, autoFlag: Boolean) {
        SharedPrefsUtil.put(context, "auto_enable_devtools", autoFlag)
    }

    fun dispatchConfigJson(configJson: String) {
        abUpdateConfigCallback?.invoke(configJson)
    }

    fun addAbUpdateCallback(callback: (configList: String) -> Unit) {
        abAddUpdateCallbackRegistrar?.invoke(callback)
    }

    /**
     * Wraps the content in a new WebConfigInfo, typed UNKNOW unless a type is given; it is dropped
     * when no webConfigCallback is set.
     */
    fun dispatchWebConfig(content: String, type: WebConfigType = WebConfigType.UNKNOW) {
        val info = WebConfigInfo()
        info.webConfigType = type
        info.content = content
        webConfigCallback?.invoke(info)
    }

    /**
     * The test-data request, and therefore afterAction, happens only when DevTools mode is already
     * enabled. In every case, the current MicHttpConstants.captureHttps value is pushed to both
     * the TM and applet capture callbacks.
     */
    @JvmStatic
    @JvmOverloads
    fun enableDevTools(context: Context?, afterAction: (() -> Unit)? = null) {
        if (isAutoEnabled(context)) {
            requestTestDataHeader(afterAction)
        }
        setTmMiraRen(MicHttpConstants.captureHttps)
        appletCaptureHttpsCallback?.invoke(MicHttpConstants.captureHttps)
    }

    fun requestAbTestConfig(comId: String? = null, afterAction: (() -> Unit)? = null) {
        abGetABTestConfigCallback?.invoke(comId, afterAction)
    }

    /**
     * Returns null if no provider was set or it returns null. The JSON is parsed against a
     * List<ABTestConfig> type built with Moshi's Types, and as? yields null if the result is not a
     * List. Element types are not checked at runtime, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    fun getLocalAbTestConfigs(): List<ABTestConfig>? {
        val jsonString = abGetConfigListProvider?.invoke() ?: return null
        val daysType: ParameterizedType =
            Types.newParameterizedType(List::class.java, ABTestConfig::class.java)
        val result: Any? = FMFHttpClientConvertHelper.parseObject(jsonString, daysType)
        return result as? List<ABTestConfig>
    }

    /**
     * Each call overwrites every stored callback, including with nulls for omitted arguments. When
     * dev tools are enabled, each call also registers fresh lifecycle callback instances.
     */
    fun init(
        context: Application?,
        tmMiraRen: ((capture: Boolean) -> Unit),
        getTmConnectSite: () -> String,
        abDataUseLocal: (() -> Boolean?)? = null,
        setABDataUseLocal: ((capture: Boolean) -> Unit)? = null,
        abUpdateConfig: ((configJson: String) -> Unit)? = null,
        abGetConfigList: (() -> String?)? = null,
        abAddUpdateCallback: ((abUpdate: (configList: String) -> Unit) -> Unit)? = null,
        abGetABTestConfig: ((comId: String?, afterAction: (() -> Unit)?) -> Unit)? = null,
        updateAppletInfo: (suspend () -> List<WebConfigInfo>?)? = null,
        setAppletCaptureHttps: ((Boolean) -> Unit)? = null,
        getLocalAppletInfos: (suspend () -> List<WebConfigInfo>?)? = null,
        updateApplets: (() -> Unit)? = null
    ) {
        tmMiraRenCallback = tmMiraRen
        tmConnectSiteProvider = getTmConnectSite
        this.abDataUseLocal = abDataUseLocal
        this.setAbDataUseLocalCallback = setABDataUseLocal
        this.abUpdateConfigCallback = abUpdateConfig
        this.abGetConfigListProvider = abGetConfigList
        this.abAddUpdateCallbackRegistrar = abAddUpdateCallback
        this.abGetABTestConfigCallback = abGetABTestConfig
        this.updateAppletInfoCallback = updateAppletInfo
        appletCaptureHttpsCallback = setAppletCaptureHttps
        localAppletInfosProvider = getLocalAppletInfos
        this.updateApplets = updateApplets
        // The three modes are saved before the callbacks are registered, so activities created
        // afterwards are checked after these writes.
        if (DevToolsUtil.isDevtoolsEnabled()) {
            AbConfigWindow.saveEnabled(context, true)
            AnalyticsModeStore.setAnalyticsMode(context, true)
            PreviewModeState.savePreviewMode(context, true)
            context?.registerActivityLifecycleCallbacks(DevToolsLifecycleCallbacks())
            context?.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        }
    }

    /**
     * Loads the font from assets once and caches it. If loading throws, the stack trace is
     * printed, null is returned and the next call tries again.
     */
    fun getIconTypeface(context: Context?): Typeface? {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context?.assets, "fonts/micon-app.ttf")
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
        return iconTypeface
    }

    /**
     * Both getters return null until init has supplied the matching provider.
     */
    fun getAbDataUseLocal(): Boolean? = abDataUseLocal?.invoke()

    fun getTmConnectSite(): String? = tmConnectSiteProvider?.invoke()

    /**
     * afterAction runs from onMicSuccess on every successful response, even one without headers.
     * The server toast and TestModeStore.applyHeaders happen only when the content carries a
     * non-empty header map.
     */
    private fun requestTestDataHeader(afterAction: (() -> Unit)? = null) {
        OpenTestDataRequestCenter.requestOpenTestData(object :
            ResponseCallback<OpenTestDataRsp>() {
            override fun onMicSuccess(rspObj: OpenTestDataRsp) {
                rspObj.content?.let {
                    if (it.headers?.isNotEmpty() == true) {
                        ToastUtils.showLong(
                            ActivityStackManager.getTopActivity(), rspObj.content?.toast
                        )
                        TestModeStore.applyHeaders(rspObj.content?.headers)
                    }
                }
                afterAction?.invoke()
            }
        })
    }

}
