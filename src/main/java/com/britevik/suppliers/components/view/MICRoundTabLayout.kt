/*
 * Scrollable container with a rounded, colored background that holds a row of text tabs and keeps
 * only the chosen one selected. setTabs rebuilds the row, stores the listener and then selects
 * index 0. Each tab click, and that first selection, runs through tabBinder, which updates the
 * selected flag of every child before notifying the listener. Tabs live in an inner LinearLayout
 * because a NestedScrollView accepts only one direct child.
 */
package com.britevik.suppliers.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.suppliers.components.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 *
 * 整个背景是圆角的TabLayout
 *
 */
@NBSInstrumented
class MICRoundTabLayout : NestedScrollView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Sets a 2dp inset on every side and 100dp radii on all four corners for rounded ends.
        val padding = DensityUtils.dipToPx(context, 2f).toInt()
        setPadding(padding, padding, padding, padding)
        background = DrawableUtils.createRoundDrawable(
                FutureRadius(DensityUtils.dipToPx(context, 100f), DensityUtils.dipToPx(context, 100f), DensityUtils.dipToPx(context, 100f), DensityUtils.dipToPx(context, 100f)),
                ContextCompat.getColor(context, R.color.n0)
        )
        // tabParent's lazy delegate and tabBinder already exist here, because property
        // initializers run before a secondary constructor's body.
        addView(tabParent, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * A LinearLayout is horizontal by default, so the tabs line up in a row.
     */
    private val tabParent: LinearLayout by lazy { LinearLayout(context) }

    /**
     * Without params, the LinearLayout's default child params apply. Views added here are also
     * reached by tabBinder's selection loop.
     */
    fun addTabView(view: View, layoutParams: LinearLayout.LayoutParams? = null) {
        if (layoutParams == null) {
            tabParent.addView(view)
        } else {
            tabParent.addView(view, layoutParams)
        }
    }

    private var tabListener: ((View?, Int, String?) -> Unit)? = null
    /**
     * clearTabs runs first, so repeated calls replace the tabs. The listener is stored before the
     * first binding, so it also hears the initial selection of index 0. The same layoutParams
     * object is passed to every tab.
     */
    fun setTabs(tabContent: List<String>, listener: ((View?, Int, String?) -> Unit)?, layoutParams: LinearLayout.LayoutParams) {
        clearTabs()
        tabListener = listener
        tabContent.forEachIndexed { index, str ->
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.text = str
            tab.textSize = 12f
            tab.setTextColor(ContextCompat.getColorStateList(tab.context, R.color.p0))
            tab.background = ContextCompat.getDrawable(tab.context, R.drawable.u1)
            tab.setOnClickListener(View.OnClickListener({ v -> tabBinder.invoke(v, index, str) }))
            addTabView(tab, layoutParams)
        }
        // With an empty list this still calls the listener, with a null view, index 0 and a null
        // title.
        tabBinder.invoke(tabParent.getChildAt(0), 0, tabContent.getOrNull(0))
    }

    /**
     * Removes the tabs but keeps the stored listener.
     */
    fun clearTabs() {
        tabParent.removeAllViews()
    }

    /**
     * Example: clicking index 2 of four tabs leaves only child 2 selected, then forwards (view, 2,
     * title) to the listener.
     */
    private val tabBinder: (View?, Int, String?) -> Unit =
            { v, index, str ->
                (0 until tabParent.childCount).forEach { i -> tabParent.getChildAt(i).isSelected = i == index }
                tabListener?.invoke(v, index, str)
            }
}
