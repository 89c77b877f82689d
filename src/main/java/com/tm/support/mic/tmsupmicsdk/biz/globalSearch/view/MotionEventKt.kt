/*
 * Tests whether a touch falls on a view by comparing the event's screen-space raw coordinates
 * against the view's on-screen rectangle.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view

import android.view.MotionEvent
import android.view.View

/**
 * Check whether this touch (raw coordinates) happened within the [view] bounds.
 */
internal fun MotionEvent.isTouchInside(view: View?): Boolean {
    if (view == null) return false
    if (view.width == 0 || view.height == 0) return false
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val x = rawX.toInt()
    val y = rawY.toInt()
    // Left and top edges count as inside, while right and bottom edges do not, so a 100-pixel-wide
    // view at x=20 accepts x from 20 to 119.
    return x >= location[0] &&
        x < location[0] + view.width &&
        y >= location[1] &&
        y < location[1] + view.height
}
