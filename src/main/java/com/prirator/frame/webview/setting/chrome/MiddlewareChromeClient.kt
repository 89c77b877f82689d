package com.prirator.frame.webview.setting.chrome

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * One link of an X5 web view's WebChromeClient chain (WebAgent): each callback goes on to the next
 * link, or the client at the end, unless an override handles it without calling super.
 */
open class MiddlewareChromeClient : WebChromeClient() {
    private var next: WebChromeClient? = null

    /** Makes client the next link; returns it so links can be chained. */
    fun linkNext(client: WebChromeClient?): WebChromeClient? {
        next = client
        return client
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        next?.onProgressChanged(view, newProgress) ?: super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        next?.onReceivedTitle(view, title) ?: super.onReceivedTitle(view, title)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
        next?.onGeolocationPermissionsShowPrompt(origin, callback)
            ?: super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean = next?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
}
