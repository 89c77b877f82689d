/*
 * Ties a nullable WebView to lifecycle callbacks: pause and resume forward to the view and its
 * timers, and destroy goes through WebViewUtils.
 */
package app.webview

import android.webkit.WebView
import com.prirator.frame.webview.utils.WebViewUtils

/**
 * @className: WebViewLifecycle
 * @description: WebView生命周期
 *
 *
 */
class WebViewLifecycle(private val webView: WebView?) : WebViewLifecycleCallback {
    override fun onResume() {
        if (webView != null) {
            webView.onResume()
            webView.resumeTimers()
        }
    }

    override fun onDestroy() {
        if (webView != null) {
            // WebView timers are process-wide, so they are resumed before destruction.
            webView.resumeTimers()
        }
        WebViewUtils.destroyWebView(webView)
    }

    override fun onPause() {
        if (webView != null) {
            webView.onPause()
            webView.pauseTimers()
        }
    }
}
