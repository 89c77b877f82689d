/*
 * Hosts a vertical list of MICScreenItemView groups above a row of combination buttons. setItems
 * builds one group per bean and sets this view's width to a fraction of the screen width.
 * populateItems rebuilds the groups from the stored beans and listener, and selectedValues
 * collects each group's selected chip texts. The constructor runs initViews, which fills the
 * lateinit fields before any other call.
 */
package com.britevik.future.screen.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout

import com.britevik.future.button.model.MICCombinationButtonBean
import com.britevik.future.button.view.MICCombinationButton
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.screen.R
import com.britevik.future.screen.model.MICScreenItemBean

import listener.ScreenItemListener

class MICScreenView : ConstraintLayout {

    /**
     * Kept by setItems so populateItems can rebuild the groups later.
     */
    private var items: List<MICScreenItemBean>? = null

    private lateinit var mScreenItemLl: LinearLayout
    private lateinit var mScreenBottomCBtn: MICCombinationButton

    private var listener: ScreenItemListener? = null


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun setBottomButtons(
        list: List<MICCombinationButtonBean>,
        callback: MICCombinationButton.ClickListener?,
        @Px gap: Int = 0,
        margin: MICMargin? = null,
        itemPos: Int = Gravity.CENTER
    ) {
        // gap and itemPos are passed on to the button row unchanged.
        mScreenBottomCBtn.addButtons(list, callback, gap, itemPos)
        margin?.let {
            (mScreenBottomCBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                LayoutUtils.setMargins(layoutParams, it.left, it.top, it.right, it.bottom)
            }
        }
    }

    private fun initViews() {
        inflate(context, R.layout.lib_widget_screen_view, this)
        mScreenItemLl = findViewById(R.id.ll_screen_item)
        mScreenBottomCBtn = findViewById(R.id.cbtn_screen_bottom)
        // Being clickable lets this view consume taps that reach it, instead of passing them on to
        // views behind it.
        isClickable = true
        // The Int form of the focusable property needs API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusable = FOCUSABLE
        }
    }

    /**
     * Does nothing until setItems has stored beans, and it clears existing groups before adding
     * new ones.
     */
    fun populateItems() {
        items?.let { itms ->
            mScreenItemLl.removeAllViews()
            for (itm in itms) {
                val ssv = MICScreenItemView(context)
                ssv.bind(itm, listener)
                mScreenItemLl.addView(ssv)
            }
        }
    }

    fun getScreenBottomView(): View {
        return mScreenBottomCBtn
    }

    /**
     * One inner list per group, in display order; the cast assumes every child of the list is a
     * MICScreenItemView.
     */
    val selectedValues: List<List<String>>
        get() {
            val result: MutableList<List<String>> = mutableListOf()
            for (index in 0 until mScreenItemLl.childCount) {
                if (mScreenItemLl.getChildAt(index) != null) {
                    val itemView = mScreenItemLl.getChildAt(index)
                    val values: List<String> =
                        (itemView as MICScreenItemView).selectedSubItemValues
                    result.add(values)
                }
            }
            return result
        }

    fun setItems(
        beans: List<MICScreenItemBean>, listener: ScreenItemListener?,
        width: Float = 0.8f
    ) {
        this.items = beans
        this.listener = listener

        // Appends to any groups already present without clearing them, unlike populateItems.
        for (item in beans) {
            val screenItemView = MICScreenItemView(context)
            screenItemView.bind(item, this.listener)
            mScreenItemLl.addView(screenItemView)
        }
        // Needs layout params to exist already; for example, on a 1080 px wide screen with the
        // default 0.8, the width becomes 864 px.
        val params = layoutParams
        params.width = (context.resources.displayMetrics.widthPixels * width).toInt()
    }
}
