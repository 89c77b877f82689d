package com.britevik.suppliers.widget_common.view.product

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One unit-price row of the product detail, added to its price container.
 */
class UnitPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
