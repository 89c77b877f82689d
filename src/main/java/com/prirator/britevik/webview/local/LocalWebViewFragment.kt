/*
 * Configures a web view fragment for local pages by supplying, through overrides, the pieces its
 * base fragment asks for. These are a permission check that never blocks, a JsBridgeHandler whose
 * title updates go to titleCallback, a MiddlewareWebClient that logs page events and drives the
 * loading UI, and an XhrBridge that page script sees as WebViewJavascriptBridge. getWebViewClient
 * stores its handler in resultHandler before returning it, so each call replaces that shared
 * reference.
 */
package com.prirator.britevik.webview.local

import android.graphics.Bitmap
import androidx.annotation.RequiresApi
import app.permission.UrlPermissionCheck
import com.prirator.components.applet.webview.bridge.XhrBridge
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
 * Hosts local pages: titles and page start/finish are forwarded to callbacks set on
 * the fragment or its builder.
 */
open class LocalWebViewFragment : BaseWebViewFragment() {

    /**
     * Only stores the builder in the inherited field; nothing else is read from it here.
     */
    override fun initBuilder(builder: WebViewBuilder) {
        this.builder = builder
    }

    override fun getPageName(): String {
        return LocalWebViewFragment::class.java.simpleName
    }

    override fun getWebChromeClient(): UrlPermissionCheck {
        return PermissionHandler()
    }

    /**
     * Creates a new JsBridgeHandler on every call. The lambda reads titleCallback each time a
     * title arrives, so a callback assigned later still receives titles, and a null one drops
     * them.
     */
    override fun getWebViewClient(): MiddlewareChromeClient? {
        resultHandler = JsBridgeHandler(this)
        resultHandler?.setTitleCallback { title ->
            titleCallback?.invoke(title)
        }
        return resultHandler
    }

    override fun getDownloadListener(): MiddlewareWebClient? {
        // A fresh client is built on each call. Every override logs under the page name and then
        // defers to the superclass, except onReceivedError, which only logs.
        return object : MiddlewareWebClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  onPageFinished:$url")
                // The loading indicator is hidden before the external callback runs.
                hideLoading()
                pageFinishedCallback?.invoke(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  onPageStarted:$url")
                // The progress bar is updated before pageStartedCallback sees the new url.
                updateProgressBar()
                pageStartedCallback?.invoke(view, url, favicon)
            }

            /**
             * The superclass is not called here. A null error logs its code and description as
             * null.
             */
            @RequiresApi(23)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                Logger2.log(
                    getPageName(),
                    "mMiddleWareWebClient -- >  onReceivedError ,errorCode = ${error?.errorCode} ,description = ${error?.description} "
                )
            }

            override fun onReceivedSslError(
                view: WebView?, handler: SslErrorHandler?, error: SslError?
            ) {
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  onReceivedSslError")
                super.onReceivedSslError(view, handler, error)
            }

            /**
             * Both overloads return the superclass result unchanged and add only the log line.
             */
            @RequiresApi(21)
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading(L):${request?.url}")
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger2.log(getPageName(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading:$url")
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    /**
     * Returns a new map on each call with one entry, so pages get a new XhrBridge instance under
     * that name.
     */
    override fun getExtraJsObjects(): Map<String, Any>? {
        return HashMap<String, Any>().also {
            it["WebViewJavascriptBridge"] = XhrBridge()
        }
    }

    class PermissionHandler internal constructor() : UrlPermissionCheck {
        /**
         * All three arguments are ignored, null included, so the result never varies by request.
         */
        override fun check(
            url: String?, permissions: Array<String>?, action: String?
        ): Boolean {
            // 不拦截任何权限请求
            return false
        }
    }

}
