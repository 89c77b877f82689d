/*
 * Hosts a web page inside a fragment. Once the view exists, init stores the target URL and
 * progress style, builds an AgentWebHolder around the root LinearLayout and tunes its WebSettings.
 * It then calls refresh, which copies the cookies held for the URL's host into the WebView cookie
 * store before loading the page. Page events pass through a middleware web client that hides or
 * shows the web container according to the progress style, and through a chrome client that
 * reports titles and activity results. Pause, resume and destroy are forwarded to the holder, and
 * every method that touches it tolerates a null holder before init.
 */
package com.britevik.suppliers.components.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import app.App
import app.common.ToastUtils
import app.config2.CommonConfig2
import app.permission.UrlPermissionCheck
import app.tracking.ViewClickTracker
import app.webbridge.WebActionCallback

import account.bridge.AccountBridge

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
import com.prirator.frame.webview.utils.WebViewLogger
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.model.WebConfigType
import com.britevik.router.Router
import com.britevik.suppliers.components.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.widget_common.base.BaseCacheViewFragment
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Deprecated(message = "Use ComponentsWebViewFragment")
open class CommonWebFragment : BaseCacheViewFragment(), View.OnClickListener {

    /**
     * Null until initWebView builds it; the webView and webViewContainer getters and most public
     * methods read through it, so calls made before init do nothing.
     */
    var agentWeb: AgentWebHolder? = null
    /**
     * Chrome client created in initWebView; it receives page titles, activity results and the file
     * chooser results passed on by handleActivityResult.
     */
    private var resultHandler: CommonWebChromeClient? = null
    private var targetUrl: String? = null
    /**
     * TOP_HORIZONTAL adds a top progress bar when the holder is built, while CENTER_FULL hides the
     * web container from page start until page finish.
     */
    private var progressType: ProgressType? = null

    /**
     * Optional clients supplied by the caller of init; they are added to the holder ahead of the
     * fragment's own clients.
     */
    private var middleWareWebClient: MiddlewareWebClientBase? = null
    private var middleWareWebChrome: MiddlewareWebChromeClient? = null

    /**
     * Receives every title the chrome client reports; set through setOnReceiveWebTitle.
     */
    private var webTitleCallback: Function1<String?, Unit>? = null

    var titleCallback: Function1<String, Unit>? = null
    var retryCallback: Function0<Unit>? = null

    /**
     * Lazy so requireContext runs only after the fragment is attached; first touched by
     * setEmptyPageText during init.
     */
    private val emptyView by lazy { createEmptyView() }
    private val pageService by lazy { createPageService() }
    /**
     * Passed as the second argument to openPage when the page asks to share a URL; written by
     * onWebTitleChanged.
     */
    private var currentUrl = ""
    /**
     * Native side of the page bridge, handed to the holder through setWebActionCallback.
     */
    private val webListener = object : WebActionCallback {
        override fun showNativeTitle(title: String, agentWeb: AgentWebHolder?) {
            titleCallback?.invoke(title)
        }

        override fun openLogin(agentWeb: AgentWebHolder?) {
            // The login screen is opened for a result, which comes back through onActivityResult
            // and is passed on to resultHandler.
            Router.getInstance().createRouteMeta("LoginActivity").withBoolean("backAble", true)
                    .navigateForResult(this@CommonWebFragment, 10021)
        }

        override fun openRegister(agentWeb: AgentWebHolder?) {
        }

        override fun closeWebView(msg: String, agentWeb: AgentWebHolder?) {
            // An empty message skips the toast, but the host activity is finished either way.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(activity, msg)
            }
            activity?.finish()
        }

        override fun routeUri(uri: String, agentWeb: AgentWebHolder?) {
        }

        override fun openWithBrowser(url: String, agentWeb: AgentWebHolder?) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Starting an activity from an Application context needs a new task, so the flag is
            // added only in that case.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }

        override fun shareUrl(url: String, agentWeb: AgentWebHolder?) {
            pageService.openPage(activity, url, currentUrl)
        }

        override fun setPairValue(key: String, value: String, agentWeb: AgentWebHolder?) {
        }

        override fun getPairValue(key: String, backFunction: String, agentWeb: AgentWebHolder?) {
        }

        override fun removePairValue(key: String, agentWeb: AgentWebHolder?) {
        }

        override fun hideNativeTitle(agentWeb: AgentWebHolder?) {
            retryCallback?.invoke()
        }
    }
    /**
     * Handed to the holder as its permission interceptor; this default answers false to every
     * check, and subclasses may assign another because the property is protected and mutable.
     */
    protected var permissionHandler: UrlPermissionCheck = object : UrlPermissionCheck {
        override fun check(url: String?, permissions: Array<String>?, action: String?): Boolean {
            return false
        }
    }

    val webView: WebView?
        get() = agentWeb?.webViewHolder?.webView

    val webViewContainer: FrameLayout?
        get() = agentWeb?.webViewHolder?.container

    override fun getPageName(): String {
        return CommonWebFragment::class.java.simpleName
    }

    override fun onCreateCacheView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initWebView casts this root view to LinearLayout, so the layout's root must be one.
        return inflater.inflate(R.layout.N0, container, false)
    }

    /**
     * Takes effect only once agentWeb exists; before init the call is dropped.
     */
    fun addJsInterface(key: String, obj: Any) {
        agentWeb?.jsInterfaceHolder?.addJavascriptInterface(key, obj)
    }

    open fun handleBackPress() {
        // Steps back through the WebView history first; only when there is no earlier page is
        // onClearWebState called and the activity finished.
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
        } else {
            onClearWebState()
            activity?.finish()
        }
    }

    open fun onClearWebState() {
        // do nothing
    }

    open fun callJsMethod(method: String?, vararg params: String) {
        // Null or empty method names are ignored; the params are spread, so each string becomes a
        // separate JS argument.
        if (TextUtils.isEmpty(method)) return
        agentWeb?.jsBridge?.callJsFunction(method, *params)
    }

    fun syncCookies(url: String?) {
        // Wipes every WebView cookie, then writes the cookies FMFCookieManager returns for the
        // URL's host, so the store holds only those afterwards.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookie()
        cookieManager.removeSessionCookie() // 移除
        cookieManager.flush()
        onClearWebState()

        // A null or unparsable URL gives an empty host; with a null or empty URL nothing is
        // written and the store stays cleared.
        val httpUrl = url?.toHttpUrlOrNull()
        val host = if (null == httpUrl) "" else httpUrl.host
        val cookies = FMFCookieManager.getCookies(host)
        if (url != null && url.isNotEmpty()) {
            // Each cookie is written against the full URL with a trailing semicolon, and a
            // session-only=false entry is added after them.
            for (i in cookies.indices) {
                Logger2.error("CookieManager", cookies[i].toString())
                cookieManager.setCookie(url, cookies[i].toString() + ";")
            }
            cookieManager.setCookie(url, "session-only=false") // 指定不销毁
        }
        // Flushed so the writes are stored before loadTargetUrl loads the page right after.
        cookieManager.flush()
    }

    /**
     * Built afresh on each call and added last to the holder's client chain; it toggles container
     * visibility around page loads and lets the account bridge claim navigation requests.
     */
    protected fun createMiddleWareWebClient(): MiddlewareWebClientBase {
        return object : MiddlewareWebClientBase() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                WebViewLogger.logWarn(TAG, "mMiddleWareWebClient -- >  onPageStarted:$url")
                // With CENTER_FULL the container is hidden here and made visible again in
                // onPageFinished.
                updateWebViewVisibility()

                // A null URL is reported as an empty string.
                DevToolsManager.dispatchWebConfig(url ?: "", WebConfigType.URL)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                WebViewLogger.logWarn(TAG, "mMiddleWareWebClient -- >  onPageFinished:$url")
                showWebView()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                WebViewLogger.logWarn(TAG, "mMiddleWareWebClient -- >  shouldOverrideUrlLoading:$url")
                return super.shouldOverrideUrlLoading(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                WebViewLogger.logWarn(TAG, "mMiddleWareWebClient -- >  shouldOverrideUrlLoading(L):${request?.url}")
                // When the account bridge handles the request, returning true stops the WebView
                // from loading it; otherwise the decision passes to the superclass.
                if (pageService.shouldOverrideUrl(activity, request, view)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Errors are only logged; the page is not reloaded and the empty view is not shown
                // from here.
                WebViewLogger.logWarn(
                    TAG,
                    "mMiddleWareWebClient -- >  onReceivedError ," + "errorCode = " + error?.errorCode +
                            " ,description = " + error?.description + " "
                )
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                WebViewLogger.logWarn(TAG, "mMiddleWareWebClient -- >  onReceivedSslError")
                if (CommonConfig2.isTestMode()) {
                    handler?.proceed()
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }
    }

    /**
     * The defaults read the arguments written by newInstance and newInstanceWithTitle; a missing
     * or non-ProgressType progress entry falls back to TOP_HORIZONTAL. It must run after the view
     * is created, since initWebView returns early without one.
     */
    fun init(
        targetUrl: String? = arguments?.getString("targetUri"),
        progressType: ProgressType? = (arguments?.getSerializable("intent_key_web_page_progress_type") as? ProgressType)
            ?: ProgressType.TOP_HORIZONTAL,
        businessMiddleWareWebClient: MiddlewareWebClientBase? = null,
        businessMiddleWareWebChrome: CommonWebChromeClient? = null,
        isWebViewMatchParent: Boolean = true
    ) {
        this.targetUrl = targetUrl
        this.progressType = progressType
        this.middleWareWebClient = businessMiddleWareWebClient
        this.middleWareWebChrome = businessMiddleWareWebChrome

        // The empty view text is set before the holder is built. The holder must exist before the
        // match-parent and analytics calls that read webView, and refresh loads the page last.
        setEmptyPageText()
        initWebView()
        setWebViewMatchParent(isWebViewMatchParent)
        // Registers the WebView with the analytics SDK; webView is still null here if initWebView
        // returned early.
        SensorsDataAPI.sharedInstance().showUpX5WebView(webView, true);
        refresh()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Without a root view nothing is built and agentWeb stays null, so the rest of init mostly
        // has no effect.
        if (view == null) {
            return
        }
        resultHandler = CommonWebChromeClient(this)
        resultHandler?.titleCallback = {
            onWebTitleChanged(it)
        }

        // Both chains list the business clients before the fragment's own chrome client and web
        // client.
        val agentBuilder = AgentWebHolder
            .with(App.getAppContext(), this)
            .setup(view as LinearLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .createIndicator(
                ProgressType.isTopHorizontal(progressType),
                context?.resources?.getColor(R.color.r0) ?: Color.WHITE
            )
            .setWebClient(MiddlewareWebClient())
            .setWebChromeClient(DefaultWebChromeClient())
            .setPermissionInterceptor(permissionHandler)
            .setWebActionCallback(webListener)
            .setSecurityType(AgentWebHolder.SecurityType.STRICT_CHECK)
            .setEmptyView(emptyView)

            .addWebChromeClient(middleWareWebChrome)
            .addWebChromeClient(resultHandler)

            .addWebClient(middleWareWebClient)
            .addWebClient(createMiddleWareWebClient())

        // Every JS object from the account bridge is registered under its map key, and null
        // entries are skipped.
        val addJsInterfaces = ExpandListenerManager.getListener(AccountBridge::class.java)
            .getWebViewJsObject(this)
        for (key in addJsInterfaces.keys) {
            val item = addJsInterfaces[key]
            if (item != null) {
                agentBuilder.addIntentHandler(key, item)
            }
        }

        // agentWeb is assigned only here, so every null-safe call elsewhere depends on this line
        // having run.
        agentWeb = agentBuilder.config()
            .ready()
            .create()
        webView?.removeJavascriptInterface("searchBoxJavaBridge_")
        webView?.removeJavascriptInterface("accessibility")
        webView?.removeJavascriptInterface("accessibilityTraversal")

        // If the settings provider is not an AgentWebSettings, the cast yields null and none of
        // the settings below are applied.
        val settings = agentWeb?.webSettingsProvider as? AgentWebSettings
        settings?.webSettings?.let {
            // 是否支持双击放大缩小
            it.setSupportZoom(true)
            it.builtInZoomControls = true

            // 适应新DOM / HTML5 html 标签
            it.domStorageEnabled = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            it.useWideViewPort = true
            it.loadWithOverviewMode = true

            //支持访问本地文件
            it.allowFileAccess = true
            // File URLs may be loaded, but scripts in them cannot read other file URLs or content
            // from any other origin.
            it.allowFileAccessFromFileURLs = false
            it.allowUniversalAccessFromFileURLs = false

            it.domStorageEnabled = true
            it.javaScriptEnabled = true

            // Appends the upper-cased product name, app version and device id in parentheses; a
            // null product name is printed as "null" by the string template.
            it.userAgentString =  it.userAgentString +
                    " (${CommonConfig2.getProductName()?.uppercase()}; ${AppUtils.versionName};" +
                    " ${DeviceIdHelper.getDeviceId()})"

            Logger2.error("CommonWebFragment", it.userAgentString)
        }
    }

    private fun onWebTitleChanged(it: String?) {
        // A null title is stored as an empty string but passed to webTitleCallback unchanged.
        currentUrl = it ?: ""
        webTitleCallback?.invoke(it)
    }

    fun setOnReceiveWebTitle(onReceiveWebTitle: Function1<String?, Unit>?) {
        webTitleCallback = onReceiveWebTitle
    }

    private fun setEmptyPageText() {
        emptyView.setPageStatusText(getString(R.string.G3))
    }

    private fun loadTargetUrl() {
        // Cookies are synced before loadUrl so the first request already carries them.
        syncCookies(targetUrl)
        agentWeb?.loadUrl(targetUrl)
    }

    private fun createEmptyView(): SupplierPageEmptyView {
        // Tapping the empty view's link or refresh control reruns refresh, which reloads the
        // current targetUrl.
        return SupplierPageEmptyView(requireContext()).apply {
            setLinkOrRefreshOnClickListener {
                refresh()
            }
        }
    }

    /**
     * value is the integer form that fromValue matches against.
     */
    enum class ProgressType(var value: Int) {

        NONE(-1), TOP_HORIZONTAL(0), CENTER_FULL(1);

        companion object {
            fun fromValue(value: Int?): ProgressType {
                // Null or unknown values map to NONE; for example, fromValue(1) gives CENTER_FULL
                // and fromValue(7) gives NONE.
                return values().find { value != null && it.value == value } ?: NONE
            }

            fun isCenterFull(type: ProgressType?): Boolean {
                return type == CENTER_FULL
            }

            fun isTopHorizontal(type: ProgressType?): Boolean {
                return type == TOP_HORIZONTAL
            }
        }
    }

    /**
     * Same bridge lookup as in initWebView; through the lazy pageService it is fetched on the
     * first share or URL override.
     */
    private fun createPageService(): AccountBridge {
        return ExpandListenerManager.getListener(AccountBridge::class.java)
    }

    companion object {

        var TAG = CommonWebFragment::class.java.simpleName

        /**
         * Writes the argument keys that init reads by default; onViewCreated then calls init
         * because the arguments are non-null.
         */
        fun newInstance(url: String?, type: ProgressType?): CommonWebFragment {
            return CommonWebFragment().apply {
                arguments = Bundle().apply {
                    putString("targetUri", url)
                    putSerializable("intent_key_web_page_progress_type", type)
                }
            }
        }

        /**
         *  @param showNativeTitle h5 是否需要显示 native title
         */
        fun newInstanceWithTitle(
            url: String?, title: String?, showNativeTitle: Boolean?,
            type: ProgressType?
        ): CommonWebFragment {
            return CommonWebFragment().apply {
                arguments = Bundle().apply {
                    putString("targetUri", url)
                    // init itself reads only the targetUri and progress type keys from this
                    // bundle.
                    putString("tittle", title)
                    // A null flag is stored as true.
                    putBoolean("intent_key_web_page_is_show_native_title", showNativeTitle ?: true)
                    putSerializable("intent_key_web_page_progress_type", type)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // todo 这里为啥要先判断
        if (arguments != null) {
            init()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    open fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        resultHandler?.handleFileChooserResult(requestCode, resultCode, intent)
    }

    private fun showWebView() {
        webViewContainer?.visibility = View.VISIBLE
    }

    private fun updateWebViewVisibility() {
        // Hidden only for CENTER_FULL; every other type keeps the container visible while loading.
        if (ProgressType.isCenterFull(progressType)) {
            webViewContainer?.visibility = View.GONE
        } else {
            webViewContainer?.visibility = View.VISIBLE
        }
    }

    fun refresh() {
        // The container is made visible before loading, so one hidden by an earlier CENTER_FULL
        // load is shown again.
        showWebView()
        loadTargetUrl()
    }

    fun setWebViewMatchParent(isMatch: Boolean) {
        // Only the height changes, and nothing happens before the WebView exists or when it has no
        // layout params.
        webView?.layoutParams?.apply {
            height = if (isMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    fun loadUrl(url: String?) {
        // Replacing the target makes later refreshes, including those from the empty view, reload
        // this URL.
        targetUrl = url
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results, including the one from the login screen opened for result, are passed on to the
        // chrome client.
        resultHandler?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        ViewClickTracker.trackViewOnClick(v)
    }

    override fun onDestroyView() {
        // The holder is told before the superclass tears down the view; onPause and onResume
        // forward to it in the same order.
        agentWeb?.lifecycleCallback?.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        agentWeb?.lifecycleCallback?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.lifecycleCallback?.onResume()
        super.onResume()
    }
}
