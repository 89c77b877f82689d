/*
 * Builds a system WebView and everything around it in one pass. Option collects the settings
 * through chained setters, and create() runs the AgentWebHolder constructor. The constructor nests
 * the web view, a hidden full-page progress frame, the error view and an optional top progress bar
 * in a container, adds the container to the parent, links the client chains and registers the
 * JavaScript objects; create() then loads the URL if one was set. Afterward the holder exposes the
 * view through webViewHolder, page objects through jsInterfaceHolder and lifecycle forwarding
 * through lifecycleCallback. Clients and objects are read only at creation, so setters called
 * after create() do not affect the built holder.
 */
package com.prirator.frame.webview.setting

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import app.permission.UrlPermissionCheck
import app.webbridge.WebActionCallback
import app.webbridge.WebBridgeFactory
import app.webview2.WebSecurityChecker
import app.webview2.WebViewSecurityHandler
import com.prirator.frame.webview.setting.webchromeclient.DefaultWebChromeClient
import com.prirator.frame.webview.setting.webchromeclient.MiddlewareWebChromeClient
import com.prirator.frame.webview.setting.websettings.AgentWebSettings
import com.prirator.frame.webview.setting.webviewclient.MiddlewareWebClientBase
import com.prirator.frame.webview.utils.WebViewJsBridge
import handler.IntentHandlerProvider

/**
 * A WebView put into a container with its progress bar, error view, client chains and JavaScript
 * objects. Built with AgentWebHolder.with(context, fragment)...config().ready().create().
 */
class AgentWebHolder private constructor(option: Option) {

    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    /** The web view, the frame that holds it, and the full-page progress frame over it. */
    class WebViewHolder(val webView: WebView, val container: FrameLayout, val progressView: FrameLayout)

    /** Adds objects the page reaches as window.<name>. */
    inner class JsInterfaceHolder {
        fun addJavascriptInterface(name: String, obj: Any) {
            (obj as? handler.IntentHandler)?.agentWeb = this@AgentWebHolder
            webViewHolder.webView.addJavascriptInterface(obj, name)
        }
    }

    /** Forwards the host's lifecycle to the web view. */
    inner class LifecycleCallback {
        fun onResume() = webViewHolder.webView.onResume()

        fun onPause() = webViewHolder.webView.onPause()

        fun onDestroy() {
            val webView = webViewHolder.webView
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.stopLoading()
            webView.destroy()
        }
    }

    /**
     * Read once at construction; it is null when the fragment has no activity at that moment.
     */
    val activity: Activity? = option.fragment.activity

    val webViewHolder: WebViewHolder

    val webSettingsProvider: AgentWebSettings

    val jsInterfaceHolder = JsInterfaceHolder()

    val jsBridge: WebViewJsBridge

    val lifecycleCallback = LifecycleCallback()

    private val indicator: ProgressBar?

    init {
        val context = option.context
        val webView = WebView(context)
        val container = FrameLayout(context)
        // Children stack in the order they are added, with later ones on top: the web view, the
        // progress frame, the error view and then the indicator.
        container.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Starts hidden and fills the container with a centered spinner. Nothing here shows it; it
        // is exposed through WebViewHolder.progressView.
        val progressView = FrameLayout(context).apply {
            visibility = View.GONE
            addView(ProgressBar(context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        container.addView(progressView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The error view is moved out of any parent it has, since addView rejects a view that
        // already has one. It starts hidden, and EndWebClient toggles it.
        option.emptyView?.let {
            it.visibility = View.GONE
            (it.parent as? ViewGroup)?.removeView(it)
            container.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        indicator = if (option.showIndicator) {
            ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                progressDrawable?.setColorFilter(option.indicatorColor, PorterDuff.Mode.SRC_IN)
                // INDICATOR_HEIGHT is in pixels, as layout params are; the bar spans the full
                // width at the top.
                container.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, INDICATOR_HEIGHT, Gravity.TOP))
            }
        } else {
            null
        }
        // Without a parent the container is built but not attached; null layout params make it
        // fill the parent.
        option.parent?.addView(container, option.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webViewHolder = WebViewHolder(webView, container, progressView)
        webSettingsProvider = AgentWebSettings(webView)
        jsBridge = WebViewJsBridge(webView)

        // The middleware links come first, in the order added, and EndWebClient comes last,
        // wrapping the caller's WebViewClient.
        webView.webViewClient = chain(option.webClients, EndWebClient(option.webClient, option.emptyView))
        (option.chromeClient as? DefaultWebChromeClient)?.permissionCheck = option.permissionCheck
        webView.webChromeClient = chainChrome(option.chromeClients, EndChromeClient(option.chromeClient))

        val objects = ArrayMap<String?, Any?>()
        // Handler objects are created first and javaObjects are added after them, so a Java object
        // under the same name replaces the handler.
        option.intentHandlers.forEach { (name, provider) -> objects[name] = provider.create() }
        objects.putAll(option.javaObjects)
        // The checker gets the mutable map before the loop below registers its entries, so the
        // loop adds whatever the map holds once the checker returns.
        WebSecurityChecker(webView, objects, option.securityType)
            .accept(WebViewSecurityHandler.create(0))
        // Entries with a null name or a null object are skipped.
        objects.forEach { (name, obj) -> if (name != null && obj != null) jsInterfaceHolder.addJavascriptInterface(name, obj) }
    }

    fun loadUrl(url: String?) {
        // A null URL loads an empty string; a null header map becomes an empty one.
        webViewHolder.webView.loadUrl(url.orEmpty())
    }

    fun loadUrl(url: String?, headers: Map<String, String>?) {
        webViewHolder.webView.loadUrl(url.orEmpty(), headers.orEmpty())
    }

    private fun chain(links: List<MiddlewareWebClientBase>, end: WebViewClient): WebViewClient {
        if (links.isEmpty()) return end
        // For links a, b, c this links a to b and b to c. The last link hands off to end through
        // setDelegate, and a is returned as the client the view uses.
        links.zipWithNext { a, b -> a.linkNext(b) }
        links.last().setDelegate(end)
        return links.first()
    }

    private fun chainChrome(links: List<MiddlewareWebChromeClient>, end: WebChromeClient): WebChromeClient {
        if (links.isEmpty()) return end
        links.zipWithNext { a, b -> a.linkNext(b) }
        // Unlike the web client chain, the end client is joined with linkNext.
        links.last().linkNext(end)
        return links.first()
    }

    /** Shows the error view when the page itself fails, and hides it when a page starts. */
    private class EndWebClient(client: WebViewClient?, private val errorView: View?) : MiddlewareWebClientBase(client) {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            errorView?.visibility = View.GONE
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Only a main-frame failure shows the error view; a failed image or script leaves it
            // hidden.
            if (request?.isForMainFrame == true) errorView?.visibility = View.VISIBLE
            super.onReceivedError(view, request, error)
        }
    }

    /** Moves the progress bar along and hides it when the page is loaded. */
    private inner class EndChromeClient(client: WebChromeClient?) : MiddlewareWebChromeClient() {
        init {
            // Links the caller's chrome client as the next one after this end client.
            linkNext(client)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            indicator?.progress = newProgress
            // At 100 the bar hides, and any lower value shows it: a progress of 40 shows the bar
            // 40% filled.
            indicator?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            super.onProgressChanged(view, newProgress)
        }
    }

    /** The settings of an AgentWebHolder to be built. */
    class Option internal constructor(internal val context: Context, internal val fragment: Fragment) {
        /**
         * This stays null unless setup is called, and then the container is not attached anywhere.
         */
        internal var parent: ViewGroup? = null
        internal var layoutParams: ViewGroup.LayoutParams? = null
        internal var showIndicator = false
        internal var indicatorColor = 0
        internal var webClient: WebViewClient? = null
        internal var chromeClient: WebChromeClient? = null
        internal var permissionCheck: UrlPermissionCheck? = null
        internal var securityType = SecurityType.DEFAULT_CHECK
        internal var emptyView: View? = null
        internal val webClients = mutableListOf<MiddlewareWebClientBase>()
        internal val chromeClients = mutableListOf<MiddlewareWebChromeClient>()
        internal val intentHandlers = LinkedHashMap<String, IntentHandlerProvider>()
        internal val javaObjects = LinkedHashMap<String, Any>()
        private var callback: WebActionCallback? = null
        private var navigationBar: ((String) -> Unit)? = null
        private var url: String? = null
        private var headers: Map<String, String>? = null

        fun setup(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun createIndicator(show: Boolean, color: Int) = apply {
            showIndicator = show
            indicatorColor = color
        }

        fun setWebClient(client: WebViewClient?) = apply { webClient = client }

        fun setWebChromeClient(client: WebChromeClient?) = apply { chromeClient = client }

        fun setPermissionInterceptor(check: UrlPermissionCheck?) = apply { permissionCheck = check }

        /** The page reaches the callback through WebJsBridge, added with it as window.FMFWEB (the FMFWEB:// actions). */
        fun setWebActionCallback(callback: WebActionCallback?) = apply {
            this.callback = callback
            // Passes this Option to WebBridgeFactory and registers it under FMFWEB, replacing any
            // handler already added with that name. Each call registers a new factory.
            addIntentHandler("FMFWEB", WebBridgeFactory(this))
        }

        fun getCallback(): WebActionCallback? = callback

        /** Receives the navigation bar settings a page sends (FMFWEB://NavigationBar?params=...). */
        fun setNavigationCallback(navigationBar: ((String) -> Unit)?) = apply { this.navigationBar = navigationBar }

        fun getNavigationBar(): ((String) -> Unit)? = navigationBar

        fun setSecurityType(type: SecurityType) = apply { securityType = type }

        fun setEmptyView(view: View?) = apply { emptyView = view }

        /** Adds a link to the WebChromeClient chain, after those added before. */
        fun addWebChromeClient(client: MiddlewareWebChromeClient?) = apply { client?.let { chromeClients += it } }

        /** Adds a link to the WebViewClient chain, after those added before. */
        fun addWebClient(client: MiddlewareWebClientBase?) = apply { client?.let { webClients += it } }

        /**
         * A later call with the same name replaces the earlier provider.
         */
        fun addIntentHandler(name: String, provider: IntentHandlerProvider) = apply { intentHandlers[name] = provider }

        fun addJavascriptInterface(name: String, obj: Any) = apply { javaObjects[name] = obj }

        /** The page that create() loads, with its request headers. */
        fun setUrlWithHeaders(url: String?, headers: Map<String, String>?) = apply {
            this.url = url
            this.headers = headers
        }

        /**
         * config and ready return this Option unchanged.
         */
        fun config() = this

        fun ready() = this

        /**
         * Builds the holder, then loads the URL given to setUrlWithHeaders, if any. Each call
         * builds a new WebView and relinks the same middleware objects.
         */
        fun create(): AgentWebHolder = AgentWebHolder(this).also { holder ->
            url?.let { holder.loadUrl(it, headers) }
        }
    }

    companion object {
        private const val INDICATOR_HEIGHT = 6

        @JvmStatic
        fun with(context: Context, fragment: Fragment): Option = Option(context, fragment)
    }
}
