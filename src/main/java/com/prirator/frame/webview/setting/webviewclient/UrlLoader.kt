package com.prirator.frame.webview.setting.webviewclient

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

/**
 * Decides where a link goes: http(s) pages stay in the web view, any other scheme is handed to
 * the app that handles it.
 */
class UrlLoader(private val activity: Activity?) {

    /** True when the link was taken out of the web view. */
    fun load(view: WebView, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        try {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app takes this scheme; the web view must not try to load it either.
        }
        return true
    }
}
