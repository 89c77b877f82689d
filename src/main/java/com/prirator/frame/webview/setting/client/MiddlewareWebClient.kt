package com.prirator.frame.webview.setting.client

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * One link of an X5 web view's WebViewClient chain (WebAgent): each callback goes on to the next
 * link, or the client at the end, unless an override handles it without calling super.
 */
open class MiddlewareWebClient : WebViewClient() {
    private var next: WebViewClient? = null

    /** Makes client the next link; returns it so links can be chained. */
    fun linkNext(client: WebViewClient?): WebViewClient? {
        next = client
        return client
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        next?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        next?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        next?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(view, url)

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        next?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        next?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        next?.onReceivedSslError(view, handler, error) ?: super.onReceivedSslError(view, handler, error)
    }
}
