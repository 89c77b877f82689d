/*
 * Tells one optional listener the new and old size after each layout size change; a later
 * setOnResizeListener replaces it and null turns it off.
 */
package com.britevik.suppliers.widget_common.view.product

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout that reports each size change, e.g. the soft keyboard opening under a form.
 */
class ResizeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnResizeListener {
        fun onResize(w: Int, h: Int, oldw: Int, oldh: Int)
    }

    private var resizeListener: OnResizeListener? = null

    fun setOnResizeListener(listener: OnResizeListener?) {
        resizeListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // On the first layout oldw and oldh are 0, so the listener also hears the initial size.
        resizeListener?.onResize(w, h, oldw, oldh)
    }
}
