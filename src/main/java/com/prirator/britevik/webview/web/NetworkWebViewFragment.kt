/*
 * Supplies the client hooks for a network-backed web view fragment. These are a permission check,
 * a JsBridgeHandler returned as the chrome client and a MiddlewareWebClient for page events. The
 * handler is stored in resultHandler and forwards page titles to titleCallback. The web client
 * logs each page event, hides the loading view when a page finishes, updates the progress bar when
 * one starts, and then passes the event to the optional page callbacks. The builder must arrive
 * through initBuilder before the base fragment uses it.
 */
package com.prirator.britevik.webview.web

import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.RequiresApi
import app.config2.CommonConfig2
import app.permission.UrlPermissionCheck
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.webview.setting.chrome.MiddlewareChromeClient
import com.prirator.frame.webview.setting.client.MiddlewareWebClient
import com.prirator.britevik.webview.BaseWebViewFragment
import com.prirator.britevik.webview.JsBridgeHandler
import com.prirator.britevik.webview.WebViewBuilder
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView

/**
 * Open so subclasses can override these client hooks; builder must be set through initBuilder
 * before the view is created.
 */
open class NetworkWebViewFragment : BaseWebViewFragment() {
    override fun getPageName() = NetworkWebViewFragment::class.java.simpleName

    /**
     * Each check from this client answers false.
     */
    override fun getWebChromeClient(): UrlPermissionCheck = NoOpPermissionRequest()

    override fun getWebViewClient(): MiddlewareChromeClient? {
        // A new handler replaces resultHandler on every call.
        resultHandler = JsBridgeHandler(this@NetworkWebViewFragment)
        // titleCallback is read when a title arrives, so a callback set later still receives
        // titles.
        resultHandler?.setTitleCallback {
            titleCallback?.invoke(it)
        }
        return resultHandler
    }

    override fun getDownloadListener(): MiddlewareWebClient? {
        return object : MiddlewareWebClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  onPageFinished:$url")
                // Loading is hidden before pageFinishedCallback runs, so the callback sees the
                // finished state.
                hideLoading()
                pageFinishedCallback?.invoke(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  onPageStarted:$url")
                updateProgressBar()
                pageStartedCallback?.invoke(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading:$url")
                // Only logs; the loading decision stays with the superclass.
                return super.shouldOverrideUrlLoading(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading(L):${request?.url}")
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  onReceivedSslError")
                if (CommonConfig2.isTestMode()) {
                    handler?.proceed()
                    return
                }
                super.onReceivedSslError(view, handler, error)
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only logs the error code and description; super is not called.
                Logger2.log(
                    getPageName(),
                    "mMiddleWareWebClient -- >  onReceivedError ,errorCode = ${error?.errorCode} ,description = ${error?.description} "
                )
            }
        }
    }

    override fun initBuilder(builder: WebViewBuilder) {
        this.builder = builder
    }

    override fun onDestroyView() {
        // Adds nothing beyond the base teardown.
        super.onDestroyView()
    }

}
