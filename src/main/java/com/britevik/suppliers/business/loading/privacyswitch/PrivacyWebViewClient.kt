package com.britevik.suppliers.business.loading.privacyswitch

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient

/**
 * Keeps links on the current page's host in the WebView; any other link opens outside it, so
 * outside pages never get myJsObject or the file access set up here.
 */
internal class PrivacyWebViewClient : NBSWebViewClient() {
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (Uri.parse(url).host == Uri.parse(view.url ?: url).host) return false
        runCatching { view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        return true
    }
}
