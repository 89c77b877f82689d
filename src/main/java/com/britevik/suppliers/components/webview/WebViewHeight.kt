/*
 * Makes a fragment's WebView grow to fit its page. Once the view is laid out, the WebView switches
 * to wrap-content. After every global layout, it asks the page for its body height through
 * JavaScript, scales that CSS-pixel value by screen density and writes it back to the layout
 * params before requesting a new layout.
 */
package com.britevik.suppliers.components.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.webview.ComponentsWebViewFragment

/**
 * 布局完成后让 WebView 高度随页面内容自适应
 */
fun ComponentsWebViewFragment.fitHeightWhenLaidOut(view: View) {
    view.post {
        this.getWebView()?.apply {
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            layoutParams?.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // 每次布局后重新测量页面内容高度
            viewTreeObserver.addOnGlobalLayoutListener {
                measureContentHeight()
            }
        }
    }
}

fun WebView.measureContentHeight() {
    run {
        val correctedWebContentTotalHeightFunc = "document.body.offsetHeight"
        this.evaluateJavascript(correctedWebContentTotalHeightFunc) {
            try {
                // The JavaScript result arrives as a JSON string; a non-numeric result such as
                // "null" throws here and is swallowed by the catch below.
                val originHeight = it.toFloat()
                val finalHeight = originHeight * context.applicationContext.resources.displayMetrics.density

                // Example: a body height of 800 at density 2.75 gives 2200 px. Results of 100 px
                // or less, or equal to the current height, are skipped.
                if (finalHeight > 100 && finalHeight.toInt() != this.layoutParams?.height) {
                    Logger2.error("checkHeight", "origin_height: $originHeight  final_height: $finalHeight")
                    this.post {
                        Logger2.error("checkHeight", "origin_height: $originHeight")
                        Logger2.error("checkHeight", "final_height: $finalHeight")
                        this.layoutParams?.apply {
                            height = finalHeight.toInt()
                        }
                        this.requestLayout()
                        this.invalidate()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
