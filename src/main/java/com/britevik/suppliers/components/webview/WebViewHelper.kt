/*
 * Assembles a WebViewBuilder set up for supplier pages. The init block wires, in order, an error
 * view, analytics tracking, URL override, JavaScript bridge objects, injected files, a common JS
 * action handler and the cache setting, using the constructor values. Callers then add a URL and
 * page callbacks through the public methods, which all act on and return the same builder, and
 * fetch it with build(). The callbacks onRetry, jsCallback and pageUrlProvider are read only when
 * the page triggers them, so they can be set after construction.
 */
package com.britevik.suppliers.components.webview

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import account.bridge.AccountBridge
import com.prirator.components.applet.loader.ErrorReporterProvider
import com.prirator.britevik.webview.ComponentsWebViewFragment
import com.prirator.britevik.webview.MicWebViewFragment
import com.prirator.britevik.webview.WebViewBuilder
import com.prirator.britevik.webview.module.WebViewProgressType
import com.britevik.suppliers.components.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import app.webbridge.WebActionCallback

class WebViewHelper(
    var activity: Activity,
    var fragment: Fragment,
    var isUniApp: Boolean = false,
    var orderId: String = ""
) {

    var webView: WebViewBuilder = WebViewBuilder()

    private val service: AccountBridge by lazy { createService() }
    /**
     * Both lazy values are first created during init: emptyView by setError and service by
     * setJsObject; service is used again for every URL override check.
     */
    private val emptyView: SupplierPageEmptyView by lazy { createEmptyView() }

    var onRetry: (() -> Unit)? = null
    var jsCallback: ((String) -> Unit)? = null
    var pageUrlProvider: (() -> String?)? = null

    /**
     * Runs after the property initializers above, so webView already exists. isUniApp and orderId
     * are read only here, so changing them later does not alter what the builder received.
     */
    init {
        setError()
        setSensorTrack()
        setUrlOverride()
        setJsObject()
        setInjectionFile()
        setJsAction()
        setAutoClearCache()
    }

    private fun setError() {
        webView.withErrorView(emptyView)
    }

    private fun setSensorTrack() {
        webView.withSensorTrack {
            showX5WebView(it)
        }
    }

    private fun setUrlOverride() {
        webView.withWebViewOverrideUrlLoading { activity, request, webView ->
            shouldOverrideUrlLoading(activity, request, webView)
        }
    }

    private fun setJsObject() {
        // The map returned by the account bridge is extended in place with the error reporter's
        // bridge objects when isUniApp is true.
        val map = service.getWebViewJsObject(fragment, orderId)
        if (isUniApp) {
            map.putAll(ErrorReporterProvider.bridgeMap())
        }
        webView.withJsInterfaceMap(map)
    }

    private fun setInjectionFile() {
        // Pages that are not uni-app still pass an empty map rather than none.
        val map = HashMap<String, Pair<String, String>>()
        if (isUniApp) {
            map.putAll(ErrorReporterProvider.resourceMap())
        }
        webView.withInjectionFileMap(map)
    }

    private fun setJsAction() {
        // The handler's hooks map to this helper's callbacks: hideNativeTitleBar runs onRetry,
        // showNativeTitleBar passes its string to jsCallback, and getShareTitle returns the
        // pageUrlProvider value or an empty string.
        val callback = WebNavigationJsHandler(
            hideNativeTitleBar = { invokeRetry() },
            showNativeTitleBar = { invokeJsCallback(it) },
            getShareTitle = { getPageUrl() ?: "" }
        )
        webView.withCommonJsAction(callback)
    }

    private fun setAutoClearCache() {
        webView.withAutoClearCache(false)
    }

    // ============================ public ================================

    fun build(): WebViewBuilder {
        // Returns the same builder instance configured in init, not a copy.
        return webView
    }

    fun addCommonJsAction(callback: WebActionCallback): WebViewBuilder {
        return webView.withCommonJsAction(callback)
    }

    fun withProgressType(type: WebViewProgressType): WebViewBuilder {
        return webView.withProgressType(type)
    }

    fun withUrl(url: String): WebViewBuilder {
        return webView.withTargetUrl(url)
    }

    fun withOnPageFinished(callback: (WebView?, String?) -> Unit): WebViewBuilder {
        return webView.withWebViewOnPageFinished(callback)
    }

    fun withOnPageStart(callback: (WebView?, String?, Bitmap?) -> Unit): WebViewBuilder {
        return webView.withWebViewOnPageStart(callback)
    }

    // ============================ private ================================

    private fun refreshFragment(pageMode: SupplierPageEmptyView.PageMode) {
        // The empty view's refresh click reloads according to the fragment's type; any other
        // Fragment subclass gets no reload.
        when (fragment) {
            is ComponentsWebViewFragment -> {
                (fragment as ComponentsWebViewFragment).loadUrl()
            }

            is MicWebViewFragment -> {
                (fragment as MicWebViewFragment).reload()
            }
        }
    }

    private fun createService(): AccountBridge {
        return ExpandListenerManager.getListener(AccountBridge::class.java)
    }

    private fun getPageUrl(): String? {
        return pageUrlProvider?.invoke()
    }

    private fun showX5WebView(webView: WebView) {
        SensorsDataAPI.sharedInstance().showUpX5WebView(webView, true)
    }

    private fun shouldOverrideUrlLoading(
        activity: Activity?,
        request: WebResourceRequest?,
        webView: WebView?
    ): Boolean {
        // The override decision for each navigation comes entirely from the account bridge.
        return service.shouldOverrideUrl(activity, request, webView)
    }

    private fun invokeRetry() {
        onRetry?.invoke()
    }

    private fun invokeJsCallback(functionName: String) {
        jsCallback?.invoke(functionName)
    }

    private fun createEmptyView(): SupplierPageEmptyView {
        return SupplierPageEmptyView(activity).apply {
            setLinkOrRefreshOnClickListener { pageMode ->
                refreshFragment(pageMode)
            }
            setPageStatusText(activity.getString(R.string.G3))
        }
    }
}
