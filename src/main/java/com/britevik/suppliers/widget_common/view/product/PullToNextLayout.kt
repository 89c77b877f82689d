package com.britevik.suppliers.widget_common.view.product

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * Holds the detail pages and moves to the next one when the user swipes past the current page.
 */
class PullToNextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /** What the pages show. */
    enum class LayoutType { PRODUCT_DETAIL }

    var layoutType: LayoutType = LayoutType.PRODUCT_DETAIL
}
