/*
 * A ViewPager that stops taking touch events once a gesture starts moving slowly after the press,
 * so the touched child can handle it. The decision is kept in interceptEnabled, which is reset on
 * each down and up. On every intercept check, the decision is also passed to the first page if
 * that page is a TrafficFragment. Both onInterceptTouchEvent and onTouchEvent defer to ViewPager
 * only while interceptEnabled is true.
 */
package com.britevik.suppliers.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.britevik.suppliers.business.compass.trafficanalysis.TrafficFragment
import com.britevik.suppliers.widget_common.base.CommonFragmentPagerAdapter

class CompassViewPager : ViewPager {
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    private var downTime: Long = 0
    private var interceptEnabled: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            interceptEnabled = true
            downTime = System.currentTimeMillis()
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // A move counts only when both x and y differ from the down point. Setting downTime to
            // -1 afterwards makes the choice once per gesture.
            if (downTime > 0 && downX != ev.x && downY != ev.y) {
                //有移动
                if (System.currentTimeMillis() - downTime < 100) {
                    //按下到移动小于100毫秒，认为是快速滑动
                    downTime = -1
                } else {
                    interceptEnabled = false
                    downTime = -1
                }
            }
        } else if (ev.action == MotionEvent.ACTION_UP) {
            interceptEnabled = true
        }

        val adapter = this.adapter
        if (adapter is CommonFragmentPagerAdapter) {
            val fragment = (this.adapter as CommonFragmentPagerAdapter).fragments[0]
            if (fragment is TrafficFragment) {
                (fragment as TrafficFragment?)!!.setPagerInterceptEnabled(interceptEnabled)
            }
        }
        return interceptEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        interceptEnabled && super.onTouchEvent(ev)
}
