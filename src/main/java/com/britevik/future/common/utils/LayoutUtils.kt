/*
 * Sets margins, padding and a horizontal mirror on views and their layout parameters. Start and
 * end values go through relative setters, so they follow the layout direction. The left and right
 * fields of FutureMargin and FuturePadding are applied as start and end. Params objects are
 * changed in place, and no new layout is requested here.
 */
package com.britevik.future.common.utils

import android.view.View
import android.view.ViewGroup
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding

object LayoutUtils {

    @JvmStatic
    fun setMargins(
        layoutParams: ViewGroup.MarginLayoutParams?,
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        // A null params object makes this call a no-op.
        layoutParams?.apply {
            setMarginStart(start)
            topMargin = top
            setMarginEnd(end)
            bottomMargin = bottom
        }
    }


    @JvmStatic
    fun setMarginsFromModel(
        layoutParams: ViewGroup.MarginLayoutParams?,
        margin: FutureMargin
    ) {
        layoutParams?.apply {
            // Left maps to start and right maps to end, so in a right-to-left layout margin.left
            // lands on the right edge.
            setMarginStart(margin.left)
            topMargin = margin.top
            setMarginEnd(margin.right)
            bottomMargin = margin.bottom
        }
    }


    /**
     * Works like setMargins but requires non-null params and returns Unit from with.
     */
    fun <T : ViewGroup.MarginLayoutParams> applyMargins(params: T, start: Int, top: Int, end: Int, bottom: Int) = with(params) {
        setMarginStart(start)
        topMargin = top
        setMarginEnd(end)
        bottomMargin = bottom
    }

    fun <T : ViewGroup.MarginLayoutParams> applyMarginsFromModel(params: T, margin: FutureMargin) = with(params) {
        setMarginStart(margin.left)
        topMargin = margin.top
        setMarginEnd(margin.right)
        bottomMargin = margin.bottom
    }

    fun <T : View> applyPadding(view: T, padding: FuturePadding) = with(view) {
        // Applies relative padding: padding.left becomes start padding and padding.right becomes
        // end padding.
        setPaddingRelative(padding.left, padding.top, padding.right, padding.bottom)
    }

    fun <T : View> flipHorizontally(view: T?) = view?.run {
        // Mirrors the view about its pivot. A null view is ignored and the call yields null.
        scaleX = -1f
    }

}
