/*
 * Shows a web page inside a fragment. After the view is created, it builds a WebAgent on the root
 * LinearLayout and adds JS objects from the builder and from the subclass. It then removes three
 * JS interface names and applies page settings. Finally it clears and refills cookies for
 * builder.targetUrl and loads that URL. The subclass supplies the clients and permission
 * interceptor. Fragment pause, resume and destroy are passed on to the agent's web lifecycle, and
 * the back key walks page history before finishing the activity.
 */
package com.prirator.britevik.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import app.config2.CommonConfig2
import app.permission.UrlPermissionCheck
import com.britevik.common.utils.DeviceUtils
import com.prirator.frame.common.base.FMFCacheViewFragment
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.frame.webview.setting.WebAgent
import com.prirator.frame.webview.setting.chrome.MiddlewareChromeClient
import com.prirator.frame.webview.setting.client.DefaultWebViewClient
import com.prirator.frame.webview.setting.client.MiddlewareWebClient
import com.prirator.frame.webview.setting.download.DefaultDownloadListener
import com.prirator.frame.webview.setting.websettings.BaseWebSettings
import com.prirator.britevik.webview.module.WebViewProgressType
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import java.util.Locale

/**
 * WebView基类
 */
abstract class BaseWebViewFragment : FMFCacheViewFragment(), View.OnClickListener {
    /**
     * Read for progressType, colorId, jsInterfaceMap, webViewMatchParent and targetUrl during
     * setup, so it must be assigned before onViewCreated runs, or access throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var builder: WebViewBuilder
    /**
     * Stays null until initAgentWeb succeeds, and every accessor below chains with ?. so calls
     * made earlier do nothing and return null.
     */
    var agentWeb: WebAgent? = null
    /**
     * Receives results forwarded from both onActivityResult and handleActivityResult.
     */
    protected var resultHandler: JsBridgeHandler? = null
    protected var titleCallback: ((String) -> Unit)? = null

    var pageStartedCallback: ((view: WebView?, url: String?, favicon: Bitmap?) -> Unit)? = null
    var pageFinishedCallback: ((view: WebView?, url: String?) -> Unit)? = null

    abstract fun getWebViewClient(): MiddlewareChromeClient?
    abstract fun getWebChromeClient(): UrlPermissionCheck
    abstract fun getDownloadListener(): MiddlewareWebClient?
    /**
     * 初始化WebViewBuilder，把重要属性传递给Builder
     */
    abstract fun initBuilder(builder: WebViewBuilder)

    @SuppressLint("SetJavaScriptEnabled")
    private fun initAgentWeb() {
        // Without a view no agent is built and agentWeb stays null.
        val view = view ?: return

        // The cast needs the inflated root to be a LinearLayout, or it throws ClassCastException.
        // The top indicator is turned on only when progressType selects top horizontal progress.
        agentWeb = WebAgent.with(CommonConfig2.getApplication(), this)
            .setParent(view as LinearLayout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ))
            .useIndicator(WebViewProgressType.isShowTopHorizontalProgress(builder.progressType), ContextCompat.getColor(requireContext(), builder.colorId))
            .setDownloadListener(DefaultDownloadListener())
            .setWebViewClient(DefaultWebViewClient())
            .setPermissionInterceptor(getWebChromeClient())
            .setSecurityType(WebAgent.SecurityType.STRICT_CHECK)
            .run {
                // The subclass's chrome and web client links are passed even when they are null.
                useMiddlewareWebChrome(getWebViewClient())
                    .useMiddlewareWebClient(getDownloadListener())
            }
            .run {
                // 添加JS对象
                val jsExt = builder.jsInterfaceMap
                // Keys whose factory is null are skipped, and each other factory's create() is
                // called once for each build.
                if (jsExt != null) {
                    for (key in jsExt.keys) {
                        jsExt[key]?.let { addJavascriptInterface(key, it.create()) }
                    }
                }
                // 根据子类的实现添加JS对象
                val jsObjMap: Map<String, Any>? = getExtraJsObjects()
                // Subclass objects are added after the builder's, and null values are skipped.
                if (jsObjMap != null) {
                    for (key in jsObjMap.keys) {
                        val any: Any? = jsObjMap[key]
                        if (any != null) {
                            addJavascriptInterface(key, any)
                        }
                    }
                }
                // Ends the chain so prepare() and get() can build the agent, so every JS object
                // must be added before this call.
                create()
            }
            .prepare()
            .get()

        // 移除系统默认注入的JS接口
        getWebView()?.run {
            // Removes any interface registered under these three names so page scripts cannot call
            // it.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        }

        (agentWeb?.getWebSettingsConfig() as? BaseWebSettings)?.getWebSettings()?.also {
            // These settings apply only when the settings config is a BaseWebSettings, otherwise
            // the block is skipped.
            it.setSupportZoom(true)
            it.builtInZoomControls = true
            it.domStorageEnabled = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            it.allowFileAccess = true
            it.domStorageEnabled = true
            it.javaScriptEnabled = true
            // Appends product group, version name and device info in brackets. For example, group
            // "abc" becomes "(ABC; versionName; deviceInfo)", and a null group prints as "null".
            it.userAgentString = "${it.userAgentString} (${CommonConfig2.getProductGroup()?.uppercase(Locale.getDefault())}; ${AppUtils.getVersionName()}; ${DeviceUtils.getDeviceInfo()})"
            Logger2.log("LocalWebViewFragment", it.userAgentString)
        }
    }

    private fun initWebView() {
        // The agent must exist first because the height and the load both go through getWebView().
        initAgentWeb()
        setWebViewHeight(builder.webViewMatchParent)
        finishWebViewSetup()
    }

    private fun refreshCookies() {
        // Cookies are written before loadUrl so the first request to targetUrl carries them.
        syncCookies(builder.targetUrl)
        agentWeb?.loadUrl(builder.targetUrl)
    }

    open fun setOnReceiveWebTitle(onReceiveWebTitle: ((String) -> Unit)?) {
        this.titleCallback = onReceiveWebTitle
    }

    open fun setWebViewHeight(isMatch: Boolean) {
        // Does nothing when the web view or its layout params are null.
        getWebView()?.layoutParams?.height = if (isMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun getWebView(): WebView? = agentWeb?.getWebCreator()?.getWebView()

    open fun clearWebHistoryAndCache() {
        getWebView()?.clearHistory()
        getWebView()?.clearCache(true)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_webview_fragment_agentweb, container, false)
    }

    open fun addJavascriptObject(key: String, obj: Any) {
        agentWeb?.getJsObjectHolder()?.addJavaObject(key, obj)
    }

    open fun goBackOrFinish() {
        if (getWebView()?.canGoBack() == true) {
            getWebView()?.goBack()
        } else {
            // With no page history left, clears history and cache, then finishes the host
            // activity.
            clearWebHistoryAndCache()
            activity?.finish()
        }
    }

    open fun callWebViewJs(js: String?, callback: ValueCallback<String>? = null) {
        // A null or empty script is dropped without calling the agent.
        if (TextUtils.isEmpty(js)) return

        agentWeb?.getJsAccess()?.evaluateJs(js, callback)
    }

    open fun callJsMethod(method: String?, vararg params: String) {
        // A null or empty method name is dropped.
        if (TextUtils.isEmpty(method)) return
        agentWeb?.getJsAccess()?.callJs(method, *params)
    }

    protected fun updateProgressBar() {
        // Center full progress hides the top indicator, and every other type shows it.
        if (WebViewProgressType.isShowCenterFullProgress(builder.progressType)) {
            getIndicator()?.visibility = View.GONE
        } else {
            getIndicator()?.visibility = View.VISIBLE
        }
    }

    protected fun hideLoading() {
        getIndicator()?.visibility = View.GONE
    }

    open fun getExtraJsObjects(): Map<String, Any>? = null

    open fun getIndicator(): FrameLayout? = agentWeb?.getWebCreator()?.getIndicator()

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    open fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Passes the result to the same handler that onActivityResult uses.
        resultHandler?.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultHandler?.onActivityResult(requestCode, resultCode, data)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    open fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Always consumes the back key; other keys return false so the caller handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        // The web lifecycle is notified before the fragment's own teardown.
        agentWeb?.getWebLifeCycle()?.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        agentWeb?.getWebLifeCycle()?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.getWebLifeCycle()?.onResume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists from this point on, which initAgentWeb needs for its parent.
        initWebView()
    }

    open fun finishWebViewSetup() {
        // Hides the indicator before the load, so it stays hidden until updateProgressBar shows it
        // again.
        hideLoading()
        refreshCookies()
    }

    fun syncCookies(url: String?) {
        // Clears all existing cookies and the web cache on every call, even when url is null or
        // empty, in which case nothing is written back.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookie()
        cookieManager.removeSessionCookie()
        clearWebHistoryAndCache()
        val cookies = FMFCookieManager.getCookies()
        if (url?.isNotEmpty() == true) {
            // Each stored cookie gets a trailing semicolon. For example, ["a=1", "b=2"] gives
            // setCookie(url, "a=1;") and then setCookie(url, "b=2;").
            for (i in 0 until cookies.size) {
                val item = cookies[i]
                cookieManager.setCookie(url, "$item;")
            }
            // Written after the loop, so it is the last cookie set for the url.
            cookieManager.setCookie(url, "session-only=false")
        }
    }
}
