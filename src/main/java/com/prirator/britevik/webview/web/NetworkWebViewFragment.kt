package com.prirator.britevik.webview.web

import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.RequiresApi
import com.prirator.frame.common.FrameConfig
import com.prirator.frame.common.util.Logger2 as LogUtils
import com.prirator.frame.webview.setting.chrome.MiddleWareWebChrome
import com.prirator.frame.webview.setting.client.MiddleWareWebClient
import com.prirator.frame.webview.setting.permission.PermissionInterceptor
import com.prirator.britevik.webview.BaseWebViewFragment
import com.prirator.britevik.webview.WebViewBuilder
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView

/**
 * Open so subclasses can override these client hooks; builder must be set through initBuilder
 * before urlInterceptor is read.
 */
open class NetworkWebViewFragment : BaseWebViewFragment() {
    override fun getLogTag() = NetworkWebViewFragment::class.java.simpleName

    override fun getWebChromeClient(): PermissionInterceptor = NoOpPermissionRequest()

    override fun getWebViewClient(): MiddleWareWebChrome? {
        // Each call builds a new handler and replaces the stored resultHandler.
        resultHandler = WebViewCallbackHandler(this@NetworkWebViewFragment)
        // The lambda reads titleCallback when a title arrives, so a callback assigned after this
        // call still receives titles.
        resultHandler?.setTitleCallback {
            titleCallback?.invoke(it)
        }
        return resultHandler
    }

    override fun getDownloadListener(): MiddleWareWebClient? {
        // A new client object is built on every call.
        return object : MiddleWareWebClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.log(getLogTag(), "mMiddleWareWebClient -- >  onPageFinished:$url")
                // The loading indicator is hidden before the page-finished callback runs.
                hideLoading()
                pageFinishedCallback?.invoke(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.log(getLogTag(), "mMiddleWareWebClient -- >  onPageStarted:$url")
                updateProgressBar()
                pageStartedCallback?.invoke(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.log(getLogTag(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading:$url")
                return super.shouldOverrideUrlLoading(view, url)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                LogUtils.log(getLogTag(), "mMiddleWareWebClient -- >  shouldOverrideUrlLoading(L):${request?.url}")
                // A null interceptor or a false result falls through to the default handling; only
                // an explicit true consumes the load.
                val urlInterceptor = builder.urlInterceptor
                // invoke on a null interceptor yields null, hence the comparison with true.
                if (urlInterceptor?.invoke(activity, request?.url, view) == true) return true
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                LogUtils.log(getLogTag(), "mMiddleWareWebClient -- >  onReceivedSslError")
                if (FrameConfig.isDebug()) {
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
                // super is not called here, so this override only logs the error code and
                // description.
                LogUtils.log(
                    getLogTag(),
                    "mMiddleWareWebClient -- >  onReceivedError ,errorCode = ${error?.errorCode} ,description = ${error?.description} "
                )
            }
        }
    }

    override fun initBuilder(builder: WebViewBuilder) {
        this.builder = builder
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
