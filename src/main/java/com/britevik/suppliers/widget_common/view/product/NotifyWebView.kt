/*
 * Passes every scroll change of the WebView to a single optional listener, with the view plus new
 * and old offsets; each set call replaces the listener, and null stops the calls.
 */
package com.britevik.suppliers.widget_common.view.product

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that reports its scroll offset to one listener.
 */
class NotifyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    fun interface OnScrollChangedListener {
        fun onScrollChanged(webView: NotifyWebView, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var scrollListener: OnScrollChangedListener? = null

    fun setOnScrollChangedListener(listener: OnScrollChangedListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Base handling runs before the listener hears of the change.
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
