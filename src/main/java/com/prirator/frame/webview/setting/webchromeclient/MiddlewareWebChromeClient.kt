package com.prirator.frame.webview.setting.webchromeclient

import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * One link of the web view's WebChromeClient chain: each callback goes on to the next link (or the
 * client at the end of the chain) unless an override handles it without calling super.
 */
open class MiddlewareWebChromeClient : WebChromeClient() {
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

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean =
        next?.onConsoleMessage(consoleMessage) ?: super.onConsoleMessage(consoleMessage)

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
        next?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean = next?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
        next?.openFileChooser(uploadMsg, acceptType, capture) ?: super.openFileChooser(uploadMsg, acceptType, capture)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        next?.onGeolocationPermissionsShowPrompt(origin, callback) ?: super.onGeolocationPermissionsShowPrompt(origin, callback)
    }
}
