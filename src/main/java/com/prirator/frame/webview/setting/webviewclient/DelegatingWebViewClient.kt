/*
 * A delegate, when set, is the only handler for each callback and its result is returned; with
 * none, the platform default runs. The delegate comes from the constructor and can be swapped
 * later, which changes only the callbacks that arrive after the swap.
 */
package com.prirator.frame.webview.setting.webviewclient

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebViewClient that hands each callback on to its delegate, or to the WebViewClient default
 * when it has none. Subclasses override a callback and call super to pass it on.
 */
open class DelegatingWebViewClient(private var delegate: WebViewClient?) : WebViewClient() {

    /**
     * This is open so a subclass can act when a delegate is set. It accepts only a non-null client
     * and stores it through setDelegateUnchecked.
     */
    open fun setDelegate(delegate: WebViewClient) {
        setDelegateUnchecked(delegate)
    }

    /**
     * This setter is final and takes null. Null sends every later callback to the WebViewClient
     * defaults, and no subclass override of setDelegate runs.
     */
    fun setDelegateUnchecked(delegate: WebViewClient?) {
        this.delegate = delegate
    }

    /**
     * The delegate's Boolean answer is returned as it is, false included. Super is asked only when
     * there is no delegate.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        delegate?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        delegate?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(view, url)

    /**
     * The delegate's call yields Unit, never null, so super runs only when there is no delegate,
     * not after the delegate as well.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        delegate?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        delegate?.onPageFinished(view, url) ?: super.onPageFinished(view, url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        delegate?.doUpdateVisitedHistory(view, url, isReload) ?: super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        delegate?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        delegate?.onReceivedHttpError(view, request, errorResponse) ?: super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        delegate?.onReceivedSslError(view, handler, error) ?: super.onReceivedSslError(view, handler, error)
    }

    /**
     * This uses an if rather than ?: because the delegate may return null to let the request load
     * normally. With ?:, that null would also send the request to super.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        if (delegate != null) delegate?.shouldInterceptRequest(view, request) else super.shouldInterceptRequest(view, request)
}
