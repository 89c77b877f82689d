/*
 * Adds a view to a LinearLayout at full width and wrap-content height, with left and right margins
 * given in dp. The two shorter methods set either margin, or both, to 23 dp.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 视图边距工具类
 */
object ViewMarginHelper {
    private const val DEFAULT_MARGIN_DP = 23

    /**
     * 添加视图，使用默认的 left 和 right margin 23dp
     */
    @JvmStatic
    fun addView(container: LinearLayout, view: View) {
        addViewWithMargins(container, view, DEFAULT_MARGIN_DP, DEFAULT_MARGIN_DP)
    }

    /**
     * 添加视图，使用指定的 left margin 和默认的 right margin 23dp
     */
    @JvmStatic
    fun addViewWithLeftMargin(container: LinearLayout, view: View, leftMarginDp: Int) {
        addViewWithMargins(container, view, leftMarginDp, DEFAULT_MARGIN_DP)
    }

    /**
     * 添加视图，使用指定的 left 和 right margin（单位为 dp）
     */
    @JvmStatic
    fun addViewWithMargins(
        container: LinearLayout,
        view: View,
        leftMarginDp: Int,
        rightMarginDp: Int
    ) {
        (view.parent as? ViewGroup)?.removeView(view)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            // The dp values are turned into pixels by ImageUtils.dpToPx before they are stored in
            // the params.
            leftMargin = ImageUtils.dpToPx(leftMarginDp.toFloat())
            rightMargin = ImageUtils.dpToPx(rightMarginDp.toFloat())
        }
        // The view was detached from any earlier parent just above, because addView throws
        // IllegalStateException for a view that already has a parent.
        container.addView(view, params)
    }
}
