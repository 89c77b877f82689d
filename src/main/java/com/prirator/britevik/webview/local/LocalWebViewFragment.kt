package com.prirator.britevik.webview.local

import android.graphics.Bitmap
import androidx.annotation.RequiresApi
import com.prirator.frame.webview.log.WebLog
import com.prirator.frame.webview.setting.chrome.MiddlewareChromeClient
import com.prirator.frame.webview.setting.client.MiddlewareWebClient
import com.prirator.frame.webview.setting.permission.PermissionInterceptor
import com.prirator.britevik.webview.BaseWebViewFragment
import com.prirator.britevik.webview.WebViewBuilder
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView

/**
 * Hosts local pages: titles, page start/finish and URL overrides are forwarded to callbacks set on
 * the fragment or its builder.
 */
open class LocalWebViewFragment : BaseWebViewFragment() {

    override fun initBuilder(builder: WebViewBuilder) {
        this.builder = builder
    }

    override fun tag(): String {
        return LocalWebViewFragment::class.java.simpleName
    }

    override fun createWebChromeClient(): PermissionInterceptor {
        return PermissionHandler()
    }

    override fun createWebViewClient(): MiddlewareChromeClient? {
        // Titles reach titleCallback as each one arrives. While titleCallback is null, titles are
        // dropped.
        chromeClient = FragmentDelegate(this)
        chromeClient?.setCallback { title ->
            titleCallback?.invoke(title)
        }
        return chromeClient
    }

    override fun createDownloadClient(): MiddlewareWebClient? {
        return object : MiddlewareWebClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                WebLog.log(tag(), "mMiddleWareWebClient -- >  onPageFinished:$url")
                // The loading view is hidden before pageFinishedCallback runs, so the callback
                // sees the finished state.
                hideLoading()
                pageFinishedCallback?.invoke(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                WebLog.log(tag(), "mMiddleWareWebClient -- >  onPageStarted:$url")
                // The progress bar is updated before pageStartedCallback runs.
                updateProgressBar()
                pageStartedCallback?.invoke(view, url, favicon)
            }

            @RequiresApi(23)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Load errors are only logged. Loading is not hidden here and no callback fires.
                WebLog.log(
                    tag(),
                    "mMiddleWareWebClient -- >  onReceivedError ,errorCode = ${error?.errorCode} ,description = ${error?.description} "
                )
            }

            override fun onReceivedSslError(
                view: WebView?, handler: SslErrorHandler?, error: SslError?
            ) {
                WebLog.log(tag(), "mMiddleWareWebClient -- >  onReceivedSslError")
                // Logs the error, then leaves proceed or cancel to the superclass.
                super.onReceivedSslError(view, handler, error)
            }

            @RequiresApi(21)
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                WebLog.log(tag(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading(L):${request?.url}")
                // The builder's override callback gets first say. Only an explicit true consumes
                // the URL; a null callback or false falls through to super.
                if (builder.urlOverrideCallback()?.invoke(activity, request?.url, view) == true) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            /**
             * This string-URL overload never consults urlOverrideCallback.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                WebLog.log(tag(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading:$url")
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun getExtraJsObjects(): Map<String?, Any?>? {
        return HashMap<String?, Any?>().also {
            // Page scripts reach this bridge under the global name WebViewJavascriptBridge.
            it["WebViewJavascriptBridge"] = JsBridge(this)
        }
    }

    class PermissionHandler internal constructor() : PermissionInterceptor {
        override fun intercept(
            url: String?, permissions: Array<out String>?, action: String?
        ): Boolean {
            // 不拦截任何权限请求
            return false
        }
    }

}
