/*
 * A LinearLayout that passes the coordinates of each touch-down that reaches it to onTouch. It
 * does not change how touches are dispatched to its children.
 */
package com.britevik.suppliers.business.compass.trafficanalysis.chart

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class ChartParent : LinearLayout {

    var onTouch: (x: Float, y: Float) -> Unit = { _, _ -> }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Only ACTION_DOWN is reported, in this layout's coordinates. The superclass result is
     * returned, so interception is left unchanged.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                onTouch.invoke(ev.x, ev.y)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
