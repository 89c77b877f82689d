/*
 * Adapts ViewPager page-change callbacks to three replaceable lambda properties, so a caller sets
 * only the ones it needs. Each override passes its arguments on unchanged, and any lambda left
 * unset does nothing.
 */
package com.britevik.suppliers.module

import androidx.viewpager.widget.ViewPager

class OnPageChangeListener(
    var onChanged: (Int) -> Unit = {},
    var onScrolled: (Int, Float, Int) -> Unit = { _, _, _ -> },
    var onSelected: (Int) -> Unit = {}
) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
        onChanged.invoke(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        onScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        onSelected(position)
    }

}
