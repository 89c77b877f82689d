package com.prirator.britevik.webview

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import app.config2.CommonConfig2
import com.prirator.frame.webview.setting.webviewclient.MiddlewareWebClientBase
import com.prirator.frame.webview.utils.WebViewLogger
import com.prirator.britevik.webview.module.WebViewTitleBarMode
import java.io.File
import java.io.FileInputStream
import java.util.Locale

open class MiddleWareWebClient(var mFragment: Fragment?, private val builder: WebViewBuilder?) :
    MiddlewareWebClientBase() {

    private val tag = MiddleWareWebClient::class.java.simpleName

    /**
     * Called with (false, 0) after a hide command and (true, 0) after a show command; the second
     * argument is 0 in both calls.
     */
    var titleBarListener: ((isShowTitle: Boolean, titleMode: Int) -> Unit)? = null

    /**
     * Does nothing when the fragment or its activity is gone, so a detached fragment drops title
     * bar commands.
     */
    private fun postUrlToUiThread(url: String?) {
        mFragment?.activity?.runOnUiThread {
            handleTitleBarUrl(url, this)
        }
    }

    companion object {
        private fun handleTitleBarUrl(url: String?, client: MiddleWareWebClient) {
            if (url.isNullOrEmpty()) {
                return
            }

            val lowerCasePrefix = "FMFWEB://"
            val lowerCasePrefixReplaced = url.replace(
                lowerCasePrefix.lowercase(Locale.getDefault()),
                "FMFWEB://"
            )

            // contains() lets the command appear anywhere in the URL; the hide check runs first,
            // so a URL holding both commands hides the bar.
            if (lowerCasePrefixReplaced.trim().contains("FMFWEB://hideNativeTitle")) {
                // hideNativeTitle then hide the title bar
                val parseUri = Uri.parse(lowerCasePrefixReplaced)
                client.builder?.withShowNativeBar(false)
                val titleMode = parseUri.getQueryParameter("mode")
                // Values other than "light" and "dark" leave the current title bar mode unchanged.
                if (!TextUtils.isEmpty(titleMode)) {
                    when (titleMode) {
                        "light" -> {
                            client.builder?.withTitleBarMode(WebViewTitleBarMode.HIDE_LIGHT)
                        }
                        "dark" -> {
                            client.builder?.withTitleBarMode(WebViewTitleBarMode.HIDE_DARK)
                        }
                    }
                }
                // The "capsule" value is passed through as is; when it is missing or empty the
                // float bar mode is left alone.
                val mode = parseUri.getQueryParameter("capsule")
                if (!TextUtils.isEmpty(mode)) {
                    client.builder?.withFloatBarModeByValue(mode ?: "")
                }
                client.titleBarListener?.invoke(false, 0)
            } else if (lowerCasePrefixReplaced.trim().contains("FMFWEB://showNativeTitle")) {
                // showNativeTitle then display the title bar
                val parseUri = Uri.parse(lowerCasePrefixReplaced)
                client.builder?.withShowNativeBar(true)
                val titleMode = parseUri.getQueryParameter("mode")
                if (!TextUtils.isEmpty(titleMode)) {
                    when (titleMode) {
                        "light" -> {
                            client.builder?.withTitleBarMode(WebViewTitleBarMode.SHOW_LIGHT)
                        }
                        "dark" -> {
                            client.builder?.withTitleBarMode(WebViewTitleBarMode.SHOW_DARK)
                        }
                    }
                }
                val mode = parseUri.getQueryParameter("capsule")
                if (!TextUtils.isEmpty(mode)) {
                    client.builder?.withFloatBarModeByValue(mode ?: "")
                }
                client.titleBarListener?.invoke(true, 0)
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        WebViewLogger.logWarn(tag, "mMiddleWareWebClient -- >  onPageFinished:$url")
        // Runs after the base class and the log, with the same view and URL.
        builder?.webViewOnPageFinished?.invoke(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        WebViewLogger.logWarn(tag, "mMiddleWareWebClient -- >  onPageStarted:$url")
        builder?.webViewOnPageStart?.invoke(view, url, favicon)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        WebViewLogger.logWarn(
            tag,
            "mMiddleWareWebClient -- >  onReceivedError " + ",errorCode = " + error?.errorCode + " " + ",description = " + error?.description + " "
        )
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        WebViewLogger.logWarn(tag, "mMiddleWareWebClient -- >  onReceivedSslError")
        // In test mode the load goes on despite the SSL error; otherwise the base class decides.
        if (CommonConfig2.isTestMode()) {
            handler?.proceed()
        } else {
            super.onReceivedSslError(view, handler, error)
        }

    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        WebViewLogger.logDebug(
            tag,
            "mMiddleWareWebClient -- >  shouldInterceptRequest(L):" + request?.url
        )
        val currentRequestUrl = request?.url?.toString()
        // Every intercepted request, including sub-resources, posts one UI-thread task to check
        // for title bar commands.
        postUrlToUiThread(currentRequestUrl)
        val injectionFileMap = builder?.injectionFileMap

        // 注入线上js到本地进行加载替换
        injectionFileMap?.let { fileMap ->
            if (fileMap.isNotEmpty()) {
                // The first key found in the URL wins; when several keys match, the map's
                // iteration order picks one.
                val key = fileMap.keys.firstOrNull {
                    currentRequestUrl?.contains(it) ?: false
                }

                if (!key.isNullOrEmpty()) {
                    // The path is the pair's second value followed by the key, e.g.
                    // ("text/javascript", "inject/") with key "app.js" gives "inject/app.js"; the
                    // first value is the MIME type.
                    val filePath = fileMap[key]?.second + "$key"
                    try {
                        // Assets are tried first; if opening throws, the same path is tried as a
                        // file on disk.
                        val file = CommonConfig2.context?.assets?.open(filePath)
                        val mineType = fileMap[key]?.first
                        return WebResourceResponse(mineType, "UTF-8", file)
                    } catch (e: Exception) {
                        val file = File(filePath)
                        if (file.exists()) {
                            try {
                                val mimeType = fileMap[key]?.first
                                return WebResourceResponse(mimeType, "UTF-8", FileInputStream(file));
                            } catch (e: Exception) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
        // Reached when no key matches, or when neither the asset nor the file could be opened.
        return super.shouldInterceptRequest(view, request)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        WebViewLogger.logWarn(
            tag,
            "mMiddleWareWebClient -- >  shouldOverrideUrlLoading(L):" + request?.url
        )
        // The builder callback gets the activity, request and view; true consumes the navigation,
        // while a missing builder or callback counts as false.
        val shouldOverrideUrlLoading =
            builder?.webViewOverrideUrlLoading?.let {
                it.invoke(mFragment?.activity, request, view)
            } ?: false
        return if (shouldOverrideUrlLoading) true else super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * The string-based overload only logs and defers to the base class, so
     * builder.webViewOverrideUrlLoading is not consulted here.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        WebViewLogger.logWarn(tag, "mMiddleWareWebClient -- >  shouldOverrideUrlLoading:$url")
        return super.shouldOverrideUrlLoading(view, url)
    }

}
