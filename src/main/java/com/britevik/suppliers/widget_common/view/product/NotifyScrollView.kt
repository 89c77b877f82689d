/*
 * Forwards each scroll change to at most one listener with the view and its new and old offsets;
 * setting a listener replaces the previous one and null removes it.
 */
package com.britevik.suppliers.widget_common.view.product

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports its scroll offset to one listener.
 */
class NotifyScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    fun interface OnScrollChangedListener {
        fun onScrollChanged(scrollView: NotifyScrollView, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var scrollListener: OnScrollChangedListener? = null

    fun setOnScrollChangedListener(listener: OnScrollChangedListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base class handles the change first, then the listener is told.
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
