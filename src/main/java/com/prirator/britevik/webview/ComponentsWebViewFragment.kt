/*
 * A reusable fragment that builds a full-size vertical LinearLayout, puts a WebView into it
 * through an AgentWebHolder chain configured from a WebViewBuilder, and loads the builder's target
 * URL. The builder and the setters must be called before onViewCreated, because setupWebView reads
 * them once to create the clients, the JS bridge, the settings and the height, and to start the
 * first load. The client overrides push each current URL into JsBridgeManager and switch the
 * progress container. Loads started here run loadUrl, then prepareUrlLoad, then syncCookies, which
 * empties the platform cookie store before it may copy stored cookies for the host.
 */
package com.prirator.britevik.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.prirator.frame.common.base.FMFCacheViewFragment
import com.prirator.frame.common.manager.PermissionHelper
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.frame.webview.setting.AgentWebHolder
import com.prirator.frame.webview.setting.webchromeclient.DefaultWebChromeClient
import com.prirator.frame.webview.setting.webchromeclient.MiddlewareWebChromeClient
import com.prirator.frame.webview.setting.webviewclient.MiddlewareWebClient
import com.prirator.frame.webview.setting.webviewclient.MiddlewareWebClientBase
import com.prirator.frame.webview.setting.websettings.AgentWebSettings
import com.prirator.britevik.webview.jsbridge.JsBridgeManager
import com.prirator.britevik.webview.module.WebViewProgressType
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.config2.CommonConfig2
import app.permission.UrlPermissionCheck
import app.tracking.ViewClickTracker

import java.util.Locale

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * WebView Fragment 基类
 * 提供通用 WebView 功能，可被其他 WebView Fragment 继承
 */
@NBSInstrumented
open class ComponentsWebViewFragment : FMFCacheViewFragment(), View.OnClickListener {

    /**
     * Stays null until configureWebView runs in onViewCreated, so every accessor here uses safe
     * calls, and calls made before then do nothing.
     */
    var webController: AgentWebHolder? = null
    /**
     * Read once for setup, but targetUrl, autoClearCache, enableCookie and currency are read again
     * on each load, so later changes to those still apply.
     */
    protected var builder: WebViewBuilder? = null

    /**
     * Created only when the holder produced a WebView, and updated with the URL on each page
     * start, page finish and history update.
     */
    private var jsBridge: JsBridgeManager? = null
    /**
     * Assigned as a side effect of createWebChromeClient, so onActivityResult forwards nothing
     * before setup.
     */
    private var chromeClient: FileChooserWebChromeClient? = null
    private var webViewClient: MiddleWareWebClient? = null

    // ========== 回调属性 ==========

    protected var titleCallback: ((String) -> Unit)? = null
    private var progressCallback: ((Boolean, Int) -> Unit)? = null
    /**
     * Passed to setNavigationCallback once in configureWebView, so a later call to
     * setNavigationBarController does not reach the holder.
     */
    private var navigationBarController: ((String) -> Unit)? = null
    var resourceRequestCallback: ((WebView, WebResourceRequest) -> Unit)? = null

    /**
     * Without a builder, setup keeps default behaviour: the WebView is full height and no URL is
     * loaded.
     */
    fun setWebViewBuilder(builder: WebViewBuilder) {
        this.builder = builder
    }

    fun setWebTitleCallback(onReceiveWebTitle: ((String) -> Unit)?) {
        titleCallback = onReceiveWebTitle
    }

    fun setProgressCallback(onBuilderChanged: ((Boolean, Int) -> Unit)?) {
        progressCallback = onBuilderChanged
    }

    fun setNavigationBarController(navigationBarController: ((String) -> Unit)?) {
        this.navigationBarController = navigationBarController
    }

    // ========== 扩展方法 ==========

    private fun createPermissionHandler(): UrlPermissionCheck = PermissionHandler()

    private fun createWebChromeClient(): MiddlewareWebChromeClient {
        // Keeping the client lets onActivityResult forward results to it. The title lambda reads
        // titleCallback only when it fires, so setWebTitleCallback still works after setup.
        return FileChooserWebChromeClient(this, this.builder).apply {
            chromeClient = this
            titleCallback = { title -> this@ComponentsWebViewFragment.titleCallback?.invoke(title) }
        }
    }

    /**
     * 创建 WebViewClient
     */
    fun createWebViewClient(): MiddlewareWebClientBase? {
        // Each override calls super first, so MiddleWareWebClient handles the event before the URL
        // is tracked.
        webViewClient = object : MiddleWareWebClient(this@ComponentsWebViewFragment, this@ComponentsWebViewFragment.builder) {
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                this@ComponentsWebViewFragment.jsBridge?.setCurrentUrl(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@ComponentsWebViewFragment.jsBridge?.setCurrentUrl(url)
                // Leaves the progress container visible for every progress type, even when
                // onPageStarted hid it.
                this@ComponentsWebViewFragment.showProgressView()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@ComponentsWebViewFragment.jsBridge?.setCurrentUrl(url)
                if (url == this@ComponentsWebViewFragment.builder?.targetUrl) {
                    this@ComponentsWebViewFragment.updateProgressVisibility()
                }
            }
        }
        // progressCallback is captured once here. Calling setProgressCallback after setup does not
        // reach this client.
        webViewClient?.titleBarListener = progressCallback
        return webViewClient
    }

    /**
     * 更新进度条显示
     */
    open fun updateProgressVisibility() {
        // A centre full-screen progress type hides the top container (GONE). Any other type shows
        // it.
        if (WebViewProgressType.isShowCenterFullProgress(builder?.progressType)) {
            progressView?.visibility = View.GONE
        } else {
            progressView?.visibility = View.VISIBLE
        }
    }

    /**
     * 显示进度条
     */
    open fun showProgressView() {
        progressView?.visibility = View.VISIBLE
    }

    /**
     * Fixed to this base class, so subclasses report the same name unless they override it.
     */
    override fun getPageName(): String = ComponentsWebViewFragment::class.java.simpleName

    /**
     * Looked up again on each access, so it is null before setup.
     */
    private val progressView: FrameLayout?
        get() = webController?.webViewHolder?.progressView

    // ========== 生命周期方法 ==========

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // configureWebView casts the root view to LinearLayout, so a subclass that overrides this
        // must still return one or the cast throws.
        return LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so that view is non-null when configureWebView reads it.
        setupWebView()
    }

    override fun onResume() {
        // Also releases PermissionHelper on every resume, after the WebView and the fragment have
        // resumed.
        webController?.webViewHolder?.webView?.onResume()
        super.onResume()
        PermissionHelper.release()
    }

    override fun onPause() {
        webController?.webViewHolder?.webView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The holder's destroy callback runs when the view is destroyed, not the fragment, and
        // webController keeps its reference.
        webController?.lifecycleCallback?.onDestroy()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        chromeClient?.handleActivityResult(requestCode, resultCode, data)
    }

    // ========== 点击事件处理 ==========

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only reports the click to the tracking libraries. No view-specific action happens here.
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // ========== WebView 配置 ==========

    fun getWebView(): WebView? {
        return webController?.webViewHolder?.webView
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        // Without a view the method returns early, so webController stays null and all later
        // WebView calls do nothing.
        val rootView = view ?: return

        // Clients are added in order: the default clients, then the builder's business clients,
        // then this fragment's chrome client, the URL-tracking client and JsTransportWebClient.
        // config().ready().create() finishes the chain.
        webController = AgentWebHolder.with(
            CommonConfig2.getApplication(),
            this
        )
            .setup(rootView as LinearLayout, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            .createIndicator(
                WebViewProgressType.isShowTopHorizontalProgress(builder?.progressType),
                ContextCompat.getColor(requireContext(), builder?.colorId ?: R.color.U)
            )
            .setWebClient(MiddlewareWebClient())
            .setWebChromeClient(DefaultWebChromeClient())
            .setPermissionInterceptor(createPermissionHandler())
            .setSecurityType(AgentWebHolder.SecurityType.STRICT_CHECK)
            .setNavigationCallback(navigationBarController).apply {
                // Each optional builder part is attached only when it is non-null.
                builder?.errorView?.let { setEmptyView(it) }
                builder?.commonJsAction?.let { setWebActionCallback(it) }
                builder?.businessMiddleWareWebClient?.let { addWebClient(it) }
                builder?.businessMiddlewareWebChrome?.let { addWebChromeClient(it) }

                // 设置 headers
                if (!builder?.headers.isNullOrEmpty()) {
                    // Headers go with targetUrl as it stands at configure time, and only when the
                    // map has entries.
                    setUrlWithHeaders(builder?.targetUrl, builder?.headers)
                }
            }
            .addWebChromeClient(createWebChromeClient())
            .addWebClient(createWebViewClient())
            .addWebClient(JsTransportWebClient(this, this.builder)).apply {
                // Each non-null entry of jsInterfaceMap is registered as an intent handler under
                // its own key, and null values are skipped.
                builder?.jsInterfaceMap?.keys?.forEach { key ->
                    builder?.jsInterfaceMap?.get(key)?.let { addIntentHandler(key, it) }
                }
            }
            .config().ready().create()

        // 移除不安全的接口
        getWebView()?.removeJavascriptInterface("searchBoxJavaBridge_")
        // Removed after create(), so any registration of these names during creation is undone.
        getWebView()?.removeJavascriptInterface("accessibility")
        getWebView()?.removeJavascriptInterface("accessibilityTraversal")

        // 配置 WebSettings
        webController?.webSettingsProvider?.webSettings?.apply {
            // Applied to the holder's WebSettings after creation, so these values win over any the
            // chain set earlier.
            setSupportZoom(true)
            builtInZoomControls = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            useWideViewPort = true
            loadWithOverviewMode = true
            allowFileAccess = true
            domStorageEnabled = true
            javaScriptEnabled = true
            // A suffix is appended to the existing agent. With an empty product group and language
            // "en" it reads "(EN; version; deviceId)". Otherwise it reads "(MICAPP; GROUP; EN;
            // version; deviceId)". Locale.US keeps the uppercasing free of locale-specific rules
            // such as the Turkish i.
            userAgentString = if (TextUtils.isEmpty(CommonConfig2.getProductGroup())) {
                "$userAgentString (${CommonConfig2.getLanguage()?.uppercase(Locale.US)}; " +
                    "${AppUtils.getVersionName()}; ${DeviceIdHelper.getDeviceId()})"
            } else {
                "$userAgentString (MICAPP; ${CommonConfig2.getProductGroup()?.uppercase(Locale.US)}; " +
                    "${CommonConfig2.getLanguage()?.uppercase(Locale.US)}; " +
                    "${AppUtils.getVersionName()}; ${DeviceIdHelper.getDeviceId()})"
            }
            // Logs the full agent string, device id included, at error level.
            Logger2.error(getPageName(), userAgentString)
        }
    }

    /**
     * 设置 WebView - 在 onViewCreated 中调用
     */
    private fun setupWebView() {
        configureWebView()
        val webView = webController?.webViewHolder?.webView
        if (webView != null) {
            // attachToWebView runs immediately, so the bridge is live before the first load below.
            jsBridge = JsBridgeManager(webView).apply { attachToWebView() }
        }
        // When there is no builder the WebView fills the parent.
        setWebViewHeight(builder?.webViewMatchParent ?: true)
        getWebView()?.let { builder?.sensorTrack?.invoke(it) }
        // A null or blank target skips the first load, and setUrlAndLoad can start one later.
        if (!builder?.targetUrl.isNullOrBlank()) {
            loadUrl()
        }
    }

    // ========== 高度 ==========

    private fun setWebViewHeight(isMatch: Boolean) {
        // Only the height changes. If the WebView has no layout params, nothing happens.
        getWebView()?.layoutParams?.apply {
            height = if (isMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    // ========== 缓存管理 ==========

    private fun clearWebHistoryAndCache() {
        // Runs only when autoClearCache is exactly true. clearCache(true) also deletes the disk
        // cache files.
        if (builder?.autoClearCache == true) {
            getWebView()?.clearHistory()
            getWebView()?.clearCache(true)
        }
    }

    // ========== 公开方法 ==========

    fun setUrlAndLoad(url: String?) {
        // With a null builder the URL is not stored, and prepareUrlLoad then loads "".
        builder?.targetUrl = url
        loadUrl()
    }

    fun addJsInterface(key: String, obj: Any) {
        webController?.jsInterfaceHolder?.addJavascriptInterface(key, obj)
    }

    /**
     * Back is always consumed, even when there is no history, in which case the activity finishes.
     * Other keys return false.
     */
    open fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return true
        }
        return false
    }

    fun handleBackPress() {
        if (getWebView()?.canGoBack() == true) {
            getWebView()?.goBack()
        } else {
            // History and cache are cleared before the activity finishes, but only when
            // autoClearCache is set.
            clearWebHistoryAndCache()
            activity?.finish()
        }
    }

    /**
     * 执行 JavaScript 代码
     * @param js 要执行的 JS 脚本
     * @param callback 执行结果回调 (可选)
     */
    fun callWebViewJs(js: String?, callback: android.webkit.ValueCallback<String>? = null) {
        // Null or empty scripts are ignored. Evaluation goes through the holder's jsBridge, not
        // the JsBridgeManager field.
        if (TextUtils.isEmpty(js)) return
        webController?.jsBridge?.evaluate(js, callback)
    }

    /**
     * 调用网页 JavaScript 函数
     * @param method 函数名
     * @param params 参数列表
     */
    fun callJsMethod(method: String?, vararg params: String) {
        if (!TextUtils.isEmpty(method)) {
            // The params are spread as separate arguments, and a null or empty method name is
            // ignored.
            webController?.jsBridge?.callJsFunction(method, *params)
        }
    }

    // ========== 工具方法 ==========

    open fun loadUrl() {
        // The progress container is shown before the cookie sync and the load begin.
        showProgressView()
        prepareUrlLoad()
    }

    fun prepareUrlLoad() {
        syncCookies(builder?.targetUrl)
        // A null target becomes an empty URL.
        webController?.loadUrl(builder?.targetUrl ?: "")
    }

    fun syncCookies(url: String?) {
        // Every load wipes all cookies for every site, whether or not enableCookie is set.
        val cookieManager: CookieManager = CookieManager.getInstance().apply {
            setAcceptCookie(true)
            removeAllCookie()
            removeSessionCookie()
            flush()
        }

        // Each load also clears history and cache when autoClearCache is on.
        clearWebHistoryAndCache()

        if (builder?.enableCookie == true) {
            // A URL that okhttp cannot parse gives host "", and the stored cookies are looked up
            // under that empty host.
            val host = url?.toHttpUrlOrNull()?.host ?: ""
            val cookies = FMFCookieManager.getCookies(host)

            if (!url.isNullOrEmpty()) {
                for (i in cookies.indices) {
                    Logger2.error("CookieManager", cookies[i].name)
                    // Each stored cookie is set against the full URL as its string form plus ";".
                    cookieManager.setCookie(url, cookies[i].toString() + ";")
                }
                cookieManager.setCookie(url, "session-only=false")

                // 设置币种 Cookie
                cookieManager.setCookie(url, buildCurrencyCookie(url, builder?.currency ?: "USD"))
            }
            // The flush happens only on the enableCookie path. Otherwise the earlier flush has
            // already saved the wipe.
            cookieManager.flush()
        }
    }

    private class PermissionHandler : UrlPermissionCheck {
        /**
         * Returns false for every URL, permission list and action.
         */
        override fun check(url: String?, permissions: Array<String>?, action: String?): Boolean = false
    }
}
