/*
 * Bridges the web view's chrome events to the hosting fragment. Page titles go to an optional
 * title callback, and a page's file input opens a system content picker from the fragment. The
 * picker result comes back only when the fragment forwards its onActivityResult here. That method
 * then passes the chosen URIs, or null, to the page's pending callback.
 */
package com.prirator.britevik.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.prirator.frame.webview.setting.chrome.MiddlewareChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView

/**
 * The X5 web fragments' chrome link (BaseWebViewFragment.resultHandler): passes page titles to the
 * title callback and runs the page's file chooser, whose result the fragment hands back through
 * onActivityResult.
 */
class JsBridgeHandler(private val fragment: Fragment) : MiddlewareChromeClient() {
    private var titleCallback: ((String) -> Unit)? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun setTitleCallback(callback: (String) -> Unit) {
        titleCallback = callback
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        title?.let { titleCallback?.invoke(it) }
        super.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A chooser that is still pending gets null first, so that page's request is answered
        // before the new one replaces it.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        // The page's accepted MIME types narrow the picker; when none are given, any type is
        // allowed.
        fileChooserParams?.acceptTypes?.takeIf { it.isNotEmpty() }?.let { intent.putExtra(Intent.EXTRA_MIME_TYPES, it) }
        fragment.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER)
        return true
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER) return
        val uris = if (resultCode == Activity.RESULT_OK && data != null) {
            // Several picked files arrive in clipData and a single one in data; when neither is
            // present the page gets null, just as for a cancel.
            data.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
                ?: data.data?.let { arrayOf(it) }
        } else {
            null
        }
        filePathCallback?.onReceiveValue(uris)
        // The callback is cleared so that a later result with this request code cannot answer the
        // same page request twice.
        filePathCallback = null
    }

    companion object {
        private const val REQUEST_FILE_CHOOSER = 10020
    }
}
