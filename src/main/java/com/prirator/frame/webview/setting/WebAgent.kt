/*
 * Builds a Tencent X5 WebView in the same way. Builder collects the settings, and get() runs the
 * WebAgent constructor. The constructor places the web view and an optional top indicator in a
 * container, attaches it to the parent, links the middleware client chains to their end clients,
 * applies the security type and registers the JavaScript objects. Afterward the getters hand out
 * the view holder, the settings, the object registry, JavaScript access and lifecycle forwarding,
 * and loadUrl loads a page. EndChromeClient ends the chrome chain and handles both progress
 * display and location prompts.
 */
package com.prirator.frame.webview.setting

import android.Manifest
import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.permission.UrlPermissionCheck
import com.prirator.frame.webview.setting.chrome.MiddlewareChromeClient
import com.prirator.frame.webview.setting.client.MiddlewareWebClient
import com.prirator.frame.webview.setting.websettings.BaseWebSettings
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * An X5 (TBS) web view put into a parent with its progress indicator, client chains and JavaScript
 * objects: WebAgent.with(context, fragment)...create().prepare().get().
 */
class WebAgent private constructor(builder: Builder) {

    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    /** The web view and the indicator frame over its top. */
    class WebCreator(private val webView: WebView, private val indicator: FrameLayout?) {
        fun getWebView(): WebView = webView

        fun getIndicator(): FrameLayout? = indicator
    }

    /** Adds objects the page reaches as window.<name>. */
    inner class JsObjectHolder {
        /**
         * The platform call takes the object before the name the page uses.
         */
        fun addJavaObject(name: String, obj: Any) = webCreator.getWebView().addJavascriptInterface(obj, name)
    }

    /** Calls into the page's JavaScript. */
    inner class JsAccess {
        fun evaluateJs(js: String?, callback: ValueCallback<String>?) {
            // A null or empty script is not run; the callback, when given, receives the result.
            if (!js.isNullOrEmpty()) webCreator.getWebView().evaluateJavascript(js, callback)
        }

        /** Calls the page function with the params as quoted string arguments. */
        fun callJs(method: String?, vararg params: String) {
            if (method.isNullOrEmpty()) return
            // Each param is wrapped in single quotes, with backslash, quote, CR, LF and the two
            // line-separator characters escaped. For example, callJs("show", "it's", "ok") runs
            // show('it\'s','ok'), and with no params it runs show().
            evaluateJs("$method(${params.joinToString(",") { "'" + it.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "'" }})", null)
        }
    }

    /** Forwards the host's lifecycle to the web view. */
    inner class WebLifeCycle {
        fun onResume() = webCreator.getWebView().onResume()

        fun onPause() = webCreator.getWebView().onPause()

        fun onDestroy() {
            val webView = webCreator.getWebView()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.stopLoading()
            webView.destroy()
        }
    }

    private val webCreator: WebCreator
    private val webSettings: BaseWebSettings
    private val jsObjectHolder = JsObjectHolder()
    private val jsAccess = JsAccess()
    private val webLifeCycle = WebLifeCycle()

    init {
        val context = builder.context
        val webView = WebView(context)
        val container = FrameLayout(context)
        container.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The indicator is a frame holding one horizontal ProgressBar as child 0, which
        // EndChromeClient depends on. It is null when not requested.
        val indicator = if (builder.showIndicator) {
            FrameLayout(context).also { frame ->
                frame.addView(ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                    max = 100
                    progressDrawable?.setColorFilter(builder.indicatorColor, PorterDuff.Mode.SRC_IN)
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // INDICATOR_HEIGHT is in pixels; the frame sits at the top, over the web view.
                container.addView(frame, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, INDICATOR_HEIGHT, Gravity.TOP))
            }
        } else {
            null
        }
        // Without a parent the container is not attached; null layout params make it fill the
        // parent.
        builder.parent?.addView(container, builder.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webCreator = WebCreator(webView, indicator)
        webSettings = BaseWebSettings(webView)

        // With no client set, a plain WebViewClient ends the chain; the middleware links run
        // first, in the order added.
        webView.webViewClient = chain(builder.webClients, builder.webViewClient ?: WebViewClient())
        // The chrome chain always ends in EndChromeClient, since the builder takes no end chrome
        // client of its own.
        webView.webChromeClient = chain(builder.chromeClients, EndChromeClient(indicator, builder.permissionCheck))
        builder.downloadListener?.let { webView.setDownloadListener(it) }
        if (builder.securityType == SecurityType.STRICT_CHECK) {
            // Removes these three interface names from the view. This runs before the objects
            // below are added, so an object added under one of these names is still registered.
            listOf("searchBoxJavaBridge_", "accessibility", "accessibilityTraversal").forEach { webView.removeJavascriptInterface(it) }
        }
        // Objects are added in insertion order, and a repeated name keeps only its last object in
        // the builder's map.
        builder.javaObjects.forEach { (name, obj) -> jsObjectHolder.addJavaObject(name, obj) }
    }

    fun getWebCreator(): WebCreator = webCreator

    fun getWebSettingsConfig(): BaseWebSettings = webSettings

    fun getJsObjectHolder(): JsObjectHolder = jsObjectHolder

    fun getJsAccess(): JsAccess = jsAccess

    fun getWebLifeCycle(): WebLifeCycle = webLifeCycle

    fun loadUrl(url: String?) = webCreator.getWebView().loadUrl(url.orEmpty())

    private fun chain(links: List<MiddlewareWebClient>, end: WebViewClient): WebViewClient {
        if (links.isEmpty()) return end
        links.zipWithNext { a, b -> a.linkNext(b) }
        // Links a to b to c in the order added, joins the last link to end, and returns the first
        // as the client the view uses.
        links.last().linkNext(end)
        return links.first()
    }

    private fun chain(links: List<MiddlewareChromeClient>, end: WebChromeClient): WebChromeClient {
        if (links.isEmpty()) return end
        links.zipWithNext { a, b -> a.linkNext(b) }
        links.last().linkNext(end)
        return links.first()
    }

    /**
     * Moves the indicator along and hides it when the page is loaded; a page's location request is
     * granted unless the permission check intercepts it.
     */
    private class EndChromeClient(private val indicator: FrameLayout?, private val permissionCheck: UrlPermissionCheck?) : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            (indicator?.getChildAt(0) as? ProgressBar)?.progress = newProgress
            // At 100 the indicator hides; below that it shows.
            indicator?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            super.onProgressChanged(view, newProgress)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
            // With no permission check, nothing is intercepted. The origin is allowed when check
            // returns false and denied when it returns true, and the decision is not retained.
            val intercepted = permissionCheck?.check(origin, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), "location") ?: false
            callback?.invoke(origin, !intercepted, false)
        }
    }

    /** The settings of a WebAgent to be built. */
    class Builder internal constructor(internal val context: Context, internal val fragment: Fragment) {
        internal var parent: ViewGroup? = null
        internal var layoutParams: ViewGroup.LayoutParams? = null
        internal var showIndicator = false
        internal var indicatorColor = 0
        internal var downloadListener: DownloadListener? = null
        internal var webViewClient: WebViewClient? = null
        internal var permissionCheck: UrlPermissionCheck? = null
        internal var securityType = SecurityType.DEFAULT_CHECK
        internal val webClients = mutableListOf<MiddlewareWebClient>()
        internal val chromeClients = mutableListOf<MiddlewareChromeClient>()
        internal val javaObjects = LinkedHashMap<String, Any>()

        fun setParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun useIndicator(show: Boolean, color: Int) = apply {
            showIndicator = show
            indicatorColor = color
        }

        fun setDownloadListener(listener: DownloadListener?) = apply { downloadListener = listener }

        fun setWebViewClient(client: WebViewClient?) = apply { webViewClient = client }

        fun setPermissionInterceptor(check: UrlPermissionCheck?) = apply { permissionCheck = check }

        fun setSecurityType(type: SecurityType) = apply { securityType = type }

        /** Adds a link to the WebChromeClient chain, after those added before. */
        fun useMiddlewareWebChrome(client: MiddlewareChromeClient?) = apply { client?.let { chromeClients += it } }

        /** Adds a link to the WebViewClient chain, after those added before. */
        fun useMiddlewareWebClient(client: MiddlewareWebClient?) = apply { client?.let { webClients += it } }

        /**
         * A later call with the same name replaces the earlier object.
         */
        fun addJavascriptInterface(name: String, obj: Any) = apply { javaObjects[name] = obj }

        /**
         * create and prepare return this Builder unchanged.
         */
        fun create() = this

        fun prepare() = this

        /**
         * Each call builds a new WebAgent with a new web view and relinks the same middleware
         * objects.
         */
        fun get(): WebAgent = WebAgent(this)
    }

    companion object {
        private const val INDICATOR_HEIGHT = 6

        @JvmStatic
        fun with(context: Context, fragment: Fragment): Builder = Builder(context, fragment)
    }
}
