package com.prirator.frame.webview.utils

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView

/**
 * Calls into the page's JavaScript, always on the main thread.
 */
class WebViewJsBridge(private val webView: WebView) {

    /** Runs the script; callback gets its result. */
    fun evaluate(js: String?, callback: ValueCallback<String>? = null) {
        if (js.isNullOrEmpty()) return
        val run = Runnable { webView.evaluateJavascript(js, callback) }
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else Handler(Looper.getMainLooper()).post(run)
    }

    /** Calls the page function with the params as quoted string arguments. */
    fun callJsFunction(method: String?, vararg params: String) {
        if (method.isNullOrEmpty()) return
        val args = params.joinToString(",") { "'" + it.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + "'" }
        evaluate("$method($args)")
    }
}
